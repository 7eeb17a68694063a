/*
 * Trace buffer behind UtilTrace.trace: each line added becomes a record of the RMS store
 * "UtilTraceDB", which the UtilTrace viewer reads. At most capacity records are kept; when the
 * store is full the oldest record goes. The store is opened for each line and left open, as
 * UtilTrace holds the same store open.
 */
package unnamed;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class ReportQueue {

    private final int capacity;

    public ReportQueue(byte capacity) {
        this.capacity = capacity;
    }

    public synchronized void add(String text) {
        try {
            RecordStore store = RecordStore.openRecordStore("UtilTraceDB", true);
            byte[] data = text.getBytes();
            store.addRecord(data, 0, data.length);
            while (store.getNumRecords() > capacity) {
                RecordEnumeration re = store.enumerateRecords(null, null, false);
                int oldest = Integer.MAX_VALUE;
                while (re.hasNextElement()) {
                    oldest = Math.min(oldest, re.nextRecordId());
                }
                re.destroy();
                store.deleteRecord(oldest);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
