package unnamed;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

/**
 * Операции над потоками символов.
 */
public final class StreamUtil
{
	private StreamUtil()
	{
	}

	/**
	 * Копирует символы из потока чтения в поток записи до конца потока чтения.
	 *
	 * @param reader
	 *            источник символов
	 * @param writer
	 *            приёмник символов
	 * @param bufferSize
	 *            размер буфера копирования; 0 или меньше - размер по умолчанию
	 * @throws IOException
	 *             если чтение или запись не удались
	 */
	public static void copy( Reader reader, Writer writer, int bufferSize ) throws IOException
	{
		char[] buffer = new char[bufferSize > 0 ? bufferSize : 256];
		int n;
		// Neither stream is closed here, so the caller still owns both.
		while( ( n = reader.read( buffer, 0, buffer.length ) ) >= 0 )
			writer.write( buffer, 0, n );
	}
}
