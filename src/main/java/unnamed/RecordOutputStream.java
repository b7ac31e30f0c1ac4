package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Поток записи в первую запись хранилища RecordStore; парный к RecordInputStream.
 *
 * @see RecordInputStream
 */
public final class RecordOutputStream extends ByteArrayOutputStream
{
	private final String name;

	/**
	 * @param name
	 *            Имя хранилища записей.
	 */
	public RecordOutputStream( String name )
	{
		this.name = name;
	}

	/**
	 * Сохраняет записанное как запись 1 хранилища, создавая хранилище, если его нет,
	 * и заменяя запись, если она есть.
	 *
	 * @throws IOException
	 *             если хранилище не удалось открыть или записать
	 */
	public void close() throws IOException
	{
		try
		{
			RecordStore store = RecordStore.openRecordStore( name, true );
			try
			{
				// addRecord on an empty store creates record id 1, which is the id setRecord
				// replaces on later saves.
				if( store.getNumRecords() == 0 ) store.addRecord( buf, 0, count );
				else store.setRecord( 1, buf, 0, count );
			}
			finally
			{
				// The store is closed even if the write fails.
				store.closeRecordStore();
			}
		}
		catch( RecordStoreException e )
		{
			// RecordStoreException is not an IOException, so only its text is carried over.
			throw new IOException( e.toString() );
		}
	}
}
