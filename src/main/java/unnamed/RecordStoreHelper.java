/*
 * Keeps one string as record 1 of its own record store, which is created if it is absent. Reading
 * gives null when the store is empty or when the store throws.
 */
package unnamed;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * Keeps the activation level in a record store of its own, one record long.
 */
public final class RecordStoreHelper {
    private static final String STORE_NAME = "level";

    /** The stored record, or null while the store is empty. */
    public final String readLastRecord() {
        try {
            RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
            try {
                if (store.getNumRecords() == 0) {
                    return null;
                }
                // Both new String(bytes) and getBytes in saveRecord use the platform default
                // encoding, so the text round-trips on the same device.
                return new String(store.getRecord(1));
            } finally {
                store.closeRecordStore();
            }
        } catch (RecordStoreException e) {
            e.printStackTrace();
            return null;
        }
    }

    public final void saveRecord(String data) throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreException {
        RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
        byte[] b = data.getBytes();
        // The first save adds record 1 and later saves overwrite it, so saves made here keep the
        // store at a single record.
        if (store.getNumRecords() == 0) {
            store.addRecord(b, 0, b.length);
        } else {
            store.setRecord(1, b, 0, b.length);
        }
        store.closeRecordStore();
    }
}
