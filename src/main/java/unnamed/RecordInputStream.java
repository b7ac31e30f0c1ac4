package unnamed;

import java.io.ByteArrayInputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Поток чтения данных первой записи хранилища RecordStore.
 *
 * @see RecordOutputStream
 */
public final class RecordInputStream extends BinaryInputStream
{
	/**
	 * Читает запись из хранилища и закрывает его.
	 * 
	 * @param store
	 *            открытое хранилище записей
	 * @param index
	 *            номер записи
	 * @throws RecordStoreException
	 */
	private RecordInputStream(RecordStore store, int index) throws RecordStoreException {
		// The whole record is copied into memory before the store is closed, so later reads need
		// no open store.
		super(new ByteArrayInputStream(readRecord(store, index)));
	}

	/**
	 * Reads the record and closes the store, also when the record cannot be read.
	 */
	private static byte[] readRecord(RecordStore store, int index) throws RecordStoreException {
		try {
			return store.getRecord(index);
		} finally {
			store.closeRecordStore();
		}
	}

	/**
	 * Открывает существующее хранилище и читает его первую запись.
	 *
	 * @param name
	 *            Имя хранилища записей.
	 * @throws RecordStoreException
	 */
	public RecordInputStream(String name) throws RecordStoreException {
		this(name, 1);
	}

	private RecordInputStream(String name, int index) throws RecordStoreException {
		// Opens without creating (false), so a missing store throws RecordStoreException. Always
		// reads record 1.
		this(RecordStore.openRecordStore(name, false), 1);
	}
}
