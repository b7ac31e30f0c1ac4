/*
 * Loads the game's sprites from the jar once, derives extra frames from some of them, and keeps
 * the results in a Vector that getImage reads by fixed index 0 to 10. The constructor's order of
 * addElement calls fixes those indices, so a caller's index must match the slot added at that
 * point. Mutable MIDP images are opaque, so each composed image is first filled with magenta
 * (0xFF00FF) as a key colour. makeMagentaTransparent then turns that key into real transparency,
 * and the mirror, explosion, car and dot images all rely on this step.
 */
package org.braranor.tank;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.GraphicsUtil;

/**
 * Содержит и создаёт все графические ресурсы
 */
public final class ImageBank
{
    /**
     * Number of cells in the car strip at slot 5: one per palette entry plus the two halves of the
     * untinted car, so 10 + 2 = 12.
     */
    public static final int colorCount;
    // 0 - tank
    // 1 - enhTank - перекрашиваем из танка
    private Vector images = new Vector();
    /**
     * Per-channel multipliers for red, green and blue used by tint; each row yields one recoloured
     * car cell, with 1.0 keeping a channel and 0.0 removing it.
     */
    private static final double[][] palette = 
        {{1.0, 0.0, 0.0}, {1.0, 0.5, 0.0}, {1.0, 1.0, 0.0}, {0.5, 1.0, 0.0},
        {0.0, 1.0, 0.0}, {0.0, 1.0, 0.5}, {0.0, 1.0, 1.0}, {0.0, 0.5, 1.0},
        {0.0, 0.0, 1.0}, {0.3, 0.3, 0.3}};
    
