/*
 * Keeps a cache of byte records for one name in a MIDP record store, together with a separate
 * "_index" store that maps each entry name to its record id. Each cache runs one background thread
 * that serves check and store requests. Callers pass Credential entries to enqueueCheck or
 * enqueueStore. run takes them one at a time, checks before stores, and then checkRecord or
 * storeRecord touches the data store, updates the in-memory index and rewrites the index record. A
 * TileManager listener, if set, is told when entries are refreshed, changed or requeued.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreFullException;

public final class RecordCache implements Runnable {
    /**
     * Checked by both enqueue methods and the worker loop; once true, new requests are dropped and
     * run exits after its current iteration.
     */
    private boolean stopped = false;
    private static Vector instances =  new Vector(1, 1);
    /**
     * Served first: run only takes from storeQueue when this queue is empty.
     */
    private Vector checkQueue = new Vector(10, 10);
    private Vector storeQueue = new Vector(10, 10);
    private Thread worker;
    /**
     * Written only by the worker thread; it carries the entry taken inside the lock out to the
     * unlocked processing step.
     */
    private Credential checkingEntry;
    private Credential storingEntry;
    private String storeName;
    /**
     * Maps an entry name to int[]{record id, last-use time as int-truncated currentTimeMillis};
     * only record ids are saved, so at load every time restarts.
     */
    private Hashtable index;
    public TileManager listener;

    /**
     * The class lock makes sure two callers cannot create two caches, and so two worker threads,
     * for the same store name.
     */
    public static synchronized RecordCache getInstance(String name) {
        for(int i = 0; i < instances.size(); ++i) {
            if (((RecordCache)instances.elementAt(i)).storeName.equals(name)) {
                return (RecordCache)instances.elementAt(i);
            }
        }

        RecordCache cache = new RecordCache(name);
        instances.addElement(cache);
        return cache;
    }

    /**
     * loadIndex always assigns index before the worker starts, so run never sees it null.
     */
    private RecordCache(String name) {
        AppLogger.getInstance().log(0, "New OC instance:" + name);
        this.storeName = name;
        this.loadIndex();
        this.worker = new Thread(this);
        this.worker.start();
    }

    public final boolean hasEntry(String key) {
        return this.index.containsKey(key);
    }

    public final int entryCount() {
        return this.index.size();
    }

    public final int pendingStoreCount() {
        return this.storeQueue.size();
    }

    public final int pendingCheckCount() {
        return this.checkQueue.size();
    }

    /**
     * Null is rejected at once; after stopping, the entry is silently dropped; otherwise notify
     * wakes the worker if it is waiting.
     */
    public final void enqueueCheck(Credential entry) {
        if (entry == null) {
            throw new NullPointerException();
        } else {
            synchronized(this) {
                if (!this.stopped) {
                    this.checkQueue.addElement(entry);
                    this.notify();
                }

            }
        }
    }

    public final void enqueueStore(Credential entry) {
        if (entry == null) {
            throw new NullPointerException();
        } else {
            synchronized(this) {
                if (!this.stopped) {
                    this.storeQueue.addElement(entry);
                    this.notify();
                }

            }
        }
    }

    /**
     * Each pass takes at most one entry, or waits for an enqueue to notify. The record store work
     * then runs outside the lock, so enqueue calls are not blocked meanwhile. After a wake-up both
     * fields are null and the loop simply goes round to dequeue.
     */
    public final void run() {
        while(!this.stopped) {
            synchronized(this) {
                if (this.checkQueue.size() > 0) {
                    this.checkingEntry = (Credential)this.checkQueue.elementAt(0);
                    this.checkQueue.removeElementAt(0);
                } else if (this.storeQueue.size() > 0) {
                    this.storingEntry = (Credential)this.storeQueue.elementAt(0);
                    this.storeQueue.removeElementAt(0);
                } else {
                    try {
                        this.wait();
                    } catch (InterruptedException e) {
                    }
                }
            }

            Thread.yield();
            if (this.checkingEntry != null) {
                this.checkRecord(this.checkingEntry);
                this.checkingEntry = null;
            } else if (this.storingEntry != null) {
                this.storeRecord(this.storingEntry);
                this.storingEntry = null;
            }
        }

    }

    /**
     * On successful verification the listener refreshes and the last-use time is renewed. On
     * failure the record and its index entry are deleted, the index is saved and the entry is
     * requeued. Any exception, such as a null slot for an unindexed name, only requeues the entry
     * and leaves the index as it was.
     */
    private void checkRecord(Credential entry) {
        RecordStore store = null;

        try {
            store = RecordStore.openRecordStore(this.storeName, true, RecordStore.AUTHMODE_PRIVATE, true);
            int[] slot = (int[])this.index.get(entry.getName());
            if (entry.verify(store.getRecord(slot[0]))) {
                if (this.listener != null) {
                    this.listener.refreshMap();
                }

                slot[1] = (int)System.currentTimeMillis();
            } else {
                this.index.remove(entry.getName());
                store.deleteRecord(slot[0]);
                this.saveIndex();
                if (this.listener != null) {
                    this.listener.requeueTile(entry);
                }
            }
        } catch (Exception e) {
            if (this.listener != null) {
                this.listener.requeueTile(entry);
            }
        } finally {
            try {
                if (store != null) {
                    store.closeRecordStore();
                }
            } catch (Exception e) {
            }

        }

    }

    /**
     * Reads record 1 of the "_index" store, laid out as an int count followed by count pairs of
     * UTF name and int record id, and gives every entry the load time. If reading throws, or the
     * data store's record count differs from count, both stores are deleted and the cache starts
     * empty. An empty index store leaves the data store alone.
     */
    private void loadIndex() {
        boolean corrupt = false;
        int count = 0;
        ByteArrayInputStream byteStream = null;
        DataInputStream dataStream = null;
        RecordStore indexStore = null;
        RecordStore dataStore = null;

        try {
            indexStore = RecordStore.openRecordStore(this.storeName + "_index", true, RecordStore.AUTHMODE_PRIVATE, true);
            this.index = new Hashtable();
            if (indexStore.getNumRecords() > 0) {
                byte[] record = indexStore.getRecord(1);
                byteStream = new ByteArrayInputStream(record);
                dataStream = new DataInputStream(byteStream);
                count = dataStream.readInt();

                for(int remaining = count; remaining > 0; --remaining) {
                    this.index.put(dataStream.readUTF(), new int[]{dataStream.readInt(), (int)System.currentTimeMillis()});
                }

                // Opened without create, so a missing data store throws and counts as corruption.
                dataStore = RecordStore.openRecordStore(this.storeName, false);
                AppLogger.getInstance().log(0, "loadIndex() " + dataStore.getNumRecords());
                // The index must describe exactly the records in the data store
                if (dataStore.getNumRecords() != count) {
                    corrupt = true;
                }
            }

            AppLogger.getInstance().log(0, "Index loaded, got:" + count);
        } catch (Exception e) {
            corrupt = true;
        } finally {
            try {
                if (indexStore != null) {
                    indexStore.closeRecordStore();
                }

                if (dataStore != null) {
                    dataStore.closeRecordStore();
                }

                if (byteStream != null) {
                    byteStream.close();
                }

                if (dataStream != null) {
                    dataStream.close();
                }
            } catch (Exception e) {
            }

        }

        if (corrupt) {
            AppLogger.getInstance().log(0, "Index is corrupt, deleting stores.");
            this.index = new Hashtable();

            try {
                // Both deletions share one try, so if the data store cannot be deleted the index
                // store stays.
                RecordStore.deleteRecordStore(this.storeName);
                RecordStore.deleteRecordStore(this.storeName + "_index");
            } catch (Exception e) {
            }
        }

    }

    /**
     * Stores the getKey bytes as a new record indexed under getName. When the store is full,
     * evictOldest frees space, the index is saved without the evicted entries and the add is
     * retried once. A second failure, or any other exception, is swallowed, the index keeps no
     * entry for it and the entry is just not cached.
     */
    private void storeRecord(Credential entry) {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        DataOutputStream dataStream = new DataOutputStream(byteStream);
        RecordStore store = null;

        try {
            byte[] data = entry.getKey();
            store = RecordStore.openRecordStore(this.storeName, true, RecordStore.AUTHMODE_PRIVATE, true);

            int recordId;
            try {
                recordId = store.addRecord(data, 0, data.length);
            } catch (RecordStoreFullException e) {
                this.evictOldest(store);
                this.saveIndex();
                recordId = store.addRecord(data, 0, data.length);
            }

            this.index.put(entry.getName(), new int[]{recordId, (int)System.currentTimeMillis()});
            // Saved right after each add so the saved count keeps matching the data store's record
            // count, which loadIndex checks.
            this.saveIndex();
            if (this.listener != null) {
                this.listener.notifyMapChanged();
            }
        } catch (Exception e) {
        } finally {
            try {
                if (store != null) {
                    store.closeRecordStore();
                }

                byteStream.close();
                dataStream.close();
            } catch (Exception e) {
            }

        }

    }

    // Frees space by deleting up to three least recently used records.
    private void evictOldest(RecordStore store) {
        // All three limits start at the current time, so only entries last used earlier qualify.
        // Each entry's time is compared with oldest, then second, then third; it fills the first
        // slot whose time it is below, and the entries in that slot and after it move down one.
        if (store != null) {
            Enumeration keys = this.index.keys();
            int oldest = (int)System.currentTimeMillis();
            int second = oldest;
            int third = oldest;
            String oldestKey = null;
            String secondKey = null;
            String thirdKey = null;

            while(keys.hasMoreElements()) {
                String key = (String)keys.nextElement();
                int[] slot = (int[])this.index.get(key);
                if (slot[1] < oldest) {
                    third = second;
                    thirdKey = secondKey;
                    second = oldest;
                    secondKey = oldestKey;
                    oldest = slot[1];
                    oldestKey = key;
                } else if (slot[1] < second) {
                    third = second;
                    thirdKey = secondKey;
                    second = slot[1];
                    secondKey = key;
                } else if (slot[1] < third) {
                    third = slot[1];
                    thirdKey = key;
                }
            }

            // A key leaves the index only after its record is deleted, so if one deletion throws,
            // that key and any later ones stay indexed.
            try {
                if (oldestKey != null) {
                    store.deleteRecord(((int[])this.index.get(oldestKey))[0]);
                    this.index.remove(oldestKey);
                }

                if (secondKey != null) {
                    store.deleteRecord(((int[])this.index.get(secondKey))[0]);
                    this.index.remove(secondKey);
                }

                if (thirdKey != null) {
                    store.deleteRecord(((int[])this.index.get(thirdKey))[0]);
                    this.index.remove(thirdKey);
                }
            } catch (Exception e) {
            }

        }
    }

    /**
     * Writes the layout loadIndex reads and drops the last-use times. getNextRecordID() returning
     * 1 means no record was ever added, so the first save adds record 1 and later saves overwrite
     * it. Failures are only logged, so the previous index record stays.
     */
    private void saveIndex() {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        DataOutputStream dataStream = new DataOutputStream(byteStream);
        RecordStore store = null;
        Enumeration keys = this.index.keys();

        try {
            dataStream.writeInt(this.index.size());

            String key;
            while(keys.hasMoreElements()) {
                key = (String)keys.nextElement();
                dataStream.writeUTF(key);
                dataStream.writeInt(((int[])this.index.get(key))[0]);
            }

            store = RecordStore.openRecordStore(this.storeName + "_index", true, RecordStore.AUTHMODE_PRIVATE, true);
            if (store.getNextRecordID() == 1) {
                store.addRecord(byteStream.toByteArray(), 0, byteStream.size());
            } else {
                store.setRecord(1, byteStream.toByteArray(), 0, byteStream.size());
            }

            AppLogger.getInstance().log(0, "saveIndex() saved:" + this.index.size());
        } catch (Exception e) {
            AppLogger.getInstance().log(0, "saveIndex() " + e);
        } finally {
            try {
                if (store != null) {
                    store.closeRecordStore();
                }

                byteStream.close();
                dataStream.close();
            } catch (Exception e) {
            }

        }

    }
}
