package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.Enumeration;

import org.junit.Test;

import support.Emulator;

/**
 * The landmark store as My Locations uses it, in the emulator's RMS: a landmark is stored once,
 * listed in the order added with its coordinate and address, and deleted.
 */
public class LandmarkStoreTest {

    private static ServerEntry home() {
        ServerConfig address = new ServerConfig();
        address.set(2, "23 Edvard Ave");
        address.set(4, "Santa Clara, CA");
        return new ServerEntry("Home sweet home", "", new QualifiedCoordinate(37.384753, -121.940174, 0, 0, 0), address);
    }

    @Test
    public void landmarksAreAddedOnceListedAndDeleted() throws Exception {
        Emulator.start("UtilTrace");
        LandmarkStore store = LandmarkStore.open(null);
        store.addToCategory(home(), null);
        store.addToCategory(new ServerEntry("Cafe Paris", "Rue Jean Moulin", new QualifiedCoordinate(48.816086, 2.298095, 0, 0, 0), null), null);
        LandmarkStore.open(null).addToCategory(home(), null);

        Enumeration entries = LandmarkStore.open(null).getEntries();
        ServerEntry home = (ServerEntry) entries.nextElement();
        assertEquals("Home sweet home", home.name);
        assertNull(home.description);
        assertEquals(-121.940174, home.location.longitude, 0);
        assertEquals("23 Edvard Ave, Santa Clara, CA", home.config.toString());
        ServerEntry cafe = (ServerEntry) entries.nextElement();
        assertEquals("Rue Jean Moulin", cafe.description);
        assertNull(cafe.config);
        assertFalse(entries.hasMoreElements());

        store.addEntry(home);
        entries = store.getEntries();
        assertEquals("Cafe Paris", ((ServerEntry) entries.nextElement()).name);
        assertFalse(entries.hasMoreElements());
        try {
            store.addEntry(home);
            fail("deleted twice");
        } catch (LandmarkNotFoundException expected) {
        }
    }
}
