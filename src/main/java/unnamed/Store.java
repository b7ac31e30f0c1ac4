package unnamed;

/**
 * Хеш-таблица: пары хранятся в цепочках узлов Node, по цепочке на слот.
 * Допускается ключ <tt>null</tt>.
 *
 * @see Table
 * @see Cursor
 * @see StoreView
 */
public class Store extends AbstractTable
{
	/** Слоты таблицы; в каждом начало цепочки узлов или <tt>null</tt> */
	Node[] table = new Node[16];

	/** Счетчик изменений, по которому итератор замечает добавление во время обхода */
	int modCount;

	/** Количество пар в таблице */
	int count;

	/** Хеш-код ключа; у ключа <tt>null</tt> он 0. */
	private static int hash( Object key )
	{
		return ( key == null ) ? 0 : key.hashCode();
	}

	/** Слот текущей таблицы для хеш-кода. */
	private int slot( int hash )
	{
		// Masking the sign bit keeps the slot non-negative. For example, hash -17 becomes
		// 0x7FFFFFEF.
		return ( hash & 0x7FFFFFFF ) % table.length;
	}

	/**
	 * Возвращает узел, хранящий указанный ключ, или <tt>null</tt>.
	 *
	 * @param key
	 *            ключ, может быть <tt>null</tt>
	 * @return узел с этим ключом или <tt>null</tt>
	 */
	Node getNode( Object key )
	{
		int hash = hash( key );
		for( Node e = table[slot( hash )]; e != null; e = e.next )
		{
			// The identity test also covers the null key, which is never passed to equals.
			if( e.hash == hash && ( e.key == key || ( key != null && key.equals( e.key ) ) ) ) return e;
		}
		return null;
	}

	/**
	 * Сопоставляет значение ключу. Прежнее значение ключа заменяется.
	 *
	 * @param key
	 *            ключ, может быть <tt>null</tt>
	 * @param value
	 *            значение ключа
	 * @return прежнее значение ключа или <tt>null</tt>, если его не было
	 */
	public Object put( Object key, Object value )
	{
		Node e = getNode( key );
		if( e != null )
		{
			Object old = e.value;
			e.value = value;
			return old;
		}
		// Once the pairs exceed three quarters of the slots, the table doubles and every node
		// moves to the slot of its hash in the new table.
		if( count >= table.length * 3 / 4 )
		{
			// With 16 slots, adding a new key when count is 12 (the 13th key) doubles the table to
			// 32.
			Node[] old = table;
			table = new Node[old.length << 1];
			for( int i = 0; i < old.length; i++ )
			{
				for( Node n = old[i]; n != null; )
				{
					Node next = n.next;
					// slot already uses the new table length, because table was replaced above.
					int index = slot( n.hash );
					n.next = table[index];
					table[index] = n;
					n = next;
				}
			}
		}
		int hash = hash( key );
		int index = slot( hash );
		// New nodes go to the front of their chain.
		table[index] = new Node( hash, key, value, table[index] );
		count++;
		// Only adding a key changes modCount. Replacing a value in place does not stop a running
		// iterator.
		modCount++;
		return null;
	}

	/**
	 * Возвращает множество пар данной таблицы.
	 *
	 * @return множество EntrySet, которое читает таблицу напрямую
	 */
	public EntrySet entrySet()
	{
		return new StoreView( this );
	}
}
