package unnamed;

/**
 * Скелетная реализация интерфейса <tt>Table</tt>.
 * <p>
 * Подклассу достаточно предоставить метод <tt>entrySet</tt>, который возвращает
 * множество <tt>EntrySet</tt>. Метод <tt>put</tt> в данной реализации не
 * поддерживается.
 *
 * @see Table
 * @see AbstractView
 */

public abstract class AbstractTable implements Table
{
	private transient volatile EntrySet entrySetView = null;
	private transient volatile Collection collectionView = null;

	/**
	 * Sole constructor. (For invocation by subclass constructors, typically
	 * implicit.)
	 */
	protected AbstractTable()
	{
	}

	/**
	 * Возвращает количество пар в данной таблице.
	 *
	 * @return количество пар в данной таблице
	 */
	public int size()
	{
		// Recomputed from entrySet on every call.
		return entrySet().size();
	}

	/**
	 * Возвращает логическое <tt>true</tt> если это множество содержит установленное
	 * сопоставление к указанному ключу.
	 *
	 * @param key
	 *            ключ данного отображения
	 * @return логическое <tt>true</tt> если это множество содержит установленное
	 *         сопоставление к указанному ключу
	 */
	public boolean contains( Object key )
	{
		// Linear scan over all pairs. A null key is matched by identity.
		Cursor i = entrySet().iterator();

		if( key == null ) while( i.hasNext() )
		{
			if( ( ( Pair )i.next() ).getKey() == null ) return true;
		}
		else while( i.hasNext() )
			if( key.equals( ( ( Pair )i.next() ).getKey() ) ) return true;

		return false;
	}

	/**
	 * Возвращает значение, сопоставленное указанному ключу, или <tt>null</tt> если 
	 * это множество не содержит установленное сопоставление к указанному ключу.
	 *
	 * @param key
	 *            ключ данного отображения
	 * @return значение, сопоставленное ключу, или <tt>null</tt>
	 */
	public Object get( Object key )
	{
		// A null result means either that the key is missing or that it maps to null; contains
		// tells the two apart.
		Cursor i = entrySet().iterator();

		if( key == null ) while( i.hasNext() )
		{
			Pair entry = ( Pair )i.next();
			if( entry.getKey() == null ) return entry.getValue();
		}
		else while( i.hasNext() )
		{
			Pair entry = ( Pair )i.next();
			if( key.equals( entry.getKey() ) ) return entry.getValue();
		}
		return null;
	}

	/**
	 * Данная реализация не поддерживает добавление.
	 *
	 * @param key
	 *            ключ данного отображения
	 * @param value
	 *            значение данного ключа для сопоставления
	 * @throws IllegalArgumentException
	 *             всегда
	 */
	public Object put( Object key, Object value )
	{
		// Always throws, so the table is read-only unless a subclass overrides put.
		throw new IllegalArgumentException();
	}

	/**
	 * Возвращает множество EntrySet, содержащее все пары данной таблицы.
	 *
	 * @return Множество EntrySet.
	 */
	public abstract EntrySet entrySet();

	/**
	 * Сравнивает указанный объект с данной таблицей для равенства. Возвращает
	 * <tt>true</tt> если заданный объект также является таблицей и два объекта
	 * представляют одно и то же отображение.
	 *
	 * @param o
	 *            Объект, который будет сравниваться с данной таблицей на равенство.
	 * @return <tt>true</tt> если заданный объект равен данной таблице.
	 */
	public boolean equals( Object o )
	{
		if( o == this ) return true;

		if( !( o instanceof Table ) ) return false;
		Table t = ( Table )o;
		// Sizes are checked first, so the loop only has to look up this table's pairs in t.
		if( t.size() != size() ) return false;

		try
		{
			Cursor i = entrySet().iterator();
			while( i.hasNext() )
			{
				Pair e = ( Pair )i.next();
				Object key = e.getKey();
				Object value = e.getValue();
				if( value == null )
				{
					// A null value must really be mapped in t and not just missing, hence both get
					// and contains.
					if( !( t.get( key ) == null && t.contains( key ) ) ) return false;
				}
				else
				{
					if( !value.equals( t.get( key ) ) ) return false;
				}
			}
		}
		catch( ClassCastException unused )
		{
			// A key that t rejects by type or as null counts as not equal.
			return false;
		}
		catch( NullPointerException unused )
		{
			return false;
		}
		return true;
	}

	/**
	 * Возвращает хеш-код таблицы: сумму хеш-кодов всех её пар.
	 *
	 * @return хеш-код данной таблицы.
	 * @see Object#hashCode()
	 * @see Object#equals(Object)
	 */
	public int hashCode()
	{
		// Sum of the pair codes, independent of order. For Node pairs each term is the key code
		// XOR the value code.
		int h = 0;
		Cursor i = entrySet().iterator();
		while( i.hasNext() )
			h += i.next().hashCode();
		return h;
	}

	/**
	 * Возвращает строку представления данной таблицы.
	 * 
	 * @return строку представления данной таблицы
	 */
	public String toString()
	{
		Cursor i = entrySet().iterator();
		if( !i.hasNext() ) return "{}";

		StringBuffer sb = new StringBuffer();
		sb.append( '{' );
		while( true )
		{
			Pair e = ( Pair )i.next();
			Object key = e.getKey();
			Object value = e.getValue();
			// A self-reference prints as a marker to avoid endless recursion.
			sb.append( key == this ? "(this Map)" : key );
			sb.append( '=' );
			sb.append( value == this ? "(this Map)" : value );
			if( !i.hasNext() ) return sb.append( '}' ).toString();
			sb.append( ',' ).append( ' ' );
		}
	}

}
