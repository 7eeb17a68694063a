/*
 * The privacy rule of each contact, one shared instance. The rules are kept in the record store
 * "Policies", one record a rule: the contact's key (UTF), then the rule in ModeFlag's own form.
 * load reads them, save writes one; getFlag hands out a contact's rule, and with create a contact
 * without one gets ModeFlag's default. init keeps the Display that the "ask" dialog is shown on.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class PolicyStore {

    private static PolicyStore instance;

    /** key -> ModeFlag */
    private final Hashtable flags = new Hashtable();

    /** key -> record id of its rule */
    private final Hashtable recordIds = new Hashtable();

    public Display display;

    private PolicyStore() {
    }

    public static synchronized PolicyStore getInstance() {
        if (instance == null) {
            instance = new PolicyStore();
        }
        return instance;
    }

    public void init(Display display) {
        this.display = display;
    }

    public synchronized void load() throws IOException, RecordStoreException {
        RecordStore store = RecordStore.openRecordStore("Policies", true);
        try {
            RecordEnumeration records = store.enumerateRecords(null, null, false);
            while (records.hasNextElement()) {
                int id = records.nextRecordId();
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(id)));
                String key = in.readUTF();
                flags.put(key, ModeFlag.read(in));
                recordIds.put(key, new Integer(id));
            }
            records.destroy();
        } finally {
            store.closeRecordStore();
        }
    }

    public synchronized ModeFlag getFlag(String key, boolean create) {
        ModeFlag flag = (ModeFlag) flags.get(key);
        if (flag == null && create) {
            flag = ModeFlag.defaultInstance();
            flags.put(key, flag);
        }
        return flag;
    }

    public synchronized void save(ModeFlag flag, String key) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeUTF(key);
        flag.write(out);
        byte[] data = bytes.toByteArray();
        try {
            RecordStore store = RecordStore.openRecordStore("Policies", true);
            try {
                Integer id = (Integer) recordIds.get(key);
                if (id == null) {
                    recordIds.put(key, new Integer(store.addRecord(data, 0, data.length)));
                } else {
                    store.setRecord(id.intValue(), data, 0, data.length);
                }
            } finally {
                store.closeRecordStore();
            }
        } catch (RecordStoreException e) {
            throw new IOException(e.toString());
        }
        flags.put(key, flag);
    }
}
