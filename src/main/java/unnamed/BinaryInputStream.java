package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * BinaryInputStream передаёт чтение и закрытие оборачиваемому потоку байтов,
 * как ReaderWrapper делает для потоков символов.
 *
 * @see RecordInputStream
 */
public class BinaryInputStream extends InputStream
{
	/* Оборачиваемый поток, которому передаются все вызовы */
	protected InputStream in;

	/**
	 * создание рассматриваемой обертки
	 *
	 * @param stream
	 *            оборачиваемый поток байтов
	 */
	protected BinaryInputStream( InputStream stream )
	{
		in = stream;
	}

	/**
	 * @return -1, если достигнут конец потока. Иначе прочитанный байт
	 */
	public int read() throws IOException
	{
		return in.read();
	}

	/**
	 * @return -1, если достигнут конец потока. Иначе число прочитанных байтов
	 */
	public int read( byte[] buffer, int offset, int length ) throws IOException
	{
		// Both methods return whatever the wrapped stream returns, so a short count or -1 reaches
		// the caller unchanged.
		return in.read( buffer, offset, length );
	}

	/**
	 * Закрыть поток вместе с оборачиваемым.
	 */
	public void close() throws IOException
	{
		// Closing this wrapper always closes the wrapped stream as well.
		in.close();
	}
}
