package unnamed;

/**
 * Переопределение реализации методов <tt>equals</tt> и <tt>hashCode</tt> для множеств
 * <tt>EntrySet</tt> в абстрактных представлениях.
 *
 * @see Collection
 * @see Table
 * @see EntrySet
 * @see #equals
 * @see #hashCode
 */
public abstract class AbstractView extends AbstractCollection implements EntrySet
{
	/**
	 * Единственный конструктор. Вызывается конструкторами подклассов.
	 */
	protected AbstractView() {
	}
	
	/**
	 * Сравнение объектов EntrySet на равенство.
	 * <p>
	 *
	 * Чтобы сравнение было истинным, заданный объект должен быть экземпляром EntrySet,
	 * иметь то же число элементов, и каждый его элемент должен содержаться
	 * в данном множестве.
	 * 
	 * @param obj
	 *            object to be compared for equality with this set
	 * @return true если заданный объект эквивалентен данному множеству
	 */
	public boolean equals( Object obj ) {
		if(obj == this) return true;
		if(!(obj instanceof EntrySet)) return false;

		// Only the sizes, and whether each element of the other set is contained in this one, are
		// compared.
		final Collection compare = (Collection)obj;
		if(compare.size() == size()) {
			try	{
				// contains may throw ClassCastException or NullPointerException on foreign
				// elements; both count as not equal.
				final Cursor i = compare.iterator();
				while (i.hasNext()) if(!contains(i.next())) return false;
				return true;
			}
			catch (ClassCastException unused) { return false; }
			catch (NullPointerException unused) { return false; }
		}
		else return false;
	}

	/**
	 * Возвращает сумму hashCode() элементов множества. Элементы, равные null, не
	 * вносят вклад в сумму.
	 * 
	 * @return hash code для данного множества
	 */
	public int hashCode() {
		// The sum does not depend on iteration order, so equal sets give equal codes.
		int h = 0;
		for(Cursor i = iterator();i.hasNext();) {
			Object next;
			if((next = i.next()) != null)
				h += next.hashCode();
		}
		return h;
	}

}
