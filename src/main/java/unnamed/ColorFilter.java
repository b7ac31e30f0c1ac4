package unnamed;

/**
 * Отображение целого числа в целое число.
 */
public interface ColorFilter
{
	/**
	 * Возвращает значение, сопоставленное заданному числу.
	 *
	 * @param color
	 *            исходное число
	 * @return сопоставленное число
	 */
	int dimColor( int color );
}
