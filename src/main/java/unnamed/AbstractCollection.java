package unnamed;

/**
 * Скелетная реализация интерфейса Collection; подклассы реализуют
 * методы iterator и size.
 *
 * @see Collection
 * @see Table
 * @see EntrySet
 * @see #iterator
 * @see #size
 */
public abstract class AbstractCollection implements Collection
{

	/**
	 * Единственный конструктор. Обычно используется в подклассах конструкторов.
	 */
	protected AbstractCollection()
	{
	}

	/**
	 * Возвращает итератор над элементами данной коллекции.
	 *
	 * @return an iterator над элементами данной коллекции
	 */
	public abstract Cursor iterator();

	/**
	 * Возвращает количество элементов в данной коллекции.
	 *
	 * @return количество элементов в данной коллекции
	 */
	public abstract int size();

	/**
	 * Данная реализация проходит итератором по всем элементам коллекции и
	 * проверяет на равенство каждый из элементов с указанным объектом.
	 *
	 */
	public boolean contains(Object o) {
		// A null is matched by identity; otherwise o.equals decides, so o's idea of equality
		// applies rather than the elements'.
		Cursor it = iterator();
		if (o==null) {
			while (it.hasNext())
				if (it.next()==null)
					return true;
		} else {
			while (it.hasNext())
				if (o.equals(it.next()))
					return true;
		}
		return false;
	}

	/**
	 * Возвращает строку представления данной коллекции. Строка состоит из списка
	 * элементов в том порядке, в котором они возвращены итератором,
	 * заключенного в квадратные скобки (<tt>"[]"</tt>). Соседние элементы
	 * разделены символами <tt>", "</tt> (запятая и пробел). Элементы преобразуются
	 * в строки с помощью <tt>String.valueOf(Object)</tt>.
	 *
	 * @return a строку представления данной коллекции
	 */
	public String toString() {
		Cursor it = iterator();
		// An empty collection prints as "[]".
		if (!it.hasNext())
			return "[]";

		StringBuffer sb = new StringBuffer();
		sb.append('[');
		while (true) {
			Object e = it.next();
			// A self-reference prints as a marker instead of recursing back into this toString.
			sb.append(e == this ? "(this Collection)" : e);
			if (!it.hasNext())
				return sb.append(']').toString();
			sb.append(',').append(' ');
		}
	}
}
