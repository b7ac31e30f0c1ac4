package unnamed;

/**
 * Узел цепочки хеш-таблицы: пара ключ-значение со ссылкой на следующий узел.
 *
 */
final class Node implements Pair
{
	/**
	 * Chain node. equals and hashCode ignore hash and next.
	 */
	final Object key;
	Object value;
	Node next;
	final int hash;

	/**
	 * Creates a new entry.
	 */
	Node( int hash, Object key, Object value, Node next )
	{
		this.value = value;
		this.next = next;
		this.key = key;
		this.hash = hash;
	}

	/**
	 * Возвращаем ключ пары.
	 * 
	 * @return Объект, являющийся ключом
	 */
	public final Object getKey()
	{
		return key;
	}

	/**
	 * Возвращаем значение пары.
	 * 
	 * @return Объект со значением ключа
	 */
	public final Object getValue()
	{
		return value;
	}

	/**
	 * Сравнивает указанный объект с данной парой на равенство. Возвращает значение
	 * <tt>true</tt> если данный объект также является парой и 
	 * два объекта представляют одну и ту же пару, то есть <tt>(e1.getKey()==null ?
	 * e2.getKey()==null : e1.getKey().equals(e2.getKey()))</tt> и 
	 * <tt>(e1.getValue()==null ? e2.getValue()==null : e1.getValue().equals(e2.getValue()))</tt>.
	 * 
	 * @param o
	 *            объект, который нужно сравнить с данной парой
	 * @return true если объект o эквивалентен данной паре
	 */
	public final boolean equals( Object o )
	{
		// Equal to any Pair with an equal key and value, not only to a Node.
		if( !( o instanceof Pair ) ) return false;
		Pair n = ( Pair )o;
		Object k1 = key;
		Object k2 = n.getKey();
		if( k1 == k2 || ( k1 != null && k1.equals( k2 ) ) )
		{
			Object v1 = value;
			Object v2 = n.getValue();
			if( v1 == v2 || ( v1 != null && v1.equals( v2 ) ) ) return true;
		}
		return false;
	}

	/**
	 * Возвращает хеш-код пары: XOR хеш-кодов ключа и значения.
	 *
	 * @return хеш-код данной пары.
	 * @see Object#hashCode()
	 * @see Table#hashCode
	 */

	public final int hashCode()
	{
		// XOR of the key and value codes, e.g. 6 ^ 3 = 5. Null counts as 0, so a pair whose key
		// and value share a code hashes to 0.
		return ( key == null ? 0 : key.hashCode() ) ^ ( value == null ? 0 : value.hashCode() );
	}

	/**
	 * Возвращает строку представления данной пары.
	 *
	 * @return строка представления данной пары.
	 */

	public final String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append(key).append( '=' );
		sb.append(value);
		return sb.toString();
	}
}
