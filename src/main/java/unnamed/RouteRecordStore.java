/*
 * Keeps an in-memory list of NamedIntList records loaded from a named RMS record store and writes
 * changes back to it. Loading happens once in the constructor. Each record's RMS ID is copied into
 * its recordId field, so writeRecord can later overwrite the same record with setRecord. saveRecord
 * appends a value to a record and then persists the whole record again.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class RouteRecordStore
{
    private Vector records;
    private String storeName;

    public RouteRecordStore(String storeName)
    {
        records = new Vector();
        this.storeName = storeName;
        RecordStore recordStore = null;
        ByteArrayInputStream byteArrayInputStream = null;
        try
        {
            // RMS record IDs start at 1. Every ID below getNextRecordID is tried, and deleted IDs
            // throw InvalidRecordIDException and are skipped.
            int recordIndex = 1;
            recordStore = RecordStore.openRecordStore(this.storeName, true, 0, false);
            byte[] recordBytes = null;
            while(recordIndex < recordStore.getNextRecordID())
            {
                try
                {
                    recordBytes = recordStore.getRecord(recordIndex);
                    byteArrayInputStream = new ByteArrayInputStream(recordBytes);
                    NamedIntList record = new NamedIntList();
                    record.readFrom(byteArrayInputStream);
                    // The RMS ID is kept in recordId; writeRecord uses it as the target record ID.
                    record.recordId = recordIndex;
                    records.addElement(record);
                }
                catch(InvalidRecordIDException recordIDException)
                {
                }
                catch(IOException decodeException)
                {
                    // A record that does not decode is skipped, so the records after it still load.
                }
                recordIndex++;
            }
        }
        catch(Exception exp)
        {
        }
        finally
        {
            try
            {
                if(byteArrayInputStream != null)
                {
                    byteArrayInputStream.close();
                }
                if(recordStore != null)
                {
                    recordStore.closeRecordStore();
                }
            }
            catch(Exception exp)
            {
            }
        }
    }

    /**
     * A null record is ignored. Otherwise the value is appended in memory first, so the in-memory
     * record keeps it even if the write fails.
     */
    public final void saveRecord(NamedIntList record, int value)
            throws IOException
    {
        if(record != null)
        {
            record.addValue(value);
            writeRecord(record);
        }
    }

    /**
     * Linear scan that returns the first record whose name matches exactly. A null or empty name
     * returns null without scanning.
     */
    public final NamedIntList findByName(String name)
    {
        if(name == null || name.length() == 0)
        {
            return null;
        }
        Enumeration elements = records.elements();
        while(elements.hasMoreElements())
        {
            NamedIntList record = (NamedIntList)elements.nextElement();
            if(record.name.equals(name))
            {
                return record;
            }
        }
        return null;
    }

    private void writeRecord(NamedIntList record) throws IOException
    {
        RecordStore recordStore = null;
        try
        {
            ByteArrayOutputStream outputStream = null;
            recordStore = RecordStore.openRecordStore(storeName,true, 0, true);

            outputStream = new ByteArrayOutputStream();
            record.writeTo(outputStream);
            // setRecord replaces an existing record, so record.recordId must be an ID that already
            // exists in the store.
            recordStore.setRecord(record.recordId, outputStream.toByteArray(), 0, outputStream.size());
            try
            {
                outputStream.close();
            }
            catch(Exception ex)
            {
            }
            return;
        }
        catch(RecordStoreException recordStoreException)
        {
            throw new IOException();
        }
        finally
        {
            // Closed on every path, a failed write included, so no open handle is left behind.
            try
            {
                if(recordStore != null)
                {
                    recordStore.closeRecordStore();
                }
            }
            catch(Exception ex)
            {
            }
        }
    }
}
