/*
 * Wraps one named RecordStore: open creates the store if it is missing, then calls readRecords
 * when it already holds records or createRecords when it is empty, so subclasses load or seed
 * their data. close releases the store if one was opened. A failure in either step is rethrown
 * unchecked, with the store name and the step in its message.
 */
package Boom;

import javax.microedition.rms.RecordStore;

// Base class for working with a J2ME RecordStore
public abstract class RecordStoreHandler
{
	private String storeName;
	private RecordStore store;



    RecordStoreHandler(String storeName)
    {
        this.storeName = storeName;
    }



    public final void open()
    {
        try
        {
            store = RecordStore.openRecordStore(storeName, true);
            if (store.getNumRecords() > 0)
            {
                readRecords();
            }
            else
            {
                createRecords();
            }
        }
        catch (Exception e)
        {
            throw RecordStoreHandler.<RuntimeException>sneakyThrow(new Exception (this.storeName + "::open::" + e));
        }
    }

    public final void close()
    {
        if (store != null)
	        try
	        {
	            store.closeRecordStore();
	        }
	        catch (Exception e)
	        {
	            throw RecordStoreHandler.<RuntimeException>sneakyThrow(new Exception (this.storeName + "::close::" + e));
	        }
    }
    public final String getStoreName()
    {
        return this.storeName;
    }
    public final RecordStore getStore()
    {
        return this.store;
    }
    abstract void readRecords();
    abstract void createRecords();

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // The cast to T is erased, so the checked exception leaves unwrapped; the RuntimeException
        // return type only lets callers write throw so the compiler treats the branch as ended.
        throw (T) thrown;
    }
 }
