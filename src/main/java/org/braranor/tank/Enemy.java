package org.braranor.tank;

import javax.microedition.lcdui.game.Sprite;

/**
 * Falling car sprite. Frames below HIT_FRAME are intact; destroy() moves to the frame HIT_FRAME
 * higher in the second row, which marks the car as hit.
 */
final class Enemy extends Sprite
{
	private double posY;
	private double posX;
	
	private double speed;

	private boolean moveRight;
	private final GameScreen game;
	
	Enemy(final GameScreen game)
	{
		// Each frame is carImage width / HIT_FRAME wide and half its height, giving HIT_FRAME
		// columns in two rows.
		super(game.carImage, game.carImage.getWidth() / GameScreen.HIT_FRAME, game.carImage.getHeight() / 2);
		this.game = game;
		defineReferencePixel(game.carImage.getWidth() / GameScreen.HIT_FRAME / 2, game.carImage.getHeight() / 4);
		reset();
	}
	
	private boolean atLastFrame()
	{
		return getFrame() == GameScreen.HIT_FRAME - 1;
	}
	
	final void reset()
	{
		// Starts 20–120 px above the screen, horizontally within the middle three fifths.
		posY = -game.randomRange(20, 120);
		posX = game.randomRange(GameScreen.screenWidth / 5, GameScreen.screenWidth - GameScreen.screenWidth / 5);
		// Speed factor in hundredths, e.g. 250 gives 2.5.
		speed = ( double )game.randomRange(100, 300) / 100;
		setFrame(game.randomRange(0, GameScreen.HIT_FRAME));
		// Must follow the posX assignment, since getRefPixelX reads posX. Cars in the left half
		// move right and are drawn rotated.
		if (moveRight = (getRefPixelX() < GameScreen.screenWidth / 2)) setTransform(Sprite.TRANS_ROT180);
		else setTransform(Sprite.TRANS_NONE);
	}
	
	/**
	 * Position is kept in doubles; the sprite only sees the truncated values.
	 */
	public final int getRefPixelY()
	{
		return (int)posY;
	}
	
	public final int getRefPixelX()
	{
		return (int)posX;
	}
	
	static void update( final Enemy e )
	{
		// A hit car only scrolls with the background.
		if (e.getFrame() >= GameScreen.HIT_FRAME) {
			e.posY += e.game.scrollSpeed;
		} else {
			// Speed scales the fall rate. With scrollSpeed 4 and speed 2, right-movers fall 8 px
			// per update and the others fall 2.
			if (e.moveRight) {
				e.posY += e.game.scrollSpeed * e.speed;
			} else {
				e.posY += e.game.scrollSpeed / e.speed;
			}
			// Homing runs only on the last intact frame, between the top edge and the player, in
			// steps of ceil(playerSpeed / 3), e.g. 2 for speed 5. Otherwise the car is pushed
			// away from its neighbours.
			if (!e.atLastFrame() || e.posY >= e.game.playerSprite.getRefPixelY() || e.posY <= 0) {
				// Avoidance is skipped below 15 fps.
				if (e.game.fps >= 15) {
					// k also indexes explosions, so that array must hold at least enemyCount
					// entries.
					for (int k = 0; k < e.game.enemyCount; k++) {
						if (e.game.enemies[k] != e) {
							boolean dx = (Math.abs(e.posX - e.game.enemies[k].getRefPixelX()) <= (e.game.carImage.getWidth() / GameScreen.HIT_FRAME));
							boolean dy = (Math.abs(e.posY - e.game.enemies[k].getRefPixelY()) <= e.game.carImage.getHeight());
							if (dx && dy) {
								// A step to the left is taken only while posX exceeds speed.
								if (e.posX < e.game.enemies[k].getRefPixelX() && e.posX > e.speed) {
									e.posX -= e.speed;
								} else {
									e.posX += e.speed;
								}
							}
						}
						boolean dx = (Math.abs(e.posX - e.game.explosions[k].getRefPixelX()) <= e.game.manImage.getWidth());
						boolean dy = (Math.abs(e.posY - e.game.explosions[k].getRefPixelY()) <= e.game.manImage.getHeight() << 1);
						if (dx && dy) {
							if (e.posX < e.game.explosions[k].getRefPixelX()) {
								e.posX -= e.speed;
							} else {
								e.posX += e.speed;
							}
						}
					}
				}
			} else {
				// в последнем кадре, выше игрока, стена смещается к нему по горизонтали
				if (e.game.playerSprite.getRefPixelX() < e.posX) e.posX -= Math.ceil(e.game.playerSpeed / 3.0);
				else if (e.game.playerSprite.getRefPixelX() > e.posX) e.posX += Math.ceil(e.game.playerSpeed / 3.0);
				// Clamp to [w/5, w - w/5], e.g. 48–192 on a 240 px wide screen.
				if (e.posX <= GameScreen.screenWidth / 5) e.posX = GameScreen.screenWidth / 5;
				if (e.posX >= GameScreen.screenWidth - GameScreen.screenWidth / 5) e.posX = GameScreen.screenWidth - GameScreen.screenWidth / 5;
			}
			boolean dx = (Math.abs(e.posX - e.game.playerSprite.getRefPixelX()) <= e.game.playerImage.getWidth());
			boolean dy = (Math.abs(e.posY - e.game.playerSprite.getRefPixelY()) <= e.game.playerImage.getHeight() << 1);
			if (dx && dy) {
				if (e.posX < e.game.playerSprite.getRefPixelX()) {
					e.posX -= e.speed;
				} else {
					e.posX += e.speed;
				}
			}
			if (e.posX <= GameScreen.screenWidth / 5) e.posX = GameScreen.screenWidth / 5;
			if (e.posX >= GameScreen.screenWidth - GameScreen.screenWidth / 5) e.posX = GameScreen.screenWidth - GameScreen.screenWidth / 5;
		}
		// Recycled once it is more than 10 px below the bottom edge.
		if (e.posY > GameScreen.screenHeight + 10) e.reset();
		// Pushes the double position into the Sprite's own state, which drawing and collision use.
		e.setRefPixelPosition(e.getRefPixelX(), e.getRefPixelY());
	}

	static void destroy( final Enemy e )
	{
		// Only intact cars change, so a second call does nothing.
		if (e.getFrame() < GameScreen.HIT_FRAME) {
			e.setFrame(GameScreen.HIT_FRAME + e.getFrame());
			e.game.effectShown = true;
			e.game.effectSprite.setRefPixelPosition(e.getRefPixelX(), e.getRefPixelY());
			e.game.effectSprite.setFrame(0);
		}
	}
	
	static boolean isArmored( final Enemy e )
	{
		return e.atLastFrame();
	}
}
