package unnamed;

import java.util.NoSuchElementException;

/**
 * Абстрактный итератор по узлам таблицы Store.
 */
public abstract class Cursor
{
	/**
	 * next is the node to hand out, null when the table is exhausted; index is the next bucket to
	 * scan.
	 */
	Node next;					// следующий вход для возвращения
	int modCount;				// ожидаемый счетчик
	int index;					// текущий слот
	private final Store store;

	/**
	 * @return <code>true</code>, если итератор может вернуть ещё элементы.
	 */

	public boolean hasNext()
	{
		if( next != null ) return true;
		return false;
	}

	/**
	 * @return следующий элемент коллекции.
	 */

	public abstract Object next();

	Cursor( Store store )
	{
		this.store = store;
		// Snapshot of the store's modification count, compared on every nextNode call.
		modCount = store.modCount;
		if( store.count > 0 )
		{
			// advance to first entry
			Node[] array = store.table;
			// Skips empty buckets up to the first chain head. With size 0, next stays null and
			// hasNext is false.
			while( index < array.length )
			{
				if( ( this.next = array[index++] ) != null ) break;
			}
		}
	}

	/**
	 * Возвращает следующий узел и переходит к последующему.
	 * 
	 * @exception IllegalArgumentException
	 *                if the table was modified during iteration.
	 * @exception NoSuchElementException
	 *                if no more nodes exist.
	 */
	Node nextNode()
	{
		// таблица изменилась во время обхода
		if( store.modCount != modCount ) throw new IllegalArgumentException();
		Node current;
		if( ( current = this.next ) == null ) throw new NoSuchElementException();
		// At the end of a chain, moves on to the next non-empty bucket.
		if( ( this.next = current.next ) == null )
		{
			Node[] table = store.table;
			while( index < table.length )
			{
				if( ( this.next = table[index++] ) != null ) break;
			}
		}
		return current;
	}
}
