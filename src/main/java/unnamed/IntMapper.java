package unnamed;

/**
 * Отображение целого числа в целое число.
 */
public interface IntMapper
{
	/**
	 * Возвращает значение, сопоставленное заданному числу.
	 *
	 * @param key
	 *            исходное число
	 * @return сопоставленное число
	 */
	int map( int key );
}
