/*
 * The phone's contact list, one shared instance. The contacts are kept in the record store
 * "Contacts", one record a contact in Contact's own serialised form (getKey, verify). load reads
 * them, addContact and updateLocation write them; the store is opened when needed and close
 * closes it. A contact added without a key is keyed by its MSID.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class ContactManager {

    private static ContactManager instance;

    private final Vector contacts = new Vector();

    /** The record id of each contact, in the order of contacts */
    private final Vector recordIds = new Vector();

    private RecordStore store;

    private ContactManager() {
    }

    public static synchronized ContactManager getInstance() {
        if (instance == null) {
            instance = new ContactManager();
        }
        return instance;
    }

    private RecordStore open() throws RecordStoreException {
        if (store == null) {
            store = RecordStore.openRecordStore("Contacts", true);
        }
        return store;
    }

    public synchronized void load() {
        contacts.removeAllElements();
        recordIds.removeAllElements();
        try {
            RecordEnumeration records = open().enumerateRecords(null, null, false);
            while (records.hasNextElement()) {
                int id = records.nextRecordId();
                Contact contact = new Contact();
                if (contact.verify(open().getRecord(id))) {
                    // in the order they were added
                    int at = 0;
                    while (at < recordIds.size() && ((Integer) recordIds.elementAt(at)).intValue() < id) {
                        at++;
                    }
                    contacts.insertElementAt(contact, at);
                    recordIds.insertElementAt(new Integer(id), at);
                }
            }
            records.destroy();
        } catch (RecordStoreException e) {
            AppLogger.getInstance().log(0, "Contacts not loaded: " + e);
        }
    }

    public synchronized void close() {
        try {
            if (store != null) {
                store.closeRecordStore();
            }
        } catch (RecordStoreException e) {
            AppLogger.getInstance().log(0, "Contacts not closed: " + e);
        }
        store = null;
    }

    public synchronized Contact[] getContacts() {
        Contact[] all = new Contact[contacts.size()];
        contacts.copyInto(all);
        return all;
    }

    public synchronized void addContact(Contact contact) {
        if (contact.key == null) {
            contact.key = contact.msid.id;
        }
        try {
            byte[] data = contact.getKey();
            recordIds.addElement(new Integer(open().addRecord(data, 0, data.length)));
            contacts.addElement(contact);
        } catch (RecordStoreException e) {
            AppLogger.getInstance().log(0, "Contact not added: " + e);
        }
    }

    /**
     * Gives the contact of that MSID its latest location, the time it was taken and its text.
     */
    public synchronized void updateLocation(Option msid, ConnectionContext location, long time, String text) {
        for (int i = 0; i < contacts.size(); i++) {
            Contact contact = (Contact) contacts.elementAt(i);
            if (contact.msid != null && contact.msid.id.equals(msid.id)) {
                contact.location = location;
                contact.timestamp = time;
                contact.note = text;
                try {
                    byte[] data = contact.getKey();
                    open().setRecord(((Integer) recordIds.elementAt(i)).intValue(), data, 0, data.length);
                } catch (RecordStoreException e) {
                    AppLogger.getInstance().log(0, "Contact location not saved: " + e);
                }
            }
        }
    }
}
