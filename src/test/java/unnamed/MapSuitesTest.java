package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assume.assumeNotNull;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.junit.Test;
import org.microemu.MIDletBridge;

import standin.ServiceGateway;
import standin.TileServer;
import support.Emulator;

/**
 * The map provider suite (test293classes.TestMapServiceProvider) inside the suite started from the
 * JAD (from UtilTrace, so that TestRunner's own suites do not run beside it), against the gateway
 * stand-in, with a user pressing Done on every map screen it opens. It runs once ProviderRegistry
 * is in the build (it needs the providers it creates).
 */
public class MapSuitesTest {

    @Test
    public void displayMapStepsEndWhenTheUserPressesDone() throws Exception {
        assumeNotNull(getClass().getResource("/test293classes/TestMapServiceProvider.class"));
        ServiceGateway gateway = new ServiceGateway(8086, ServiceGateway.TILES);
        TileServer tiles = new TileServer(8087);
        Thread user = new Thread(() -> {
            try {
                while (true) {
                    Displayable d = Emulator.current();
                    if (d.getClass().getName().equals("unnamed.RouteSelectionCanvas")) {
                        Emulator.command("Done");
                        Emulator.waitFor(shown -> shown != d);
                    }
                    Thread.sleep(100);
                }
            } catch (InterruptedException e) {
                // the suite is done
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        try {
            Emulator.start("UtilTrace");
            Emulator.suiteClass("unnamed.ProtocolCodec").getMethod("setServiceUrl", String.class).invoke(null, gateway.url());
            Emulator.suiteClass("unnamed.DisplayHolder").getField("display").set(null, Display.getDisplay(MIDletBridge.getCurrentMIDlet()));
            user.start();
            Object result = Emulator.suiteClass("unnamed.TestResult").newInstance();
            Class<?> suiteClass = Emulator.suiteClass("test293classes.TestMapServiceProvider");
            Object suite = suiteClass.getMethod("suite").invoke(suiteClass.newInstance());
            Thread run = new Thread(() -> {
                try {
                    suite.getClass().getMethod("run", result.getClass()).invoke(suite, result);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            run.start();
            // Each of its seven displayMap steps waits for the listener to hear how the map screen ended.
            run.join(60000);
            assertFalse(run.isAlive());
            assertEquals(String.valueOf(result.getClass().getField("failures").get(result)),
                0, result.getClass().getField("failureCount").getInt(result));
            assertEquals(1, result.getClass().getField("runCount").getInt(result));
        } finally {
            user.interrupt();
            tiles.stop();
            gateway.stop();
        }
    }
}
