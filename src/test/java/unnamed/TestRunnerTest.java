package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

import standin.ServiceGateway;
import standin.TileServer;
import support.Emulator;

public class TestRunnerTest {

    /**
     * The runner, started from the JAD, runs the suites of its property: the area and route suites
     * and, against the gateway and tile stand-ins, the provider, map and service suites, whose
     * screens a user leaves with Done (OK on a map layer's snapshot).
     */
    @Test(timeout = 600000)
    public void suitesPass() throws Exception {
        ServiceGateway gateway = new ServiceGateway(8086, ServiceGateway.TILES);
        TileServer tiles = new TileServer(8087);
        Emulator.start("TestRunner");
        Displayable shown;
        while (!((shown = Emulator.current()) instanceof Form && ((Form) shown).size() == 2)) {
            try {
                Emulator.command(shown instanceof Form ? "OK" : "Done"); // a map layer's snapshot has OK
                Displayable left = shown;
                Emulator.waitFor(d -> d != left);
            } catch (AssertionError e) {
                Thread.sleep(100); // no Done (yet): a route is on its way, or a suite runs on
            }
        }
        tiles.stop();
        gateway.stop();
        Form form = (Form) shown;
        String summary = ((StringItem) form.get(0)).getText();
        assertTrue(summary + ((StringItem) form.get(1)).getText(), summary.startsWith("62 passed, 0 failed"));
    }

    /** What the suites leave open: the circle's bounding box, other directions, and a refused rescale. */
    @Test
    public void circleBoundsAndRefusedChanges() throws Exception {
        CircleViewport circle = new CircleViewport(new ConnectionContext(0, 0, 0), 1000, 0);
        ConnectionContext[] corners = circle.lookup(0).getCorners();
        assertEquals(-0.008983155658054012, corners[0].latitude, 1e-15);
        assertEquals(0.008983155658054012, corners[1].longitude, 1e-15);
        try {
            circle.lookup(90);
            fail();
        } catch (MapException e) {
            // only direction 0
        }
        circle.moveCenterTo(new ConnectionContext(89.9, 0, 0));
        try {
            circle.setLevel(2000);
            fail();
        } catch (MapException e) {
            assertEquals(1000, circle.radius);
        }
    }
}
