/*
 * The landmarks of one landmark store, kept in the record store of its name, one record a
 * landmark: the name (UTF), the description, an optional coordinate (flag, latitude, longitude,
 * altitude) and an optional address (flag, its 17 fields). A null description or field is written
 * as "" and read back as null. A landmark's id is its record id. findRecord finds a stored
 * landmark by its name and coordinate, so LandmarkStore stores the same landmark only once.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordFilter;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class RecordStoreManager {

    private final String name;

    /** Creates the record store if it is missing, so a store that cannot be had fails here. */
    public RecordStoreManager(String name) throws IOException {
        this.name = name;
        close(open());
    }

    /** The stored landmarks, in the comparator's order or else in the order they were saved. */
    public Vector loadRecords(RecordFilter filter, RecordComparator comparator) throws IOException {
        Vector landmarks = new Vector();
        RecordStore store = open();
        try {
            RecordEnumeration records = store.enumerateRecords(filter, comparator, false);
            while (records.hasNextElement()) {
                int id = records.nextRecordId();
                ServerEntry landmark = read(store.getRecord(id));
                landmark.id = id;
                int at = landmarks.size();
                while (comparator == null && at > 0 && ((ServerEntry) landmarks.elementAt(at - 1)).id > id) {
                    at--;
                }
                landmarks.insertElementAt(landmark, at);
            }
            records.destroy();
        } catch (RecordStoreException e) {
            throw new IOException(e.toString());
        } finally {
            close(store);
        }
        return landmarks;
    }

    /** The record id of the stored landmark with this name and coordinate, or -1. */
    public int findRecord(ServerEntry landmark) throws IOException {
        Vector landmarks = loadRecords(null, null);
        for (int i = 0; i < landmarks.size(); i++) {
            ServerEntry stored = (ServerEntry) landmarks.elementAt(i);
            if (stored.name.equals(landmark.name) && (stored.location == null ? landmark.location == null
                    : landmark.location != null && stored.location.latitude == landmark.location.latitude
                    && stored.location.longitude == landmark.location.longitude)) {
                return stored.id;
            }
        }
        return -1;
    }

    /** Stores the landmark as a new record and gives it that record's id. */
    public void saveRecord(ServerEntry landmark) throws IOException {
        byte[] data = write(landmark);
        RecordStore store = open();
        try {
            landmark.id = store.addRecord(data, 0, data.length);
        } catch (RecordStoreException e) {
            throw new IOException(e.toString());
        } finally {
            close(store);
        }
    }

    /** Deletes the stored landmark that findRecord finds. */
    public void deleteRecord(ServerEntry landmark) throws IOException, LandmarkNotFoundException {
        int id = findRecord(landmark);
        if (id == -1) {
            throw new LandmarkNotFoundException();
        }
        RecordStore store = open();
        try {
            store.deleteRecord(id);
        } catch (RecordStoreException e) {
            throw new IOException(e.toString());
        } finally {
            close(store);
        }
    }

    private RecordStore open() throws IOException {
        try {
            return RecordStore.openRecordStore(name, true);
        } catch (RecordStoreException e) {
            throw new IOException(e.toString());
        }
    }

    private static void close(RecordStore store) {
        try {
            store.closeRecordStore();
        } catch (RecordStoreException e) {
        }
    }

    private static byte[] write(ServerEntry landmark) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeUTF(landmark.name);
        out.writeUTF(landmark.description == null ? "" : landmark.description);
        out.writeBoolean(landmark.location != null);
        if (landmark.location != null) {
            out.writeDouble(landmark.location.latitude);
            out.writeDouble(landmark.location.longitude);
            out.writeFloat(landmark.location.altitude);
        }
        out.writeBoolean(landmark.config != null);
        for (int i = 1; landmark.config != null && i <= 17; i++) {
            String field = landmark.config.getField(i);
            out.writeUTF(field == null ? "" : field);
        }
        return bytes.toByteArray();
    }

    private static ServerEntry read(byte[] data) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        String name = in.readUTF();
        String description = orNull(in.readUTF());
        ConnectionContext location = null;
        if (in.readBoolean()) {
            location = new ConnectionContext(in.readDouble(), in.readDouble(), in.readFloat());
        }
        ServerConfig config = null;
        if (in.readBoolean()) {
            config = new ServerConfig();
            for (int i = 1; i <= 17; i++) {
                config.set(i, orNull(in.readUTF()));
            }
        }
        return new ServerEntry(name, description, location, config);
    }

    private static String orNull(String s) {
        return s.length() == 0 ? null : s;
    }
}
