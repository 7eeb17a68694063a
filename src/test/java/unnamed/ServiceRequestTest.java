package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import org.junit.Test;
import org.microemu.MIDletBridge;

import support.Emulator;

/** The provider base class: a started request and a request waited for. */
public class ServiceRequestTest implements ServiceListener {

    private final Vector<String> told = new Vector<String>();

    public void requestCompleted(ServiceRequest request) {
        told.add("completed " + request.result);
    }

    public void requestCanceled(ServiceRequest request) {
        told.add("canceled");
    }

    public void requestError(ServiceRequest request) {
        told.add("error");
    }

    public void mapChanged(Map map) {
    }

    public void selectionUpdated(Viewport[] areas, ServerEntry[] landmarks, ConnectionContext[] locations) {
    }

    @Test
    public void startedAndWaitedForRequests() throws Exception {
        Emulator.start("UtilTrace");
        Displayable before = Emulator.current();
        DisplayHolder.display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
        Vector<Object> keys = new Vector<Object>();
        Vector<Object> values = new Vector<Object>();
        keys.addElement("com.pelmerel.studio.sp.name");
        values.addElement("SSSProvider");
        keys.addElement("com.pelmerel.studio.sp.id");
        values.addElement(0);
        keys.addElement("com.pelmerel.studio.sp.url");
        values.addElement("http://localhost:8086/Gateway/SSJavaME");
        final ServiceRequest provider = new ServiceRequest(new SettingsStore(2, keys, values));
        provider.listener = this;

        // A started task shows its own screen; when it ends, the provider puts back the one it replaced.
        Form own = new Form("Please wait");
        provider.start2(() -> DisplayHolder.display.setCurrent(own));
        Emulator.waitFor(d -> d == own);
        provider.routeUpdated(null, "route");
        Emulator.waitFor(d -> d == before);
        assertEquals("[completed route]", told.toString());

        // A task waited for hands back its result or its error, and the listener is not told.
        provider.execute(() -> new Thread(() -> provider.routeUpdated(null, "later")).start());
        assertEquals("later", provider.result);
        try {
            provider.execute(() -> provider.onError(null, "Sorry, no route."));
            fail("an error");
        } catch (MapException e) {
            assertEquals("Sorry, no route.", e.getMessage());
        }
        assertEquals(1, told.size());
    }
}
