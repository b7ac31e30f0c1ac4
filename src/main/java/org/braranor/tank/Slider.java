/*
 * Full-screen number picker from 0 to a maximum. Arrow or 4/6 keys change the value, held keys
 * step faster, and 5 or fire reports the choice to the stored listener, while 0 clears it.
 * setMaximum should run before each use, since it sets the bar scale and resets the value. paint
 * draws the value as a proportional bar, with the number, title and hint as outlined text.
 */
package org.braranor.tank;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import unnamed.GraphicsUtil;

public final class Slider extends Canvas 
{
    /**
     * Passed to the listener on confirmation so the listener can tell a slider choice apart from
     * menu commands.
     */
    public static Command selectCommand = new Command("Select", Command.OK, 0);
    
    private CommandListener listener;
    private String title = "";
    private String hint = "";
    private int value = 0;
    private final int width;
    private int maximum;
    private double pixelsPerStep;
    private int fontHeight = Font.getDefaultFont().getHeight();
    
    /** Ускорение изменение значения при зажатии клавиши */
    private double repeatStep = 1.0;
    

    public Slider(int maximum)
    {
        setFullScreenMode(true);
        width = getWidth();
        this.maximum = 1;
        // Until setMaximum runs, one step spans the whole bar.
        pixelsPerStep = width - 3;
    }
    
    /**
     * Устанавливает подсказку, например название значения которое мы меняем.
     * Отображается в левом нижнем углу на шрифте по умолчанию.
     */
    public final void setHint(String hint)
    {
    	this.hint = hint;
    }
    
    
    public final void setMaximum(int maximum)
    {
        this.maximum = maximum;
        // With a 240-pixel screen and maximum 4, each unit is 237 / 4 = 59.25 pixels; value resets
        // to 0 so an old choice cannot exceed the new range.
        pixelsPerStep = (double) (width - 3) / maximum;
        value = 0;
    }
    
    
    public final void setCommandListener(CommandListener commandListener)
    {
        this.listener = commandListener;
    }
    

    protected final void paint(Graphics g)
    {
        GraphicsUtil.fillGradient(g, 0, 0, getWidth(), getHeight(), 0xFFFFCC, 0xCCFFFF, true);
        g.setColor(0x6600);
        g.drawRect(1, 4 + fontHeight, width - 3, 19);
        // Fill width grows with value and stays inside the frame drawn just above it.
        GraphicsUtil.fillGradient(
                g, 3, 6 + fontHeight,
                (int) (pixelsPerStep * value) - 3, 16, 0xff00, 0x8000, true);
        GameScreen.drawOutlinedText(g,
                value + "", 3, 3, 0xFF0000, 0xffff00, Graphics.TOP | Graphics.LEFT);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
        GameScreen.drawOutlinedText(
                g, title, 8, getHeight() - 8, 0x990000, 0xffff99, Graphics.BASELINE | Graphics.LEFT);
        g.setFont(Font.getDefaultFont());
        GameScreen.drawOutlinedText(
                g, hint, 8, getHeight() - 12 - fontHeight, 0x9900, 0x99FFFF, Graphics.BASELINE | Graphics.LEFT);
    }
    

    protected final void keyPressed(int keyCode)
    {
        int event = getGameAction(keyCode);
        if (event == Canvas.LEFT || keyCode == KEY_NUM4)
        {
            if (--value < 0)
            {
                value = 0;
            }
        }
        if (event == Canvas.RIGHT || keyCode == KEY_NUM6)
        {
            // Value may reach maximum itself, so the range is 0 to maximum inclusive.
            if (++value >= maximum)
            {
                value = maximum;
            }
        }
        // Confirmation goes only to the listener stored by setCommandListener; without one, the
        // key just repaints.
        if ((event == Canvas.FIRE || keyCode == KEY_NUM5) && listener != null)
        {
            listener.commandAction(selectCommand, this);
        }
        if (keyCode == KEY_NUM0)
        {
            value = 0;
        }
        repaint();
    }
    
    protected final void keyRepeated(int keyCode)
    {
        int event = getGameAction(keyCode);
        if (event == Canvas.LEFT || keyCode == KEY_NUM4)
        {
            if ((value -= (int) repeatStep) < 0)
            {
                value = 0;
            }
        }
        if (event == Canvas.RIGHT || keyCode == KEY_NUM6)
        {
            if ((value += (int) repeatStep) >= maximum)
            {
                value = maximum;
            }
        }
        // Each repeat event adds 0.2 to the step, which is truncated to a whole number, so a held
        // key moves by 1 at first and by larger jumps the longer it is held.
        repeatStep += 0.2;
        repaint();
    }
    
    protected final void keyReleased(int keyCode)
    {
    	// Releasing any key returns to single steps for the next hold.
    	repeatStep = 1;
    }
    

    /**
     * @return Значение которое установил игрок
     */
    public final int getValue()
    {
        return value;
    }
    
}
