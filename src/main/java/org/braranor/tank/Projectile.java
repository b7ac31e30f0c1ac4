/*
 * Holds a shot's position and per-tick velocity as doubles. move adds the velocity once per call,
 * the getters truncate to whole pixels, and isOutside tells when the shot has left the screen.
 */
package org.braranor.tank;

import javax.microedition.lcdui.Image;

/**
 * Класс представляющий снаряд.
 */
class Projectile
{
    private double x;
    private double y;
    private double dx;
    private double dy;
    private Image image;
    private int kind;
    public int age = 0;

    /**
     * Flies straight up at speed power, which is raised to at least 1 so the shot always moves.
     */
    Projectile(Image image, int x, double y, double power, int kind)
    {
	    this.x = x;
	    this.y = y;
        if (power < 1)
        {
            power = 1;
        }
        dy = -power;
        dx = 0;
	    this.image = image;
	    this.kind = kind;
    }
    

    // угол 90 - прямо вверх
    Projectile(Image image, int x, double y, double power, int kind, int angle)
    {
        this.x = x;
        this.y = y;
        if (power < 1)
        {
            power = 1;
        }
        // Screen y grows downward, so the sine is negated; angle 45 with power 2 gives dx of about
        // 1.41 and dy of about -1.41.
        dy = -power * Math.sin(Math.toRadians(angle));
        dx = power * Math.cos(Math.toRadians(angle));
        this.image = image;
        this.kind = kind;
    }
    
    
    public int getKind()
    {
    	return kind;
    }
    
    
    public Image getImage()
    {
    	return image;
    }
    
    /**
     * @return X снаряда
     */
    public int getX()
    {
    	return (int) x;
    }
    
    
    public int getY()
    {
    	return (int) y;
    }
    

    void move()
    {
        y += dy;
        x += dx;
    }
    

    boolean isOutside()
    {
        // Allows 8 pixels past the top and left edges but none past the right and bottom edges.
        return (y < -8 || y > GameScreen.screenHeight
                || x < -8 || x > GameScreen.screenWidth);
    }
    
}