    static
    {
        colorCount = palette.length + 2;
    }
    
    
    public ImageBank() throws IOException
	{
        // Распакуем (извлекаем из jar) графические ресурсы
        Image i = Image.createImage("/res/tank.png");
        images.addElement(i);
        
        // Копия танка, в которой красный канал заменён зелёным
        int w = i.getWidth();
        int h = i.getHeight();
        int[] buffer = new int[w * h];
        i.getRGB(buffer, 0, w, 0, 0, w, h);
        for (int x = 0; x < buffer.length; ++x)
        {
            // Alpha, green and blue keep their bytes and the green byte is copied into the red
            // position; for example 0xFF208040 becomes 0xFF808040.
            buffer[x] = buffer[x] & 0xFF000000 | ((buffer[x] >> 8) & 0xFF) << 16 | buffer[x] & 0xFFFF;
        }
        i = Image.createRGBImage(buffer, w, h, true);
        images.addElement(i);
        
        images.addElement(mirror(Image.createImage("/res/live.png")));// 2
        images.addElement(Image.createImage("/res/bomb.png"));// 3
        
        // Кадры взрыва: каждый следующий уменьшен вдвое и повёрнут
        Image boom = Image.createImage("/res/boom.png");

        int b = 4;
        // Strip of four 32-pixel cells; cell x is centred at x*32+16, so frame 0 sits at 16 and
        // frame 3 at 112.
        Image temp = Image.createImage(128, 32);
        Graphics g = temp.getGraphics();
        g.setColor(0xFF00FF);
        g.fillRect(0, 0, temp.getWidth(), temp.getHeight());
        for (int x = 0; x < b; ++x)
        {
            g.drawImage(boom, (x << 5) + 16, 16, Graphics.HCENTER | Graphics.VCENTER);
            // Each next frame is half the size and turned 90 degrees; the crop is width by width,
            // so the halved frame is taken as square.
            Image scaled = GraphicsUtil.resize(boom, boom.getWidth() / 2, boom.getHeight() / 2);
            boom = Image.createImage(scaled, 0, 0, scaled.getWidth(),
                        scaled.getWidth(), Sprite.TRANS_ROT90);
        }
        images.addElement(makeMagentaTransparent(temp));// 4
        
        Image car = Image.createImage("/res/car.png");
        w = car.getWidth();
        h = car.getHeight();
        // Each cell is half the source width; a 32-pixel car gives 16-pixel cells and a 12 * 16 =
        // 192-pixel strip.
        Image enhCar = Image.createImage(w / 2 * colorCount, h);
        g = enhCar.getGraphics();
        g.setColor(0xFF00FF);
        g.fillRect(0, 0, enhCar.getWidth(), enhCar.getHeight());
        // The whole car, holding two half-width frames, is right-aligned so it fills the last two
        // cells untinted.
        g.drawImage(car, enhCar.getWidth(), 0, Graphics.TOP | Graphics.RIGHT);
        // Only the left half is kept for tinting, and cells 0 to 9 each get one palette tint.
        car = Image.createImage(car, 0, 0, w / 2, h, Sprite.TRANS_NONE);
        int v = w / 2;
        for (int x = 0; x < palette.length; ++x)
        {
            g.drawImage(tint(car, palette[x]), v * x, 0, 0);
        }
        enhCar = makeMagentaTransparent(enhCar);
        images.addElement(enhCar);// 5
        
        images.addElement(Image.createImage("/res/fuel.png"));// 6
        images.addElement(Image.createImage("/res/man.png"));// 7
        images.addElement(Image.createImage("/res/mis.png"));// 8
        images.addElement(mirror(Image.createImage("/res/swiborg.png")));// 9
        // Slot 10: a 5-pixel red disc drawn on magenta so its corners end up transparent.
        temp = Image.createImage(5, 5);
        g = temp.getGraphics();
        g.setColor(0xFF00FF);
        g.fillRect(0, 0, temp.getWidth(), temp.getHeight());
        g.setColor(0xFF0000);
        g.fillArc(0, 0, 5, 5, 0, 360);
        temp = makeMagentaTransparent(temp);
        images.addElement(temp);// 10
    }
    
    
    public final Image getImage(int x)
    {
        // Throws for an index outside the eleven slots the constructor adds.
        return (Image) images.elementAt(x);
    }
    
    
    // Пурпурные пиксели (0xFF00FF) становятся полностью прозрачными
    private static Image makeMagentaTransparent(Image source)
    {
        int w = source.getWidth();
        int h = source.getHeight();
        int[] vs = new int[w * h];
        source.getRGB(vs, 0, w, 0, 0, w, h);
        int buffer = 0;
        
        for (int x = 0; x < vs.length; ++x)
        {
            buffer = vs[x];
            // Only the colour bits are compared, so a magenta pixel of any alpha becomes 0, fully
            // transparent.
            buffer &= 0xFFFFFF;
            if ( (buffer) == 0xFF00FF )
            {
                vs[x] = 0;
            }
        }
        source = Image.createRGBImage(vs, w, h, true);
        return source;
    }
    
    
    /**
     * Multiplies each colour channel by the matching factor and keeps alpha; with {1.0, 0.5, 0.0},
     * 0xFFC08040 becomes 0xFFC04000.
     */
    private static Image tint(Image src, double[] rgb)
    {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] vs = new int[w * h];
        src.getRGB(vs, 0, w, 0, 0, w, h);
        double r = rgb[0];
        double g = rgb[1];
        double bl = rgb[2];
        for (int x = 0; x < vs.length; ++x)
        {
            vs[x] = vs[x] & 0xFF000000 |
                (int) (((vs[x] >> 16) & 0xFF) * r) << 16 | 
                (int) (((vs[x] >> 8) & 0xFF) * g) << 8 |
                (int) ((vs[x] & 0xFF) * bl);
        }
        return Image.createRGBImage(vs, w, h, true);
    }
    
    
    /**
     * Returns an image twice as wide, with the original on the left and its horizontal mirror on
     * the right; areas left transparent by either copy show the magenta fill and are cleared
     * again.
     */
    private Image mirror(Image a)
    {
        int w = a.getWidth();
        int h = a.getHeight();
        Image temp = Image.createImage(w << 1, h);//2*w
        Graphics g = temp.getGraphics();
        g.setColor(0xFF00FF);
        g.fillRect(0, 0, w << 1, h);
        g.drawImage(a, 0, 0, 0);
        a = Image.createImage(a, 0, 0, w, h, Sprite.TRANS_MIRROR);
        g.drawImage(a, w, 0, 0);
        return makeMagentaTransparent(temp);
    }
    
}
