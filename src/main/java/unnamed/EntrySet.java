package unnamed;

/**
 * Множество пар ключ-значение в таблице.
 *
 * @see Table#entrySet()
 */
public interface EntrySet extends Collection
{
	/**
	 * Number of pairs the iterator yields.
	 */
	int size();
	
	Cursor iterator();
}
