/*
 * Moves a falling sprite cut from manImage. Each one appears above the screen in the middle three
 * fifths of its width, falls, and steps sideways away from cars, other explosions and the player.
 * Once it passes the bottom edge, reset reuses it. Its position is kept in doubles and copied to
 * the sprite at the end of each update.
 */
package org.braranor.tank;

import javax.microedition.lcdui.game.Sprite;

final class Explosion extends Sprite
{
	private double posY;
	private double posX;
	
	private double speed;

	private boolean moveRight;
	private final GameScreen game;
	
	Explosion(final GameScreen game)
	{
		// Two frames side by side, each half the image wide and full height, with the reference
		// pixel at the centre of a frame.
		super(game.manImage, game.manImage.getWidth() / 2, game.manImage.getHeight());
		this.game = game;
		defineReferencePixel(game.manImage.getWidth() / 4, game.manImage.getHeight() / 2);
		reset();
	}
	
	final void reset()
	{
		posY = -game.randomRange(20, 120);
		posX = game.randomRange(GameScreen.screenWidth / 5, GameScreen.screenWidth - GameScreen.screenWidth / 5);
		// Dividing by 100 gives a fractional factor. For example, 150 gives 1.5, so one in the
		// left half falls at 1.5 times scrollSpeed and one in the right half at two thirds of it.
		speed = ( double )game.randomRange(100, 200) / 100;
		setFrame(0);
		// Must follow the posX assignment, because getRefPixelX reads posX.
		if (moveRight = (getRefPixelX() < GameScreen.screenWidth / 2)) setTransform(Sprite.TRANS_ROT180);
		else setTransform(Sprite.TRANS_NONE);
		// Copies the new position into the sprite at once, which also moves it one step.
		update();
	}
	
	public final int getRefPixelY()
	{
		return (int)posY;
	}
	
	public final int getRefPixelX()
	{
		return (int)posX;
	}
	
	final void update()
	{
		if (getFrame() == 0) {
			if (moveRight) {
				posY += game.scrollSpeed * speed;
			} else {
				posY += game.scrollSpeed / speed;
			}
			if (game.fps >= 15) {
				// The same index k reads enemies and explosions, so explosions needs at least
				// enemyCount entries.
				for (int k = 0; k < game.enemyCount; k++) {
					boolean dx = (Math.abs(posX - game.enemies[k].getRefPixelX()) <= (game.carImage.getWidth() / GameScreen.HIT_FRAME));
					boolean dy = (Math.abs(posY - game.enemies[k].getRefPixelY()) <= game.carImage.getHeight());
					if (dx && dy) {
						if (posX < game.enemies[k].getRefPixelX()) {
							posX -= speed;
						} else {
							posX += speed;
						}
					}
					if (game.explosions[k] != this) {
						dx = (Math.abs(posX - game.explosions[k].getRefPixelX()) <= game.manImage.getWidth());
						dy = (Math.abs(posY - game.explosions[k].getRefPixelY()) <= game.manImage.getHeight() << 1);

						if (dx && dy) {
							if (posX < game.explosions[k].getRefPixelX()) {
								posX -= speed;
							} else {
								posX += speed;
							}
						}
					}
				}
			}
			boolean dx = (Math.abs(posX - game.playerSprite.getRefPixelX()) <= game.playerImage.getWidth());
			boolean dy = (Math.abs(posY - game.playerSprite.getRefPixelY()) <= game.playerImage.getHeight() << 1);
			if (dx && dy) {
				if (posX < game.playerSprite.getRefPixelX()) {
					posX -= speed;
				} else {
					posX += speed;
				}
			}
			if (posX <= GameScreen.screenWidth / 5) posX = GameScreen.screenWidth / 5;
			if (posX >= GameScreen.screenWidth - GameScreen.screenWidth / 5) posX = GameScreen.screenWidth - GameScreen.screenWidth / 5;
		} else {
			// Any frame other than 0 only scrolls with the background.
			posY += game.scrollSpeed;
		}
		if (posY > GameScreen.screenHeight + 10) reset();
		setRefPixelPosition(getRefPixelX(), getRefPixelY());
	}
}
