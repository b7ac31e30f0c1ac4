/*
 * Runs a scrolling top-down tank game on an MIDP Canvas. A background thread (run) advances the
 * world about every 25 ms and draws it into an off-screen buffer; paint then copies that buffer to
 * the screen, adds a shake offset and overlays the pause or game-over text. The key handlers run
 * on the system event thread and only set keysHeld flags and a few fields, which the game thread
 * reads on its next tick; nothing synchronizes that shared state. resetGame builds images,
 * enemies, explosions and pickups and reloads the lasting upgrades from the "Tank.game" record
 * store. saveGame writes those same fields back in the same order, and endGame adds the score to
 * the totals and saves. The constructor calls resetGame before it computes chargeMax, because
 * chargeMax reads bulletImage.
 */
package org.braranor.tank;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Random;
import java.util.TimeZone;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStoreNotFoundException;

import unnamed.ColorFilter;
import unnamed.ImageFilter;
import unnamed.RecordInputStream;
import unnamed.RecordOutputStream;

public final class GameScreen
extends Canvas
implements ColorFilter, Runnable {
    /**
     * Offset added to an enemy's frame to mark it as hit. A frame below HIT_FRAME means the enemy
     * is intact. Each hit path checks that condition first, so an enemy is only ever shifted once:
     * frame 2 becomes 2 + HIT_FRAME, and it is never shifted again.
     */
    public static final int HIT_FRAME = ImageBank.colorCount;
    /**
     * Multiplies shotCooldown and is indexed by weapon. With a cooldown of 1000 ms, weapon 1 waits
     * 500 ms and weapon 3 waits 4000 ms. It needs one entry for each of the four weapon values
     * that key 1 cycles through.
     */
    private static double[] SPEED_FACTORS = new double[]{1.0, 0.5, 2.0, 4.0};
    /**
     * Ceiling of the fire gauge, fixed once in the constructor. Each firing adds 10 to charge and
     * each tick takes 1 away.
     */
    private final int chargeMax;
    Image playerImage;
    Image manImage;
    Image carImage;
    Image bulletImage;
    private Image lifeImage;
    private Image healthImage;
    private Image bombImage;
    private Image effectImage;
    private Image flashImage;
    private Image missileImage;
    private Image buffer;
    private Graphics bufferGraphics;
    Sprite playerSprite;
    Sprite effectSprite;
    /**
     * Enemies and explosions are paired by index. Only the first enemyCount of each are updated,
     * collided and drawn, and the array length of 20 is the cap on enemyCount.
     */
    Enemy[] enemies = new Enemy[20];
    Explosion[] explosions = new Explosion[20];
    private boolean running;
    /**
     * Indices: 0 right, 1 up, 2 left, 3 down, 4 fire, 5 bomb. keyPressed sets them, keyReleased
     * clears them, and run reads them on each tick.
     */
    private boolean[] keysHeld = new boolean[]{false, false, false, false, false, false};
    /**
     * Set from the canvas size in the constructor. Every position, bound and bar size below is
     * derived from these two values.
     */
    static int screenWidth;
    static int screenHeight;
    /**
     * Vertical position of the dashed centre stripe. It wraps from screenHeight / 2 back to 0.
     */
    private double stripeY;
    /**
     * Offset of the scrolling backdrop tiles. Each tick keeps it in the range from -screenHeight
     * up to just below 0.
     */
    private double scrollY;
    private Image backdrop;
    /**
     * Stays null if the ImageBank constructor throws. The error is only printed, and resetGame's
     * own catch then swallows the failed image loads.
     */
    private ImageBank loader;
    /**
     * Set by a first press of 1 or 3 and cleared by any key release.
     */
    private boolean digitKeyHeld = false;
    private int stripeWidth;
    private int stripeHeight;
    /**
     * World scroll in pixels per tick. It rises by 0.5 every 400 ticks, drops back to 1.0 when key
     * 9 is used, and also sets the shake amplitude.
     */
    double scrollSpeed = 1.0;
    private Random random = new Random();
    /**
     * Holds every Projectile in flight, including the fragments that shells and split shots spawn.
     * Its size limits new firing.
     */
    private Vector bullets = new Vector();
    private long lastShotTime = 0L;
    private int health = 100;
    private int lives = 2;
    private long ticks = 0L;
    /**
     * Pickup positions. They start far above the screen at negative y and drift down by
     * scrollSpeed each tick until they are collected or pass the bottom.
     */
    private double lifeY;
    private double healthY;
    private double bombY;
    private int lifeX;
    private int healthX;
    private int bombX;
    private int flagB;
    private int flagC;
    private int flagD;
    private int flagE;
    private int counterF;
    private int counterG;
    private int score = 0;
    /**
     * Number of active enemy and explosion slots. It starts at 1 and grows to 20.
     */
    int enemyCount = 1;
    /**
     * highScore, totalScore and the upgrade fields from shotCooldown onwards are stored in the
     * record store by saveGame.
     */
    int highScore;
    int totalScore;
    int fps = 0;
    /**
     * Time of the last star press. keyReleased and keyRepeated compare against it to detect a hold
     * longer than 750 ms.
     */
    private long starKeyDownTime;
    boolean effectShown = false;
    /**
     * Seconds of shield left. It is stored with the other upgrades, and keyPressed only toggles
     * shieldOn.
     */
    int shieldTimer;
    private boolean shieldOn;
    private Thread thread;
    private boolean nightMode;
    private boolean vibrateEnabled;
    /**
     * While true, firing is blocked. It is set when charge reaches chargeMax and cleared once
     * charge has decayed to half.
     */
    private boolean gaugeFull;
    private int charge;
    /**
     * Set by run before each repaint request and cleared by paint, so paint only draws after the
     * game thread has finished a frame.
     */
    private boolean needsRepaint;
    private boolean shaking = false;
    private int shakeTimer = 0;
    /**
     * running is false both when paused and when the game is over; gameOver tells the two apart.
     */
    private boolean gameOver;
    private boolean swActive;
    /**
     * Wall-clock start of the SW effect. It ends 30000 ms later.
     */
    private long swStartTime;
    /**
     * Current weapon, 0 to 3. 0 is the plain gun with unlimited shots, and 1 to 3 use missiles,
     * shells and splitShots ammo.
     */
    private int weapon;
    double bulletPower = 1.0;
    int playerSpeed = 1;
    int shotCooldown = 1000;
    int maxHealth = 100;
    int maxBullets = 2;
    int bombs = 0;
    int srAmmo = 0;
    int swAmmo = 0;
    int missiles = 0;
    int shells = 0;
    int splitShots = 0;
    int volleySize = 1;

    /**
     * Creates and starts the game thread only on the first call, so later calls do nothing. The
     * thread runs forever once started.
     */
    public final void start() {
        if (this.thread == null) {
            this.thread = new Thread(this);
            this.thread.start();
        }
    }

    public GameScreen() {
        this.setFullScreenMode(true);
        try {
            // A failure here is only printed, which leaves loader null.
            this.loader = new ImageBank();
        }
        catch (Throwable e) {
            e.printStackTrace();
        }
        screenWidth = this.getWidth();
        screenHeight = this.getHeight();
        // Every frame is composed in this buffer by run and copied to the screen by paint.
        this.buffer = Image.createImage(screenWidth, screenHeight);
        this.bufferGraphics = this.buffer.getGraphics();
        // For a 240 x 320 screen, a stripe is 32 pixels high and 6 pixels wide, and it starts one
        // stripe height above the top.
        this.stripeHeight = screenHeight / 10;
        this.stripeWidth = screenWidth / 40;
        this.stripeY = -this.stripeHeight;
        this.scrollY = 0.0;
        this.resetGame();
        // For example, a screen height of 320, a bullet height of 8 and a maxBullets of 2 give
        // min(40 * 10, 2 * 10) = 20, so two firings fill the gauge. This value uses the maxBullets
        // that resetGame just loaded from the store.
        this.chargeMax = Math.min(screenHeight / this.bulletImage.getHeight() * 10, this.maxBullets * 10);
    }

    public final void resetGame() {
        // The previous mode is kept so that images are rebuilt only on the first call or when
        // night mode has just turned on or off.
        boolean wasNightMode = this.nightMode;
        // Night mode covers 19:00 to 06:59 when setting 0 is on.
        int hour = Calendar.getInstance(TimeZone.getDefault()).get(Calendar.HOUR_OF_DAY);
        this.nightMode = Tank.instance.settings.isEnabled(0) && (hour <= 6 || hour >= 19);
        this.vibrateEnabled = Tank.instance.settings.isEnabled(1);
        // On the first call or a day/night change, images are reloaded and dimmed through this
        // ColorFilter, and new enemy and explosion objects are created. Otherwise the existing
        // ones are only reset.
        if (this.playerImage == null || wasNightMode != this.nightMode) {
            try {
                this.playerImage = this.loader.getImage(0);
                if (this.nightMode) {
                    this.playerImage = ImageFilter.apply(this.playerImage, this);
                }
                this.flashImage = this.loader.getImage(9);
                if (this.nightMode) {
                    this.flashImage = ImageFilter.apply(this.flashImage, this);
                }
                this.manImage = this.loader.getImage(7);
                if (this.nightMode) {
                    this.manImage = ImageFilter.apply(this.manImage, this);
                }
                this.carImage = this.loader.getImage(5);
                if (this.nightMode) {
                    this.carImage = ImageFilter.apply(this.carImage, this);
                }
                this.bulletImage = this.loader.getImage(8);
                if (this.nightMode) {
                    this.bulletImage = ImageFilter.apply(this.bulletImage, this);
                }
                this.missileImage = this.loader.getImage(10);
                if (this.nightMode) {
                    this.missileImage = ImageFilter.apply(this.missileImage, this);
                }
                this.lifeImage = this.loader.getImage(2);
                if (this.nightMode) {
                    this.lifeImage = ImageFilter.apply(this.lifeImage, this);
                }
                this.healthImage = this.loader.getImage(6);
                if (this.nightMode) {
                    this.healthImage = ImageFilter.apply(this.healthImage, this);
                }
                this.bombImage = this.loader.getImage(3);
                if (this.nightMode) {
                    this.bombImage = ImageFilter.apply(this.bombImage, this);
                }
                // The effect image is the only sprite image that is not passed through the night
                // filter.
                this.effectImage = this.loader.getImage(4);
                // Side strip one fifth of the screen wide and 1.5 screens high, painted pixel by
                // pixel with random colours. Red falls in 30..149, green runs from red up to 199,
                // and blue stays below red minus 20. Night mode halves each channel. The loops run
                // to width and height inclusive, and the drawing of that last row and column is
                // clipped.
                this.backdrop = Image.createImage(GameScreen.screenWidth / 5, 3 * GameScreen.screenHeight / 2);
                Graphics graphics = this.backdrop.getGraphics();
                int x = 0;
                while (x <= this.backdrop.getWidth()) {
                    int y = 0;
                    while (y <= this.backdrop.getHeight()) {
                        int red = this.randomRange(30, 150);
                        int green = this.randomRange(red, 200);
                        int blue = this.randomRange(0, red - 20);
                        if (this.nightMode) {
                            graphics.setColor(red / 2, green / 2, blue / 2);
                        } else {
                            graphics.setColor(red, green, blue);
                        }
                        graphics.drawLine(x, y, x, y);
                        ++y;
                    }
                    ++x;
                }
                this.playerSprite = new Sprite(this.playerImage);
                // The effect image holds four frames side by side. Its reference pixel is the
                // centre of one frame: width / 8 is half of width / 4.
                this.effectSprite = new Sprite(this.effectImage, this.effectImage.getWidth() / 4, this.effectImage.getHeight());
                this.effectSprite.defineReferencePixel(this.effectImage.getWidth() / 8, this.effectImage.getHeight() / 2);
                this.effectSprite.setFrame(0);
                // The player is anchored at its centre and placed at the horizontal middle, 50
                // pixels above the bottom.
                this.playerSprite.defineReferencePixel(this.playerImage.getWidth() / 2, this.playerImage.getHeight() / 2);
                this.playerSprite.setRefPixelPosition(GameScreen.screenWidth / 2, GameScreen.screenHeight - 50);
                // Each Enemy and Explosion is given this screen. All 20 slots are built now, even
                // though only enemyCount of them are active.
                int index = 0;
                while (index < 20) {
                    this.explosions[index] = new Explosion(this);
                    this.enemies[index] = new Enemy(this);
                    ++index;
                }
            }
            catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // All 20 slots are reset, not just the active ones, so slots that become active later
        // start fresh.
        for (int i = 0; i < 20; ++i) {
            this.enemies[i].reset();
            this.explosions[i].reset();
        }
        this.respawnLifeItem();
        this.respawnHealthItem();
        this.respawnBombItem();
        this.running = true;
        this.gameOver = false;
        // The fields must be read in exactly the order and widths that saveGame writes them.
        try {
            RecordInputStream recordInput = new RecordInputStream("Tank.game");
            DataInputStream dataInputStream = new DataInputStream(recordInput);
            this.highScore = dataInputStream.readInt();
            this.shotCooldown = dataInputStream.readShort();
            this.playerSpeed = dataInputStream.readByte();
            this.totalScore = dataInputStream.readInt();
            this.maxHealth = dataInputStream.readInt();
            this.maxBullets = dataInputStream.readInt();
            this.bulletPower = dataInputStream.readDouble();
            this.bombs = dataInputStream.readInt();
            this.shieldTimer = dataInputStream.readInt();
            this.srAmmo = dataInputStream.readShort();
            this.swAmmo = dataInputStream.readByte();
            this.missiles = dataInputStream.readInt();
            this.shells = dataInputStream.readInt();
            this.volleySize = dataInputStream.readInt();
            this.splitShots = dataInputStream.readInt();
            dataInputStream.close();
        }
        catch (RecordStoreNotFoundException e) {
            this.saveGame();
        }
        catch (IOException e) {
            // Older saves end before the extra weapon fields
            this.missiles = 0;
            this.shells = 0;
            this.volleySize = 1;
            this.splitShots = 0;
            this.saveGame();
        }
        catch (Throwable e) {
            e.printStackTrace();
        }
        // Per-game state is reset after the upgrades are loaded, so health starts at the loaded
        // maxHealth.
        this.lives = 2;
        this.score = 0;
        this.counterF = 0;
        this.health = this.maxHealth;
        this.enemyCount = 1;
        this.scrollSpeed = 1.0;
        this.bullets.removeAllElements();
        this.playerSprite.setRefPixelPosition(GameScreen.screenWidth / 2, GameScreen.screenHeight - 50);
        this.effectShown = false;
        this.shieldOn = false;
        this.flagB = 0;
        this.flagC = 0;
        this.flagD = 0;
        this.flagE = 0;
        this.gaugeFull = false;
        this.charge = 0;
        this.counterG = 0;
        this.shaking = false;
        this.shakeTimer = 0;
        this.swActive = false;
        this.swStartTime = 0L;
        this.weapon = 0;
    }

    /**
     * Calls resetGame first, because resetGame reloads the stored upgrades. The defaults are then
     * overwritten on top of them and saved, and health is reset again because resetGame filled it
     * from the old maxHealth.
     */
    public final void resetRecord() {
        this.resetGame();
        this.bulletPower = 1.0;
        this.playerSpeed = 1;
        this.shotCooldown = 1000;
        this.maxHealth = 100;
        this.health = this.maxHealth;
        this.maxBullets = 2;
        this.bombs = 0;
        this.highScore = 0;
        this.totalScore = 0;
        this.shieldTimer = 30;
        this.srAmmo = 0;
        this.swAmmo = 0;
        this.missiles = 0;
        this.shells = 0;
        this.splitShots = 0;
        this.volleySize = 1;
        // The title shows the cleared record, which is now 0.
        Tank.instance.main.setTitle("Рекорд: " + this.highScore);
        this.saveGame();
    }

    /**
     * Pausing happens without setting gameOver, so paint shows the pause text and the star key
     * resumes play.
     */
    public final void hideNotify() {
        this.running = false;
    }

    /**
     * The writes must match the reads in resetGame. writeShort and writeByte keep only the low 16
     * and 8 bits, so a playerSpeed of 200 would be read back as -56.
     */
    final void saveGame() {
        try {
            RecordOutputStream recordOutput = new RecordOutputStream("Tank.game");
            DataOutputStream dataOutputStream = new DataOutputStream(recordOutput);
            dataOutputStream.writeInt(this.highScore);
            dataOutputStream.writeShort(this.shotCooldown);
            dataOutputStream.writeByte(this.playerSpeed);
            dataOutputStream.writeInt(this.totalScore);
            dataOutputStream.writeInt(this.maxHealth);
            dataOutputStream.writeInt(this.maxBullets);
            dataOutputStream.writeDouble(this.bulletPower);
            dataOutputStream.writeInt(this.bombs);
            dataOutputStream.writeInt(this.shieldTimer);
            dataOutputStream.writeShort(this.srAmmo);
            dataOutputStream.writeByte(this.swAmmo);
            dataOutputStream.writeInt(this.missiles);
            dataOutputStream.writeInt(this.shells);
            dataOutputStream.writeInt(this.volleySize);
            dataOutputStream.writeInt(this.splitShots);
            dataOutputStream.close();
        }
        catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * x falls in [w/5, w - w/5 - 8), which is the road between the side strips. For w = 240 that
     * is 48..183. y lies 3000 to 5000 pixels above the screen, which takes that many ticks to
     * arrive at a scroll speed of 1.
     */
    private void respawnLifeItem() {
        this.lifeX = this.randomRange(GameScreen.screenWidth / 5, GameScreen.screenWidth - GameScreen.screenWidth / 5 - 8);
        this.lifeY = this.randomRange(-5000, -3000);
    }

    /**
     * Bombs respawn much further up, 15000 to 25000 pixels above the screen, so they come rarely.
     */
    private void respawnBombItem() {
        this.bombX = this.randomRange(GameScreen.screenWidth / 5, GameScreen.screenWidth - GameScreen.screenWidth / 5 - 8);
        this.bombY = this.randomRange(-25000, -15000);
    }

    /**
     * The distance scales with maxHealth: 100 gives y in [-1000, -700), and a larger maxHealth
     * makes health pickups rarer.
     */
    private void respawnHealthItem() {
        this.healthX = this.randomRange(GameScreen.screenWidth / 5, GameScreen.screenWidth - GameScreen.screenWidth / 5 - 8);
        this.healthY = this.randomRange(-this.maxHealth * 10, -this.maxHealth * 7);
    }

    /**
     * Returns a value from min up to max - 1 and requires max > min, because equal bounds divide
     * by zero. For example, randomRange(-1, 1) yields -1 or 0.
     */
    final int randomRange(int min, int max) {
        int offset = Math.abs(this.random.nextInt()) % (max - min);
        return min + offset;
    }

    public final void paint(Graphics graphics) {
        // When a repaint comes from somewhere other than run, nothing is drawn until the next
        // finished frame.
        if (this.needsRepaint) {
            graphics.setFont(Font.getDefaultFont());
            int offsetX = 0;
            int offsetY = 0;
            // shakeTimer counts up on each painted frame, and shaking stops after it passes 20:
            // that is about 22 frames from 0. A bomb starts the timer at -10, so its shake lasts
            // about ten frames longer.
            if (this.shaking) {
                if (this.shakeTimer++ > 20) {
                    this.shakeTimer = 0;
                    this.shaking = false;
                }
                // The amplitude follows the world speed. A scrollSpeed of 2.5 gives 2, so the
                // offsets fall in -2..1.
                int amplitude = (int)this.scrollSpeed;
                offsetX = this.randomRange(-amplitude, amplitude);
                offsetY = this.randomRange(-amplitude, amplitude);
                // The background is filled first so that the strip the shifted buffer leaves
                // uncovered shows the road colour.
                if (!this.nightMode) {
                    graphics.setColor(13421772);
                } else {
                    graphics.setColor(6710886);
                }
                graphics.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            }
            graphics.drawImage(this.buffer, offsetX, offsetY, Graphics.TOP | Graphics.LEFT);
            // Paused but not over: shows the pause message with the star-key hint.
            if (!this.running && !this.gameOver) {
                GameScreen.drawOutlinedText(graphics, "Пауза", GameScreen.screenWidth / 2, GameScreen.screenHeight / 2 - 2, 16711680, 16776960, Graphics.BASELINE | Graphics.HCENTER);
                GameScreen.drawOutlinedText(graphics, "Нажмите *", GameScreen.screenWidth / 2, GameScreen.screenHeight / 2 + 2, 16711680, 16776960, Graphics.TOP | Graphics.HCENTER);
            } else if (this.gameOver) {
                graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
                GameScreen.drawOutlinedText(graphics, "ИГРА ОКОНЧЕНА", GameScreen.screenWidth / 2, GameScreen.screenHeight / 4, 16711680, 16776960, Graphics.BASELINE | Graphics.HCENTER);
                graphics.setFont(Font.getDefaultFont());
                GameScreen.drawOutlinedText(graphics, "Очки: " + this.score, GameScreen.screenWidth / 2, GameScreen.screenHeight / 2, 16711680, 16776960, Graphics.BASELINE | Graphics.HCENTER);
                GameScreen.drawOutlinedText(graphics, "Рекорд: " + this.highScore, GameScreen.screenWidth / 2, GameScreen.screenHeight / 2 + 3, 16711680, 16776960, Graphics.TOP | Graphics.HCENTER);
                GameScreen.drawOutlinedText(graphics, "1 - Меню", GameScreen.screenWidth / 2, GameScreen.screenHeight / 2 + 5 + graphics.getFont().getHeight(), 16711680, 16776960, Graphics.TOP | Graphics.HCENTER);
                GameScreen.drawOutlinedText(graphics, "2 - Рестарт", GameScreen.screenWidth / 2, GameScreen.screenHeight / 2 + 5 + (graphics.getFont().getHeight() << 1), 16711680, 16776960, Graphics.TOP | Graphics.HCENTER);
            }
            this.needsRepaint = false;
        }
    }

    /**
     * Game loop that never returns. Each pass either advances and draws one frame into the buffer
     * or only repaints while paused, then sleeps to keep each pass at about 25 ms.
     */
    public final void run() {
        int frames = 0;
        long lastFpsTime = System.currentTimeMillis();
        while (true) {
            long frameStart = 0L;
            try {
                frameStart = System.currentTimeMillis();
                ++frames;
                // fps becomes the number of passes counted in the last second or more, and frames
                // restarts at 0. That zero is also read below to drain the shield.
                if (System.currentTimeMillis() - lastFpsTime >= 1000L) {
                    this.fps = frames;
                    frames = 0;
                    lastFpsTime = System.currentTimeMillis();
                }
                // Simulation and drawing into the buffer happen only while running. The repaint
                // after this block still happens, so the pause and game-over overlays appear.
                if (this.running) {
                    int index;
                    if (!this.nightMode) {
                        this.bufferGraphics.setColor(13421772);
                    } else {
                        this.bufferGraphics.setColor(6710886);
                    }
                    this.bufferGraphics.fillRect(0, 0, screenWidth, screenHeight);
                    // Each side strip is drawn twice, at scrollY and one screen lower, so the two
                    // copies cover the whole height while scrollY moves between -screenHeight and
                    // 0.
                    this.bufferGraphics.drawImage(this.backdrop, 0, (int)this.scrollY, 0);
                    this.bufferGraphics.drawImage(this.backdrop, screenWidth - screenWidth / 5, (int)this.scrollY, 0);
                    this.bufferGraphics.drawImage(this.backdrop, 0, (int)this.scrollY + screenHeight, 0);
                    this.bufferGraphics.drawImage(this.backdrop, screenWidth - screenWidth / 5, (int)this.scrollY + screenHeight, 0);
                    this.bufferGraphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                    // When the tiles have moved a full screen height down, they jump back up by
                    // the same amount. Because the texture repeats, the jump is not noticeable.
                    this.scrollY += this.scrollSpeed;
                    if (this.scrollY >= 0.0) {
                        this.scrollY = -screenHeight;
                    }
                    // The three stripe copies drawn later sit half a screen apart, so wrapping at
                    // screenHeight / 2 keeps the dashed line continuous.
                    this.stripeY += this.scrollSpeed;
                    if (this.stripeY > screenHeight / 2) {
                        this.stripeY = 0.0;
                    }
                    // Pickups scroll with the ground and get new random positions once they pass
                    // the bottom edge, whether or not they were collected.
                    this.lifeY += this.scrollSpeed;
                    if (this.lifeY > screenHeight) {
                        this.respawnLifeItem();
                    }
                    this.healthY += this.scrollSpeed;
                    if (this.healthY > screenHeight) {
                        this.respawnHealthItem();
                    }
                    this.bombY += this.scrollSpeed;
                    if (this.bombY > screenHeight) {
                        this.respawnBombItem();
                    }
                    for (index = 0; index < this.enemyCount; ++index) {
                        Enemy.update(this.enemies[index]);
                        this.explosions[index].update();
                    }
                    // The effect animation stays fixed to the ground by moving down at the scroll
                    // speed.
                    if (this.effectShown) {
                        this.effectSprite.setRefPixelPosition(this.effectSprite.getRefPixelX(), (int)(this.effectSprite.getRefPixelY() + this.scrollSpeed));
                    }
                    // Movement is playerSpeed pixels per tick. Horizontally it is limited to the
                    // road between the side strips, and vertically to the screen, measured from
                    // the sprite's centre.
                    if (this.keysHeld[2] && this.playerSprite.getRefPixelX() > screenWidth / 5 + this.playerImage.getWidth() / 2) {
                        this.playerSprite.move(-this.playerSpeed, 0);
                    }
                    if (this.keysHeld[1] && this.playerSprite.getRefPixelY() > this.playerImage.getHeight() / 2) {
                        this.playerSprite.move(0, -this.playerSpeed);
                    }
                    if (this.keysHeld[3] && this.playerSprite.getRefPixelY() < screenHeight - this.playerImage.getHeight() / 2) {
                        this.playerSprite.move(0, this.playerSpeed);
                    }
                    if (this.keysHeld[0] && this.playerSprite.getRefPixelX() < screenWidth - screenWidth / 5 - this.playerImage.getWidth() / 2) {
                        this.playerSprite.move(this.playerSpeed, 0);
                    }
                    // Firing needs the fire key held, a gauge that is not full, fewer projectiles
                    // in flight than maxBullets * volleySize (fragments count too), and the
                    // weapon's cooldown to have passed. For example, maxBullets 2 and volleySize 3
                    // allow 6 projectiles.
                    if (this.keysHeld[4] && !this.gaugeFull && this.bullets.size() < this.maxBullets * this.volleySize
                            && System.currentTimeMillis() - this.lastShotTime > this.shotCooldown * SPEED_FACTORS[this.weapon]) {
                        int shot;
                        boolean fired = false;
                        // Spreads a plain-gun volley evenly across the player. Each slot is at
                        // least a bullet wide, and shot i sits at volleyLeft + i * slotWidth +
                        // slotWidth / 2. For a player 16 wide, volleySize 2, a bullet 4 wide and a
                        // player at x 100: the slot is 8, volleyLeft is 92, and the shots go at 96
                        // and 104.
                        int slotWidth = Math.max(this.playerImage.getWidth() / this.volleySize, this.bulletImage.getWidth());
                        int halfSlot = slotWidth / 2;
                        int volleyLeft = this.playerSprite.getRefPixelX() - slotWidth * this.volleySize / 2;
                        for (shot = 0; shot < this.volleySize; ++shot) {
                            Projectile projectile = null;
                            int offset = shot * slotWidth + halfSlot;
                            switch (this.weapon) {
                                case 1: {
                                    // Special weapons need ammo. With none left, projectile stays
                                    // null, nothing is added and lastShotTime is left unchanged,
                                    // so the next tick tries again.
                                    if (this.missiles <= 0) break;
                                    projectile = new Projectile(this.missileImage, this.playerSprite.getRefPixelX() - this.bulletImage.getWidth() / 2, this.playerSprite.getY() - this.missileImage.getHeight(), this.bulletPower * 2.0, 1);
                                    --this.missiles;
                                    break;
                                }
                                case 2: {
                                    if (this.shells <= 0) break;
                                    projectile = new Projectile(this.bulletImage, this.playerSprite.getRefPixelX() - this.bulletImage.getWidth() / 2, this.playerSprite.getY() - this.bulletImage.getHeight(), this.bulletPower, 2);
                                    --this.shells;
                                    break;
                                }
                                case 3: {
                                    if (this.splitShots <= 0) break;
                                    projectile = new Projectile(this.bulletImage, this.playerSprite.getRefPixelX() - this.bulletImage.getWidth() / 2, this.playerSprite.getY() - this.bulletImage.getHeight(), this.bulletPower, 3);
                                    // The split shot carries volleySize in age. On impact, that
                                    // many of its fragments become split shots themselves.
                                    projectile.age = this.volleySize;
                                    --this.splitShots;
                                    break;
                                }
                                default: {
                                    projectile = new Projectile(this.bulletImage, volleyLeft + offset, this.playerSprite.getY() - this.bulletImage.getHeight(), this.bulletPower, 0);
                                    break;
                                }
                            }
                            if (projectile != null) {
                                this.bullets.addElement(projectile);
                                this.lastShotTime = System.currentTimeMillis();
                                fired = true;
                            }
                            // Only the plain gun fires a whole volley
                            if (this.weapon == 0) continue;
                            break;
                        }
                        // Charge grows by 10 per firing, however many shots the volley held.
                        if (fired) {
                            this.charge += 10;
                            // A full gauge is clamped to chargeMax and blocks firing until the
                            // per-tick decay brings it down to half. With chargeMax 20, that takes
                            // 10 ticks.
                            if (this.charge >= this.chargeMax) {
                                this.gaugeFull = true;
                                this.charge = this.chargeMax;
                            }
                        }
                    }
                    // One bomb per press. Every active enemy is marked as hit and every active
                    // explosion is set to frame 1, and each active slot scores 20, even an enemy
                    // that was already hit. The flag is cleared so that holding the key does not
                    // drop another bomb.
                    if (this.keysHeld[5] && this.bombs != 0) {
                        --this.bombs;
                        this.shaking = true;
                        this.shakeTimer = -10;
                        for (index = 0; index < this.enemyCount; ++index) {
                            if (this.enemies[index].getFrame() < HIT_FRAME) {
                                this.enemies[index].setFrame(this.enemies[index].getFrame() + HIT_FRAME);
                            }
                            this.explosions[index].setFrame(1);
                            this.score += 20;
                        }
                        this.keysHeld[5] = false;
                    }
                    index = 0;
                    while (index < this.enemyCount) {
                        int other;
                        // While SW is active, every active enemy is destroyed and its explosion
                        // set off on each tick, and the other collision checks are skipped.
                        if (this.swActive) {
                            Enemy.destroy(this.enemies[index]);
                            this.explosions[index].setFrame(1);
                        } else {
                            // Pairwise pass over the active slots. An enemy touching an explosion
                            // that is still in frame 0 sets it off. Two enemies touching both
                            // become hit. Two overlapping explosions set each other off, which
                            // spreads chains of explosions.
                            for (other = 0; other < this.enemyCount; ++other) {
                                if (this.explosions[other].getFrame() == 0 && this.enemies[index].collidesWith(this.explosions[other], false)) {
                                    this.explosions[other].setFrame(1);
                                }
                                if (index != other && this.enemies[index].collidesWith(this.enemies[other], false)) {
                                    if (this.enemies[other].getFrame() < HIT_FRAME) {
                                        this.enemies[other].setFrame(this.enemies[other].getFrame() + HIT_FRAME);
                                    }
                                    if (this.enemies[index].getFrame() < HIT_FRAME) {
                                        this.enemies[index].setFrame(this.enemies[index].getFrame() + HIT_FRAME);
                                    }
                                }
                                if (index == other || !this.explosions[index].collidesWith(this.explosions[other], false)) continue;
                                if (this.explosions[other].getFrame() == 0) {
                                    this.explosions[other].setFrame(1);
                                }
                                if (this.explosions[index].getFrame() != 0) continue;
                                this.explosions[index].setFrame(1);
                            }
                            // Touching an explosion that is not yet set off triggers it and scores
                            // 10. This branch does not change health or lives.
                            if (this.playerSprite.collidesWith(this.explosions[index], false) && this.explosions[index].getFrame() == 0) {
                                this.explosions[index].setFrame(1);
                                this.score += 10;
                            }
                            // Ramming an intact enemy marks it as hit. Without the shield, this
                            // costs a life and starts a shake from 0. With the shield, it scores
                            // 15 instead. Either way, the phone vibrates for 500 ms if vibration
                            // is enabled.
                            if (this.playerSprite.collidesWith(this.enemies[index], false) && this.enemies[index].getFrame() < HIT_FRAME) {
                                this.enemies[index].setFrame(HIT_FRAME + this.enemies[index].getFrame());
                                if (!this.shieldOn) {
                                    --this.lives;
                                    this.shaking = true;
                                    this.shakeTimer = 0;
                                } else {
                                    this.score += 15;
                                }
                                if (this.vibrateEnabled) {
                                    Tank.instance.display.vibrate(500);
                                }
                            }
                            other = 0;
                            while (other < this.bullets.size()) {
                                Projectile projectile = (Projectile)this.bullets.elementAt(other);
                                // Only intact enemies can be hit. A missile (kind 1) is used up on
                                // an armoured enemy without destroying it. Any other hit scores
                                // 30, plus 15 more when the enemy is on the left half of the
                                // screen.
                                if (this.enemies[index].collidesWith(projectile.getImage(), projectile.getX(), projectile.getY(), false) && this.enemies[index].getFrame() < HIT_FRAME) {
                                    int angleStep;
                                    if (projectile.getKind() != 1 || !Enemy.isArmored(this.enemies[index])) {
                                        if (this.enemies[index].getRefPixelX() < screenWidth / 2) {
                                            this.score += 15;
                                        }
                                        this.score += 30;
                                        Enemy.destroy(this.enemies[index]);
                                    }
                                    // The index steps back so the element that slides into this
                                    // position is not skipped.
                                    this.bullets.removeElementAt(other);
                                    --other;
                                    // Shells and split shots burst into fragments spread around the circle
                                    if (projectile.getKind() == 2 || projectile.getKind() == 3) {
                                        // Fragments are evenly spaced angles for twice volleySize
                                        // pieces: volleySize 1 gives 0° and 180°, and volleySize 3
                                        // gives six pieces 60° apart. The guard keeps the step at
                                        // 1 once volleySize exceeds 180. New fragments are
                                        // appended to bullets, and this loop reads the size again,
                                        // so they are checked against the same enemy later in this
                                        // pass.
                                        angleStep = 360 / (this.volleySize << 1);
                                        if (angleStep <= 0) {
                                            angleStep = 1;
                                        }
                                        int fragment = 0;
                                        while (fragment < this.volleySize << 1) {
                                            int fragmentKind = 1;
                                            // Shell fragments are always kind 1. A split shot with
                                            // age 2 and volleySize 2 makes four fragments: the
                                            // first two are kind 3 and count age down to 0, and
                                            // the last two are kind 1.
                                            if (projectile.getKind() != 2 && projectile.age != 0) {
                                                --projectile.age;
                                                fragmentKind = 3;
                                            }
                                            Projectile fragmentProjectile = new Projectile(this.missileImage, projectile.getX(), projectile.getY(), this.bulletPower, fragmentKind, fragment * angleStep);
                                            this.bullets.addElement(fragmentProjectile);
                                            ++fragment;
                                        }
                                    }
                                    if (this.vibrateEnabled) {
                                        Tank.instance.display.vibrate(100);
                                    }
                                }
                                ++other;
                            }
                        }
                        ++index;
                    }
                    // Pickups are tested with pixel-level image collisions at their current
                    // positions. Health adds 50 (capped at maxHealth) and scores 50, a life scores
                    // 75, and a bomb scores 150. Each one then respawns far above the screen.
                    if (this.playerSprite.collidesWith(this.healthImage, this.healthX, (int)this.healthY, false)) {
                        this.score += 50;
                        this.health += 50;
                        if (this.health > this.maxHealth) {
                            this.health = this.maxHealth;
                        }
                        this.respawnHealthItem();
                    }
                    if (this.playerSprite.collidesWith(this.lifeImage, this.lifeX, (int)this.lifeY, false)) {
                        this.score += 75;
                        ++this.lives;
                        this.respawnLifeItem();
                    }
                    if (this.playerSprite.collidesWith(this.bombImage, this.bombX, (int)this.bombY, false)) {
                        this.score += 150;
                        ++this.bombs;
                        this.respawnBombItem();
                    }
                    // The stripe colour depends on night mode.
                    if (!this.nightMode) {
                        this.bufferGraphics.setColor(16777113);
                    } else {
                        this.bufferGraphics.setColor(10066176);
                    }
                    // Three stripe copies, half a screen apart, form the dashed centre line.
                    this.bufferGraphics.fillRect((screenWidth - this.stripeWidth) / 2, (int)this.stripeY, this.stripeWidth, this.stripeHeight);
                    this.bufferGraphics.fillRect((screenWidth - this.stripeWidth) / 2, (int)(this.stripeY + screenHeight / 2), this.stripeWidth, this.stripeHeight);
                    this.bufferGraphics.fillRect((screenWidth - this.stripeWidth) / 2, (int)(this.stripeY - screenHeight / 2), this.stripeWidth, this.stripeHeight);
                    this.bufferGraphics.drawImage(this.healthImage, this.healthX, (int)this.healthY, Graphics.TOP | Graphics.LEFT);
                    this.bufferGraphics.drawImage(this.lifeImage, this.lifeX, (int)this.lifeY, Graphics.TOP | Graphics.LEFT);
                    // Explosions are drawn before enemies, so enemies appear on top of them.
                    for (index = 0; index < this.enemyCount; ++index) {
                        this.explosions[index].paint(this.bufferGraphics);
                    }
                    for (index = 0; index < this.enemyCount; ++index) {
                        this.enemies[index].paint(this.bufferGraphics);
                    }
                    index = 0;
                    // Each projectile moves once per tick. One that has left the screen is
                    // removed, but it is still drawn in the tick it leaves, and the index steps
                    // back so the next element is not skipped.
                    while (index < this.bullets.size()) {
                        Projectile projectile = (Projectile)this.bullets.elementAt(index);
                        projectile.move();
                        if (projectile.isOutside()) {
                            this.bullets.removeElementAt(index);
                            --index;
                        }
                        this.bufferGraphics.drawImage(projectile.getImage(), projectile.getX(), projectile.getY(), Graphics.TOP | Graphics.LEFT);
                        ++index;
                    }
                    int fontHeight = this.bufferGraphics.getFont().getHeight();
                    // The bar height is proportional to health over the space left below the HUD
                    // text. Above half health, red grows from 0 to 255 as health falls, while
                    // green stays at 255. Below half, green shrinks. With maxHealth 100: health
                    // 100 gives red 0, health 75 gives red 128, and health 25 gives green 128.
                    int healthBar = (screenHeight - 10 - fontHeight * 3) * this.health / this.maxHealth;
                    int healthRed;
                    int healthGreen;
                    if (this.health > this.maxHealth / 2) {
                        healthRed = 256 - 512 * (this.health - this.maxHealth / 2) / this.maxHealth;
                        healthGreen = 255;
                        if (healthRed > 255) {
                            healthRed = 255;
                        }
                        if (healthRed < 0) {
                            healthRed = 0;
                        }
                    } else if (this.health < this.maxHealth / 2) {
                        healthGreen = 512 * this.health / this.maxHealth;
                        healthRed = 255;
                        if (healthGreen > 255) {
                            healthGreen = 255;
                        }
                        if (healthGreen < 0) {
                            healthGreen = 0;
                        }
                    } else {
                        healthGreen = 255;
                        healthRed = 255;
                    }
                    this.bufferGraphics.setColor(healthRed, healthGreen, 0);
                    this.bufferGraphics.fillRect(screenWidth - 15, screenHeight - 5 - healthBar, 10, healthBar);
                    // The charge bar uses the mirror image of that colour scale: low charge keeps
                    // green at full and raises red, and high charge keeps red at full and lowers
                    // green. With chargeMax 20 and charge 15, green is 256 - 512 * 5 / 20 = 128.
                    int chargeBar = (screenHeight - fontHeight * 5 - 15) * this.charge / this.chargeMax;
                    int chargeRed;
                    int chargeGreen;
                    if (this.charge < this.chargeMax / 2) {
                        chargeRed = 512 * this.charge / this.chargeMax;
                        chargeGreen = 255;
                        if (chargeRed > 255) {
                            chargeRed = 255;
                        }
                        if (chargeRed < 0) {
                            chargeRed = 0;
                        }
                    } else if (this.charge > this.chargeMax / 2) {
                        chargeGreen = 256 - 512 * (this.charge - this.chargeMax / 2) / this.chargeMax;
                        chargeRed = 255;
                        if (chargeGreen > 255) {
                            chargeGreen = 255;
                        }
                        if (chargeGreen < 0) {
                            chargeGreen = 0;
                        }
                    } else {
                        chargeGreen = 255;
                        chargeRed = 255;
                    }
                    this.bufferGraphics.setColor(chargeRed, chargeGreen, 0);
                    this.bufferGraphics.fillRect(3, screenHeight - 5 - chargeBar, 10, chargeBar);
                    // The HUD goes on top of the world. On the left it shows score, lives, health,
                    // bombs and shield seconds, each row one font height lower. On the right it
                    // shows the current weapon and its ammo, then the SR and SW counts.
                    this.bufferGraphics.drawImage(this.healthImage, screenWidth - 13, screenHeight - 3 - healthBar, Graphics.TOP | Graphics.LEFT);
                    GameScreen.drawOutlinedText(this.bufferGraphics, "" + this.score, 2, 2, 16711680, 16776960, Graphics.TOP | Graphics.LEFT);
                    this.bufferGraphics.drawImage(this.lifeImage, 2, fontHeight + 6, Graphics.TOP | Graphics.LEFT);
                    GameScreen.drawOutlinedText(this.bufferGraphics, "" + this.lives, 12, fontHeight + 4, 16711680, 16776960, Graphics.TOP | Graphics.LEFT);
                    // The health row gets a fixed light box behind it that does not change with
                    // night mode.
                    this.bufferGraphics.setColor(16777113);
                    this.bufferGraphics.fillRect(1, 3 + (fontHeight << 1), this.healthImage.getWidth() + 2, this.healthImage.getHeight() + 2);
                    this.bufferGraphics.drawImage(this.healthImage, 2, 4 + (fontHeight << 1), Graphics.TOP | Graphics.LEFT);
                    GameScreen.drawOutlinedText(this.bufferGraphics, "" + this.health, 12, 4 + (fontHeight << 1), 10066176, 16777113, Graphics.TOP | Graphics.LEFT);
                    this.bufferGraphics.drawImage(this.bombImage, 2, 4 + fontHeight * 3, Graphics.TOP | Graphics.LEFT);
                    GameScreen.drawOutlinedText(this.bufferGraphics, "" + this.bombs, 12, 4 + fontHeight * 3, 16711680, 16776960, Graphics.TOP | Graphics.LEFT);
                    this.bufferGraphics.setColor(65535);
                    this.bufferGraphics.fillArc(2, 6 + (fontHeight << 2), 8, 8, 0, 360);
                    GameScreen.drawOutlinedText(this.bufferGraphics, "" + this.shieldTimer, 12, 4 + (fontHeight << 2), 26214, 65535, Graphics.TOP | Graphics.LEFT);
                    switch (this.weapon) {
                        case 1: {
                            this.bufferGraphics.drawImage(this.missileImage, screenWidth - 2, 6, Graphics.TOP | Graphics.RIGHT);
                            GameScreen.drawOutlinedText(this.bufferGraphics, "" + this.missiles, screenWidth - 4 - this.missileImage.getWidth(), 2, 16711680, 16776960, Graphics.TOP | Graphics.RIGHT);
                            break;
                        }
                        case 2: {
                            this.bufferGraphics.drawImage(this.bulletImage, screenWidth - 2, 2, Graphics.TOP | Graphics.RIGHT);
                            this.bufferGraphics.drawImage(this.missileImage, screenWidth - 2, 6, Graphics.TOP | Graphics.RIGHT);
                            GameScreen.drawOutlinedText(this.bufferGraphics, "" + this.shells, screenWidth - 4 - this.bulletImage.getWidth(), 2, 16711680, 16776960, Graphics.TOP | Graphics.RIGHT);
                            break;
                        }
                        case 3: {
                            this.bufferGraphics.drawImage(this.bulletImage, screenWidth - 2, 2, Graphics.TOP | Graphics.RIGHT);
                            this.bufferGraphics.drawImage(this.missileImage, screenWidth - 2, 7, Graphics.TOP | Graphics.RIGHT);
                            this.bufferGraphics.drawImage(this.missileImage, screenWidth - 2, 1, Graphics.TOP | Graphics.RIGHT);
                            GameScreen.drawOutlinedText(this.bufferGraphics, "" + this.splitShots, screenWidth - 4 - this.bulletImage.getWidth(), 2, 16711680, 16776960, Graphics.TOP | Graphics.RIGHT);
                            break;
                        }
                        default: {
                            this.bufferGraphics.drawImage(this.bulletImage, screenWidth - 2, 2, Graphics.TOP | Graphics.RIGHT);
                            break;
                        }
                    }
                    GameScreen.drawOutlinedText(this.bufferGraphics, "SR " + this.srAmmo, screenWidth - 2, fontHeight + 4, 16711680, 16776960, Graphics.TOP | Graphics.RIGHT);
                    // While SW is active, its count blinks: shown for 20 ticks, then hidden for
                    // 20.
                    if (!this.swActive || this.ticks % 40L < 20L) {
                        GameScreen.drawOutlinedText(this.bufferGraphics, "SW " + this.swAmmo, screenWidth - 2, 4 + (fontHeight << 1), 16711680, 16776960, Graphics.TOP | Graphics.RIGHT);
                    }
                    if (this.effectShown) {
                        this.effectSprite.paint(this.bufferGraphics);
                    }
                    if (this.shieldOn) {
                        if (this.nightMode) {
                            this.bufferGraphics.setColor(26214);
                        } else {
                            this.bufferGraphics.setColor(65535);
                        }
                        // The shield ring is 1.5 times the player size, centred on the player's
                        // reference pixel.
                        int arcWidth = (int)(this.playerImage.getWidth() * 1.5);
                        int arcHeight = (int)(this.playerImage.getHeight() * 1.5);
                        this.bufferGraphics.drawArc(this.playerSprite.getRefPixelX() - arcWidth / 2, this.playerSprite.getRefPixelY() - arcHeight / 2, arcWidth - 1, arcHeight - 1, 0, 360);
                    }
                    this.playerSprite.paint(this.bufferGraphics);
                    if (this.swActive) {
                        this.bufferGraphics.drawImage(this.flashImage, this.playerSprite.getRefPixelX(), this.playerSprite.getRefPixelY(), Graphics.HCENTER | Graphics.VCENTER);
                    }
                    // Running out of health costs a life and refills health completely.
                    if (this.health <= 0) {
                        --this.lives;
                        this.health = this.maxHealth;
                    }
                    if (this.lives <= 0) {
                        // endGame clears running, so the next pass only repaints.
                        this.endGame();
                    }
                    ++this.ticks;
                    // Charge decays by one per tick. Firing is allowed again at half charge, and
                    // charge is clamped at 0.
                    --this.charge;
                    if (this.charge <= this.chargeMax / 2) {
                        this.gaugeFull = false;
                    }
                    if (this.charge < 0) {
                        this.charge = 0;
                    }
                    // The effect moves to its next frame every 4 ticks and is hidden when it would
                    // go past the fourth frame. Its frame is not rewound to 0 here.
                    if (this.ticks % 4L == 0L && this.effectShown) {
                        int nextFrame = this.effectSprite.getFrame() + 1;
                        if (nextFrame >= 4) {
                            this.effectShown = false;
                        } else {
                            this.effectSprite.setFrame(nextFrame);
                        }
                    }
                    // The shield drains once per second
                    if (frames == 0 && this.shieldOn) {
                        --this.shieldTimer;
                    }
                    // This clamp also turns the shield off straight away if key 0 switched it on
                    // with no seconds left.
                    if (this.shieldTimer <= 0) {
                        this.shieldOn = false;
                        this.shieldTimer = 0;
                    }
                    // Every 20 ticks, which is about half a second at the 25 ms pace, health drops
                    // by 1 and the score gains the whole part of the speed. A maxHealth of 100
                    // drains in 2000 ticks without pickups.
                    if (this.ticks % 20L == 0L) {
                        --this.health;
                        this.score = (int)(this.score + Math.floor(this.scrollSpeed));
                    }
                    // Every 400 ticks, one more enemy slot is reset and activated (up to 20), and
                    // the speed rises by 0.5 even once the slots are full. After 4000 ticks the
                    // speed is 6.0, with 11 enemies.
                    if (this.ticks % 400L == 0L) {
                        if (this.enemyCount < 20) {
                            this.enemies[this.enemyCount].reset();
                            this.explosions[this.enemyCount].reset();
                            ++this.enemyCount;
                        }
                        this.scrollSpeed += 0.5;
                    }
                    // SW lasts 30 s of wall-clock time, counted from the key 7 press, whether or
                    // not the game was paused in between.
                    if (this.swActive && System.currentTimeMillis() - this.swStartTime >= 30000L) {
                        this.swActive = false;
                    }
                }
                // The repaint is requested and waited for on every pass, so the overlay and pause
                // text update even when the world is not advancing.
                this.needsRepaint = true;
                this.repaint();
                this.serviceRepaints();
                // Sleeps for whatever is left of 25 ms, which caps the loop at about 40 passes per
                // second. A slow frame gets no sleep.
                long elapsed = System.currentTimeMillis() - frameStart;
                if (elapsed < 25L) {
                    Thread.sleep(25L - elapsed);
                }
                continue;
            }
            catch (Throwable e) {
                e.printStackTrace();
                Alert alert = new Alert("Ошибка", "Ошибка: " + e + "\nСообщите разработчику", null, null);
                alert.setTimeout(5000);
                Tank.instance.display.setCurrent(alert);
                continue;
            }
        }
    }

    /**
     * Ending the game adds the score to totalScore, updates the record and saves the result to the
     * record store. A game that is already over is left as it is, so its score is added once.
     */
    private void endGame() {
        if (this.gameOver) {
            return;
        }
        this.running = false;
        this.gameOver = true;
        this.totalScore += this.score;
        if (this.score > this.highScore) {
            this.highScore = this.score;
        }
        try {
            this.saveGame();
        }
        catch (Throwable e) {
            e.printStackTrace();
        }
        Tank.instance.main.setTitle("Рекорд: " + this.highScore);
        this.repaint();
        this.serviceRepaints();
    }

    /**
     * Draws the text eight times in the outline colour, shifted by one pixel in each direction,
     * and then once in the fill colour at the true position. The caller's colour is restored
     * afterwards, so the helper can be used between other drawing calls.
     */
    public static void drawOutlinedText(Graphics graphics, String text, int x, int y, int outline, int fill, int anchor) {
        int previousColor = graphics.getColor();
        graphics.setColor(outline);
        graphics.drawString(text, x - 1, y - 1, anchor);
        graphics.drawString(text, x, y - 1, anchor);
        graphics.drawString(text, x + 1, y - 1, anchor);
        graphics.drawString(text, x - 1, y, anchor);
        graphics.drawString(text, x + 1, y, anchor);
        graphics.drawString(text, x - 1, y + 1, anchor);
        graphics.drawString(text, x, y + 1, anchor);
        graphics.drawString(text, x + 1, y + 1, anchor);
        graphics.setColor(fill);
        graphics.drawString(text, x, y, anchor);
        graphics.setColor(previousColor);
    }

    public final void keyPressed(int keyCode) {
        // Pressing 1 or 3 again before a key is released adds to the total score
        if (keyCode == KEY_NUM1 || keyCode == KEY_NUM3) {
            if (this.digitKeyHeld) {
                this.totalScore += 20000;
            } else {
                this.digitKeyHeld = true;
            }
        }
        // During play, both the game action and the matching digit key set the same held flag.
        // While the game is over, only the switch at the end is reached.
        if (!this.gameOver) {
            int gameAction = this.getGameAction(keyCode);
            if (gameAction == Canvas.LEFT || keyCode == KEY_NUM4) {
                this.keysHeld[2] = true;
            }
            if (gameAction == Canvas.UP || keyCode == KEY_NUM2) {
                this.keysHeld[1] = true;
            }
            if (gameAction == Canvas.DOWN || keyCode == KEY_NUM8) {
                this.keysHeld[3] = true;
            }
            if (gameAction == Canvas.RIGHT || keyCode == KEY_NUM6) {
                this.keysHeld[0] = true;
            }
            if (gameAction == Canvas.FIRE || keyCode == KEY_NUM5) {
                this.keysHeld[4] = true;
            }
            if (keyCode == KEY_POUND) {
                this.keysHeld[5] = true;
            }
            // The star key toggles pause and records when it was pressed, so a long hold can be
            // detected when the key is released or repeats.
            if (keyCode == KEY_STAR) {
                this.starKeyDownTime = System.currentTimeMillis();
                if (!this.running) {
                    if (!this.gameOver) {
                        this.running = true;
                    }
                } else {
                    this.running = false;
                    this.repaint();
                    this.serviceRepaints();
                }
            }
            // Actions keys only while running. 0 toggles the shield. 9 spends one SR to bring the
            // speed back to 1 and the active enemies back to 1; the other slots keep their state
            // but are no longer updated. 7 starts SW if it is not already running and ammo is
            // left.
            if (this.running) {
                if (keyCode == KEY_NUM0) {
                    this.shieldOn = !this.shieldOn;
                }
                if (keyCode == KEY_NUM9 && this.srAmmo > 0) {
                    --this.srAmmo;
                    this.scrollSpeed = 1.0;
                    this.enemyCount = 1;
                }
                if (keyCode == KEY_NUM7 && !this.swActive && this.swAmmo > 0) {
                    --this.swAmmo;
                    this.swActive = true;
                    this.swStartTime = System.currentTimeMillis();
                }
                // Key 1 cycles the weapon 0 → 1 → 2 → 3 → 0. Each branch returns at once, so the
                // change happens only once per press.
                if (keyCode == KEY_NUM1) {
                    if (this.weapon == 0) {
                        this.weapon = 1;
                        return;
                    }
                    if (this.weapon == 1) {
                        this.weapon = 2;
                        return;
                    }
                    if (this.weapon == 2) {
                        this.weapon = 3;
                        return;
                    }
                    if (this.weapon == 3) {
                        this.weapon = 0;
                        return;
                    }
                }
            }
            return;
        }
        // After game over, 1 returns to the main screen, and 2 starts a new game through resetGame
        // and then showNotify.
        switch (keyCode) {
            case KEY_NUM1: {
                Tank.instance.display.setCurrent(Tank.instance.main);
                break;
            }
            case KEY_NUM2: {
                this.resetGame();
                this.showNotify();
            }
        }
    }

    public final void keyReleased(int keyCode) {
        // Any release ends a sequence of 1/3 presses, and the matching movement, fire and bomb
        // flags are cleared.
        this.digitKeyHeld = false;
        int gameAction = this.getGameAction(keyCode);
        if (gameAction == Canvas.LEFT || keyCode == KEY_NUM4) {
            this.keysHeld[2] = false;
        }
        if (gameAction == Canvas.UP || keyCode == KEY_NUM2) {
            this.keysHeld[1] = false;
        }
        if (gameAction == Canvas.DOWN || keyCode == KEY_NUM8) {
            this.keysHeld[3] = false;
        }
        if (gameAction == Canvas.RIGHT || keyCode == KEY_NUM6) {
            this.keysHeld[0] = false;
        }
        if (gameAction == Canvas.FIRE || keyCode == KEY_NUM5) {
            this.keysHeld[4] = false;
        }
        if (keyCode == KEY_POUND) {
            this.keysHeld[5] = false;
        }
        // Holding star for more than 750 ms ends the game and returns to the main screen. If the
        // game is already over, endGame returns at once, so nothing is added to the totals twice.
        if (keyCode == KEY_STAR && System.currentTimeMillis() - this.starKeyDownTime > 750L) {
            this.endGame();
            Tank.instance.display.setCurrent(Tank.instance.main);
        }
    }

    public final void keyRepeated(int keyCode) {
        // Also catches a long star hold on devices that send key repeats, so the exit can happen
        // before the key is released.
        if (keyCode == KEY_STAR && System.currentTimeMillis() - this.starKeyDownTime > 750L) {
            this.endGame();
            Tank.instance.display.setCurrent(Tank.instance.main);
        }
    }

    public final int getReloadTicks() {
        // The result is inversely proportional to bulletPower. A bullet 8 pixels high gives 8 /
        // 0.025 = 320 at power 1 and 160 at power 2.
        return (int)(this.bulletImage.getHeight() / (this.bulletPower * 0.025));
    }

    // Halves each colour channel and keeps the alpha
    public final int dimColor(int color) {
        int alpha = color & -16777216;
        int red = color >> 16 & 255;
        int green = color >> 8 & 255;
        int blue = color & 255;
        // Integer halving rounds down, so 255 becomes 127. For example, 0xFF204060 becomes
        // 0xFF102030, with the alpha byte kept.
        red /= 2;
        green /= 2;
        blue /= 2;
        return alpha | red << 16 | green << 8 | blue;
    }
}
