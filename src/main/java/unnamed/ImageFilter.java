package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Попиксельная обработка изображений.
 */
public final class ImageFilter
{
	private ImageFilter()
	{
	}

	/**
	 * Возвращает новое изображение с прозрачностью, каждый пиксель ARGB которого
	 * пропущен через фильтр.
	 *
	 * @param source
	 *            исходное изображение
	 * @param filter
	 *            фильтр цвета
	 * @return обработанная копия
	 */
	public static Image apply( Image source, ColorFilter filter )
	{
		int w = source.getWidth();
		int h = source.getHeight();
		int[] pixels = new int[w * h];
		source.getRGB( pixels, 0, w, 0, 0, w, h );
		for( int i = 0; i < pixels.length; i++ )
			pixels[i] = filter.dimColor( pixels[i] );
		// The true flag keeps whatever alpha byte the filter returned, so the filter decides
		// transparency as well as colour.
		return Image.createRGBImage( pixels, w, h, true );
	}
}
