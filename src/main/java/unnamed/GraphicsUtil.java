package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Вспомогательные операции рисования.
 */
public final class GraphicsUtil
{
	private GraphicsUtil()
	{
	}

	/**
	 * Заливает прямоугольник цветами, плавно переходящими от первого ко второму.
	 * Прямоугольник с шириной или высотой 0 и меньше не рисуется.
	 *
	 * @param g
	 *            где рисовать
	 * @param fromColor
	 *            цвет 0xRRGGBB в начале
	 * @param toColor
	 *            цвет 0xRRGGBB в конце
	 * @param vertical
	 *            <tt>true</tt> - переход сверху вниз, иначе слева направо
	 */
	public static void fillGradient( Graphics g, int x, int y, int width, int height, int fromColor, int toColor, boolean vertical )
	{
		if( width <= 0 || height <= 0 ) return;
		int steps = vertical ? height : width;
		for( int i = 0; i < steps; i++ )
		{
			// Each channel runs linearly from fromColor at step 0 to toColor at the last step.
			int color = 0;
			// Only the three low bytes are mixed. The top byte of both inputs is ignored, and the
			// result always has 0 there.
			for( int shift = 0; shift <= 16; shift += 8 )
			{
				int from = ( fromColor >> shift ) & 0xFF;
				int to = ( toColor >> shift ) & 0xFF;
				// Integer division sets each channel. For example, with from 0, to 255 and 4
				// steps, the values are 0, 63, 127 and 191.
				color |= ( from + ( to - from ) * i / steps ) << shift;
			}
			g.setColor( color );
			if( vertical ) g.drawLine( x, y + i, x + width - 1, y + i );
			else g.drawLine( x + i, y, x + i, y + height - 1 );
		}
	}

	/**
	 * Возвращает масштабированную копию изображения с сохранением прозрачности.
	 *
	 * @param source
	 *            исходное изображение
	 * @param width
	 *            ширина копии
	 * @param height
	 *            высота копии
	 * @return масштабированная копия
	 */
	public static Image resize( Image source, int width, int height )
	{
		int w = source.getWidth();
		int h = source.getHeight();
		int[] pixels = new int[w * h];
		// getRGB fills ARGB values, so the copy keeps the source alpha.
		source.getRGB( pixels, 0, w, 0, 0, w, h );
		// Each pixel of the copy takes the source pixel that falls at the same relative place.
		int[] scaled = new int[width * height];
		for( int row = 0; row < height; row++ )
			for( int col = 0; col < width; col++ )
				scaled[row * width + col] = pixels[row * h / height * w + col * w / width];
		return Image.createRGBImage( scaled, width, height, true );
	}
}
