package unnamed;

import java.io.Writer;

/**
 * Потокобезопасный Writer, накапливающий символы в буфере, который
 * автоматически увеличивается по мере надобности.
 *
 * @see PropertyMap
 */
public final class CharBufferWriter extends Writer
{
	private char[] buf; // буфер для записи

	private int count; // количество записанных символов

	/**
	 * конструктор создает новый CharBufferWriter с буфером на 32 символа,
	 * который автоматически увеличивается по ходу.
	 */
	public CharBufferWriter()
	{
		this( 32 );
	}

	/*
	 * конструктор создает новый CharBufferWriter с буфером заданного размера.
	 */
	private CharBufferWriter(int size)
	{
		buf = new char[size];
	}

	/** Записывает один символ. */
	public final void write( int c )
	{
		// Every write and read holds lock, so a write in progress is never seen half done.
		synchronized( lock )
		{
			int newCount = count + 1;
			// Grows to the larger of double the size and the size needed. With 32 slots, writing
			// 40 characters grows it to 64; writing 100 grows it to 100.
			if( newCount > buf.length ) buf = LineReader.copyOf( buf, Math.max( buf.length << 1, newCount ) );
			// Only the low 16 bits of c are kept.
			buf[count] = ( char )c;
			count = newCount;
		}
	}

	/** Записывает часть массива символов. */
	public final void write( char[] cbuf, int off, int len )
	{
		// off + len < 0 catches int overflow of the sum.
		if( off < 0 || off > cbuf.length || len < 0 || off + len > cbuf.length || off + len < 0 ) throw new IndexOutOfBoundsException();

		if( len == 0 ) return;

		synchronized( lock )
		{
			int newCount = count + len;
			if( newCount > buf.length ) buf = LineReader.copyOf( buf, Math.max( buf.length << 1, newCount ) );
			System.arraycopy( cbuf, off, buf, count, len );
			count = newCount;
		}
	}

	/** Записывает часть строки. */
	public final void write( String str, int off, int len )
	{
		synchronized( lock )
		{
			int newCount = count + len;
			if( newCount > buf.length ) buf = LineReader.copyOf( buf, Math.max( buf.length << 1, newCount ) );
			// Bounds are left to getChars; if it throws, count stays unchanged.
			str.getChars( off, off + len, buf, count );
			count = newCount;
		}
	}

	/**
	 * Возвращает копию записанных символов.
	 *
	 * @return массив записанных символов
	 */

	public final char[] toCharArray()
	{
		char[] arr;
		synchronized( lock )
		{
			// A copy of exactly count characters, not the buffer itself.
			arr = LineReader.copyOf( buf, count );
		}
		return arr;
	}

	/**
	 * Возвращает записанные символы в виде строки.
	 *
	 * @return строка из записанных символов
	 */

	public final String toString()
	{
		synchronized( lock )
		{
			return new String( buf, 0, count );
		}
	}

	/**
	 * Ничего не делает.
	 */

	public final void flush()
	{
	}

	/**
	 * Ничего не делает; запись возможна и после закрытия.
	 */

	public final void close()
	{
	}
}
