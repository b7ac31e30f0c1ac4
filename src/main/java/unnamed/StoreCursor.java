package unnamed;

/**
 * Итератор по узлам таблицы Store; метод next() возвращает сами узлы.
 *
 * @see Cursor
 */
final class StoreCursor extends Cursor
{
	/**
	 * The byte argument only gives this constructor its own signature and is ignored.
	 */
	private StoreCursor(Store table, byte key){
		super( table );
	}

	/**
	 * Возвращает следующий узел таблицы.
	 * 
	 */
	public final Object next()
	{
		// Returns the Node itself, which also serves as the Pair.
		return nextNode();
	}

	/** 
	 * Создаёт итератор по узлам указанной таблицы.
	 */
	StoreCursor(Store store){
		this(store, ( byte )0 );
	}
}
