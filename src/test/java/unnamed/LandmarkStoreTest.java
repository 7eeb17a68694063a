package unnamed;

import static org.junit.Assert.fail;

import org.junit.Test;

import support.Emulator;

/** The landmark store as My Locations uses it, in the emulator's RMS: a landmark deleted twice. */
public class LandmarkStoreTest {

    @Test
    public void aLandmarkDeletedTwiceIsNotFound() throws Exception {
        Emulator.start("UtilTrace");
        LandmarkStore store = LandmarkStore.open(null);
        ServerEntry home = new ServerEntry("Home sweet home", "", new QualifiedCoordinate(37.384753, -121.940174, 0, 0, 0), null);
        store.addToCategory(home, null);
        store.removeEntry(home);
        try {
            store.removeEntry(home);
            fail("deleted twice");
        } catch (LandmarkNotFoundException expected) {
        }
    }
}
