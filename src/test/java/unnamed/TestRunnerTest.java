package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

import support.Emulator;

public class TestRunnerTest {

    /** The runner, started from the JAD, runs the five area and route suites of its property. */
    @Test
    public void areaAndRouteSuitesPass() throws Exception {
        Emulator.start("TestRunner");
        Form form = (Form) Emulator.waitFor(d -> d instanceof Form && ((Form) d).size() == 2);
        String summary = ((StringItem) form.get(0)).getText();
        assertTrue(summary + ((StringItem) form.get(1)).getText(), summary.startsWith("33 passed, 0 failed"));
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
