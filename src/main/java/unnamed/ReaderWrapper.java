package unnamed;

import java.io.IOException;
import java.io.Reader;

/**
 * ReaderWrapper делает возможным присоединение дополнительных обязанностей или
 * поведений к Reader экземпляру динамично.
 *
 */
public abstract class ReaderWrapper extends Reader
{
	/* Оборачиваемый поток чтения, которому передаются все вызовы */
	protected Reader in;

	/**
	 * создание рассматриваемой обертки
	 *
	 * @param reader
	 *            оборачиваемый поток чтения
	 */
	protected ReaderWrapper( Reader reader )
	{
		in = reader;
	}

	/**
	 * @return -1, если достигнут конец потока. Иначе код прочитанного символа
	 */
	public int read() throws IOException
	{
		// Every call goes straight to in, never through this object's other methods, so in must be
		// set before first use.
		return in.read();
	}

	/**
	 * @return -1, если достигнут конец потока. Иначе число прочитанных символов
	 */
	public int read( char[] buffer, int offset, int length ) throws IOException
	{
		return in.read(buffer, offset, length);
	}

	/**
	 * @return -1, если достигнут конец потока. Иначе число прочитанных символов
	 */
	public int read( char[] buffer ) throws IOException
	{
		// Uses in's three-argument read; an override of read(char[], int, int) in a subclass is
		// bypassed here.
		return in.read(buffer, 0, buffer.length);
	}

	/**
	 * Пропустить символы во входном потоке.
	 * 
	 * @param n
	 *            Число символов, которые следует пропустить
	 */
	public long skip( long n ) throws IOException
	{
		// The count actually skipped comes from the wrapped reader and may be less than n.
		return in.skip(n);
	}

	/**
	 * @return Готовность чтения из потока
	 */
	public boolean ready() throws IOException
	{
		return in.ready();
	}

	/**
	 * Поддерживает ли поток пометку.
	 * 
	 * @return true, если поток поддерживает пометку
	 */
	public boolean markSupported()
	{
		return in.markSupported();
	}

	/**
	 * Поставить пометку в текущей позиции входного потока.
	 * 
	 * @param readAheadLimit
	 *            число символов, которые можно прочитать с сохранением пометки
	 */
	public void mark( int readAheadLimit ) throws IOException
	{
		in.mark(readAheadLimit);
	}

	/**
	 * Вернуть входной поток к позиции пометки.
	 */
	public void reset() throws IOException
	{
		in.reset();
	}

	/**
	 * Закрыть поток чтения.
	 */
	public void close() throws IOException
	{
		// Closing the wrapper also closes the wrapped reader.
		in.close();
	}
}
