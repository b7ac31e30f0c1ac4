/*
 * Full-screen progress display shown while the game starts: it paints a gradient background, the
 * tank image and a frame whose fill grows with progress. The owner calls advance after each setup
 * step, and each call redraws at once; run steps the same way by itself every 100 ms.
 */
package org.braranor.tank;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GraphicsUtil;

final class LoadingCanvas extends Canvas implements Runnable
{
    private final int frameCount;
	private final double pixelsPerStep;
	private double progress;
	private Image tankImage;
	private final int width;
	private final int height;
	
	
	LoadingCanvas(int stages)
	{
		setFullScreenMode(true);
        // Bar space is the screen width less margins, split into 18 steps; on a 240-pixel screen
        // that is 230 / 18, about 12.8 pixels per step.
        pixelsPerStep = ((double) getWidth() - 10f) / 18f;
		frameCount = 18;
		width = getWidth();
		height = getHeight();
        try 
		{
			tankImage = Image.createImage("/res/tank.png");
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		progress = 0;
	}
	
	
	protected final void paint(Graphics g)
	{
		GraphicsUtil.fillGradient(g, 0, 0, width, height,
	    		0xCCFFFF,
	    		0xFFFFCC,
	    		true);
    	g.drawImage(tankImage, width / 2, height / 3, Graphics.HCENTER | Graphics.VCENTER);
        g.setColor(0x8000);
        g.drawRect(3, (height << 1) / 3, width - 6, 19);
        GraphicsUtil.fillGradient(g,
                5, ((height << 1) / 3) + 2,
                (int) (pixelsPerStep * progress) - 3, 16, 0x8000, 0xff00, true);
    }
	
	
	final void advance()
	{
		progress++;
		// Progress wraps to 0 after the eighteenth step, so the bar restarts instead of running
		// past its frame.
		if (progress >= frameCount)
		{
			progress = 0;
		}
		repaint();  // Перерисовываем
		// serviceRepaints waits for the pending paint, so each step is shown even while the caller
		// keeps the thread busy with setup.
		serviceRepaints();
	}


	public final void run()
	{
		while (true)
		{
        	advance();
        	try
        	{
        		Thread.sleep(100);
        	}
        	catch (InterruptedException e){}
		}
	}

}
