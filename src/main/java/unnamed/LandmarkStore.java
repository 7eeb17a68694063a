/*
 * Manages named landmark stores, each backed by two record stores: landmarks under the name and
 * categories under the name + "_categories". The names of stores that exist are kept in the record
 * store named by LANDMARK_STORES_LIST, one UTF string per record. open checks a name against that
 * list. A null name always opens the default store. Category assignment saves a landmark if it is
 * not found, then records its index in the chosen category.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class LandmarkStore {

  private static final String LANDMARK_STORES_LIST = "SSC_landmarkstorelist";
  private static final String DEFAULT_STORE_NAME = "SSC_default_store";
  private RecordStoreManager store;
  private RouteRecordStore categories;

  private LandmarkStore() {
  }

  private LandmarkStore(final String name) throws IOException {
    categories = new RouteRecordStore(name + "_categories");
    store = new RecordStoreManager(name);
  }

  /**
   * Returns null when the name is not in the store list or when opening throws IOException. A null
   * name skips the list check entirely.
   */
  public static LandmarkStore open(final String name) {
    return openStore(name);
  }

  private static String[] listStores() throws IOException {
    return readStoreNames();
  }

  public final void addToCategory(final ServerEntry obj, final String category)
      throws IOException {
    assignCategory(obj, category);
  }

  /**
   * Enumerates the Vector returned by loadRecords with no filter or comparator.
   */
  public final Enumeration getEntries() throws IOException {
    final Vector landmarks = store.loadRecords(null, null);
    return landmarks.elements();
  }

  public final void removeEntry(final ServerEntry obj)
      throws IOException, LandmarkNotFoundException {
    // A null landmark is rejected before the store is touched.
    if (obj == null) {
      throw new NullPointerException();
    } else {
      store.deleteRecord(obj);
    }
  }

  /**
   * A failure to read the list counts the same as an empty list, so the result is false.
   */
  private static boolean storeExists(final String name) {
    String[] stores = null;
    try {
      stores = listStores();
    } catch (IOException e) {
    }
    if (stores != null) {
      for (int i = 0; i < stores.length; i++) {
        if (stores[i].equals(name)) {
          return true;
        }
      }
    }
    return false;
  }

  private static LandmarkStore openStore(final String name) {
    try {
      if (name == null) {
        return new LandmarkStore(DEFAULT_STORE_NAME);
      } else {
        if (!storeExists(name)) {
          return null;
        } else {
          return new LandmarkStore(name);
        }
      }
    } catch (IOException e) {
      return null;
    }
  }

  /**
   * Returns null rather than an empty array when no non-empty names exist, and storeExists relies
   * on that null check. The list store is opened with create set to true, so a missing list is
   * created empty.
   */
  private static String[] readStoreNames() throws IOException {
    String[] names = null;
    final Vector storeNames = new Vector();
    RecordStore listOfStores = null;
    byte[] recordData;
    RecordEnumeration listOfStoresEnum;
    DataInputStream sName = null;
    ByteArrayInputStream sNameIS = null;
    try {
      listOfStores = RecordStore.openRecordStore(LANDMARK_STORES_LIST,
          true,
          RecordStore.AUTHMODE_PRIVATE,
          true);
      if (listOfStores != null) {
        listOfStoresEnum = listOfStores.enumerateRecords(null, null, false);
        while (listOfStoresEnum.hasNextElement()) {
          recordData = listOfStoresEnum.nextRecord();
          sNameIS = new ByteArrayInputStream(recordData);
          sName = new DataInputStream(sNameIS);
          final String rms_name = sName.readUTF();
          // Empty names are skipped, so they never match in storeExists.
          if (rms_name.length() > 0) {
            storeNames.addElement(rms_name);
          }
        }
      }
      if (storeNames.size() > 0) {
        names = new String[storeNames.size()];
        storeNames.copyInto(names);
      }
    } catch (RecordStoreFullException e) {
      throw new IOException("Could not open list of LandmarkStores!");
    } catch (RecordStoreNotFoundException e) {
      throw new IOException("Could not open list of LandmarkStores!");
    } catch (RecordStoreException e) {
      throw new IOException("Could not open list of LandmarkStores!");
    } finally {
      // Only the streams from the last record are still referenced here. Errors during closing are
      // ignored so that they do not hide the result.
      try {
        if (listOfStores != null) {
          listOfStores.closeRecordStore();
        }
        if (sName != null) {
          sName.close();
        }
        if (sNameIS != null) {
          sNameIS.close();
        }
      } catch (Exception e) {
      }
    }
    return names;
  }

  /**
   * Landmark names longer than 32 characters and category names not found in the category store
   * both throw IllegalArgumentException. A null category only saves the landmark. An existing
   * record adds its found index to the category if that index is not already present. A new record
   * is saved first, and then obj.id is added.
   */
  private void assignCategory(final ServerEntry obj, final String category)
      throws IOException {
    if (obj == null) {
      throw new NullPointerException();
    } else {
      if (obj.name.length() > 32) {
        throw new IllegalArgumentException();
      }
      final NamedIntList cat = categories.findByName(category);
      if (category != null && cat == null) {
        throw new IllegalArgumentException();
      }
      final int recordIndex = store.findRecord(obj);
      if (recordIndex != -1) {
        if (cat != null) {
          if (!cat.containsValue(recordIndex)) {
            categories.saveRecord(cat, recordIndex);
          }
        }
      } else {
        store.saveRecord(obj);
        if (cat != null) {
          categories.saveRecord(cat, obj.id);
        }
      }
    }
  }

}
