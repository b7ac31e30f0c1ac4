package unnamed;

import java.io.IOException;
import java.io.Reader;

/**
 * Таблица свойств: пары ключ-значение, загружаемые из текста.
 *
 * @see LineReader
 */
public class PropertyMap extends Store
{
	/**
	 * Загружает пары из потока символов. Каждая логическая строка делится на ключ и
	 * значение первым символом '=', ':' или пробелом; пробелы вокруг разделителя
	 * отбрасываются.
	 *
	 * @param reader
	 *            источник символов
	 * @throws IOException
	 *             если чтение из потока не удалось
	 */
	public void load( Reader reader ) throws IOException
	{
		LineReader lr = new LineReader( this, reader );
		int limit;
		while( ( limit = lr.readLine() ) >= 0 )
		{
			char[] line = lr.lineBuffer;
			int keyLength = 0;
			// The key ends at the first '=', ':', space, tab or form feed.
			while( keyLength < limit && "=: \t\f".indexOf( line[keyLength] ) < 0 )
				keyLength++;
			// Blanks after the key, then one '=' or ':', then blanks before the value.
			int valueStart = keyLength;
			while( valueStart < limit && " \t\f".indexOf( line[valueStart] ) >= 0 )
				valueStart++;
			// Only one '=' or ':' is consumed, so the line "a==b" gives the value "=b".
			if( valueStart < limit && ( line[valueStart] == '=' || line[valueStart] == ':' ) )
			{
				valueStart++;
				while( valueStart < limit && " \t\f".indexOf( line[valueStart] ) >= 0 )
					valueStart++;
			}
			// A line with no separator gets an empty value, as "flag" gets "". A repeated key
			// keeps the last value.
			put( new String( line, 0, keyLength ), new String( line, valueStart, limit - valueStart ) );
		}
	}
}
