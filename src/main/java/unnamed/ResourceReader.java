package unnamed;

import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

/**
 * Читатель текстовых ресурсов из архива jar.
 *
 * @see RecordInputStream
 */
public class ResourceReader extends ReaderWrapper
{
	/**
	 * Конструктор, принимающий путь к ресурсу в архиве jar.
	 *
	 * @param resource
	 *            Путь к файлу
	 */
	public ResourceReader( String resource )
	{
		super(new InputStreamReader(ResourceReader.class.getResourceAsStream(resource)));
	}

	/**
	 * Конструктор, принимающий путь к ресурсу в архиве jar и кодировку,
	 * в которой будет прочитан файл. Если кодировка не поддерживается,
	 * используется кодировка по умолчанию.
	 * 
	 * @param resource
	 *            Путь к файлу
	 * @param encoding
	 *            Кодировка файла
	 */
	public ResourceReader( String resource, String encoding )
	{
		// The encoding fallback needs a try around the reader creation, and a super call cannot be
		// wrapped that way, so in is assigned after it.
		super(null);
		try
		{
			in = new InputStreamReader(ResourceReader.class.getResourceAsStream(resource), encoding);
		}
		catch(UnsupportedEncodingException e)
		{
			in = new InputStreamReader(ResourceReader.class.getResourceAsStream(resource));
		}
	}
}
