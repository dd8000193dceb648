package unnamed;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class RecordStorage {
	private RecordStore db = null;    
	private String lastRecord = null;

	public RecordStorage() {
		try {
			db = RecordStore.openRecordStore("userdata", true);  // khoi tao chuoi data (cu~ng la` cai cookie)
			System.out.println("Open Record");
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
	}

	public final void saveRecord(String data) throws RecordStoreException {
		String record = null;
		lastRecord = loadRecord();
		try {
			record = data;
			byte b[] = record.getBytes(); // chuyen sang kieu byte array de add record
			if (lastRecord == null) {      // the first save adds record 1; later saves overwrite it below
				db.addRecord(b, 0, b.length);
			}
		} catch (RecordStoreNotOpenException e) {
			e.printStackTrace();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}

		if (lastRecord != null) {       // luu cookie vo...
			System.out.println("Ghi du lieu");
			byte b[] = record.getBytes(); // chuyen sang kieu byte array de add record
			db.setRecord(1, b, 0, b.length);
		}
	}

	public final String loadRecord() {
		int count;
		byte[] data = new byte[50];
		try {
			System.out.println("Sum record: " + db.getNumRecords());
			for (count = 1; count <= db.getNumRecords(); count++) { // tong so recoed dc add vao
				try {                   
					if (db.getRecordSize(count) > data.length) {
						data = new byte[db.getRecordSize(count)];
					}
					int length = db.getRecord(count, data, 0);
					lastRecord = new String(data, 0, length);
				} catch (RecordStoreNotOpenException e) {
					e.printStackTrace();
				} catch (InvalidRecordIDException e) {
					e.printStackTrace();
				} catch (RecordStoreException e) {
					e.printStackTrace();
				}
			}		
		} catch (RecordStoreNotOpenException e) {		
			e.printStackTrace();
		}
		return lastRecord;
	}
}
