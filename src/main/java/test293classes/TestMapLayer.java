/*
 * Tests a map provider taken from ProviderRegistry, with each test run on its own TestMapLayer
 * instance built by suite(). setUp stores the provider in a field that the other tests use.
 * testGetLayer checks which getLayer argument combinations are accepted or rejected with
 * IllegalArgumentException. The rendering and display tests pass this object as a listener and
 * then wait on its monitor. Each wait ends only when commandAction or one of the request callbacks
 * sets called and calls notify, and requestSucceeded records whether the display request
 * succeeded.
 */
package test293classes;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;

import unnamed.ServerEntry;
import unnamed.DisplayHolder;
import unnamed.Viewport;
import unnamed.QualifiedCoordinate;
import unnamed.BoxViewport;
import unnamed.MapProvider;
import unnamed.ServiceListener;
import unnamed.ServiceRequest;
import unnamed.Map;
import unnamed.TestInvoker;
import unnamed.CircleViewport;
import unnamed.TestCase;
import unnamed.ProviderRegistry;
import unnamed.MapException;
import unnamed.Test;
import unnamed.ConnectionContext;
import unnamed.TestSuite;

public class TestMapLayer extends TestCase implements CommandListener, ServiceListener {

    /**
     * Set to true by requestCompleted and to false by requestError before they take the lock, so a
     * waiter that wakes under the same lock sees the new value.
     */
    private boolean requestSucceeded = false;
    private boolean called = false; // set under the lock by the OK command and the request callbacks
    /**
     * Filled by setUp; testDisplayMapWithLandmarks uses its own local provider instead.
     */
    private MapProvider mapProvider;

    public TestMapLayer() {
        super();
    }

    public TestMapLayer(String name, TestInvoker method) {
        super(name, method);
    }

    /**
     * Each registered test is a new instance whose TestInvoker casts the target back to
     * TestMapLayer and calls one method; only testGetLayer and testRenderMap_completeImage are
     * added here.
     */
    public Test suite() {
        TestSuite suite = new TestSuite();
        TestCase testcase;
        testcase = new TestMapLayer("testGetLayer",
                new TestInvoker() {
                    public final void run(TestCase target) {
                        ((TestMapLayer) target).testGetLayer();
                    }
                });
        suite.addTest(testcase);

        testcase = new TestMapLayer("testrenderMap_completeImage",
                new TestInvoker() {
                    public final void run(TestCase target) {
                        ((TestMapLayer) target).testRenderMap_completeImage();
                    }
                });
        suite.addTest(testcase);
        return suite;
    }

    /**
     * Obtains the map provider and checks that it is not null
     * and that it is the default map provider.
     */
    public void setUp() {
        try {
            // The cast assumes the registry returns a MapProvider; a ClassCastException or any
            // other Exception ends in fail below.
            mapProvider = (MapProvider) ProviderRegistry.getProvider(null, 1, "test~test");
            assertTrue("Should not get null provider.", mapProvider != null);
            // Besides being non-null, the provider must report the name Autodesk-Tiled.
            assertTrue("Got wrong default map prov.", mapProvider.getProvider().name.equals("Autodesk-Tiled"));
        } catch (Exception e) {
            fail("Getting an instance should not throw exception:" + e);
        }
    }

    /**
     * Does nothing
     */
    public void tearDown() {
    }

    /**
     * Test behavior of the getLayer() method
     */
    public void testGetLayer() {
        try {
            // Baseline call with 200, 200, 200 and every object argument null, which must succeed;
            // the cases below change one number at a time from it.
            mapProvider.getLayer(null, null, null, null, 200, 200, 200);
        } catch (Exception e) {
            fail("Getting an instance should not throw exception:" + e);
        }

        //Missing height:
        try {
            // According to the section comments, the fifth and sixth arguments are width and
            // height, so a negative value for either must raise IllegalArgumentException, and any
            // other exception fails the test.
            mapProvider.getLayer(null, null, null, null, 200, -1, 200);
            fail("should get an exception");
        } catch (IllegalArgumentException e) {
        } catch (Exception e) {
            fail("Getting an instance should not throw exception:" + e);
        }

        //Missing width:
        try {
            mapProvider.getLayer(null, null, null, null, -1220, 2000, 200);
            fail("should get an exception");
        } catch (IllegalArgumentException e) {
        } catch (Exception e) {
            fail("Getting an instance should not throw exception:" + e);
        }

        //Missing width and height:
        try {
            mapProvider.getLayer(null, null, null, null, -1220, -2000, 200);
            fail("should get an exception");
        } catch (IllegalArgumentException e) {
        } catch (Exception e) {
            fail("Getting an instance should not throw exception:" + e);
        }

        //Satellite map:
        try {
            // The last argument moves from 200 to 201, the value that the failure message treats
            // as an unsupported satellite map type.
            mapProvider.getLayer(null, null, null, null, 200, 200, 201);
            fail("should get an exception, since MAP_TYPE_SATELLITE is not supported.");
        } catch (IllegalArgumentException e) {
        } catch (Exception e) {
            fail("Getting an instance should not throw exception:" + e);
        }
    }

    /**
     * Renders map images for a rectangle and a circle area.
     */
    public void testRenderMap_completeImage() {
        try {
            // A box from its two corner points, about 0.02 degrees of latitude by 0.04 degrees of
            // longitude.
            BoxViewport bigrect = new BoxViewport(
                    new ConnectionContext(37.36, -121.95, 0.0f),
                    new ConnectionContext(37.38, -121.91, 0.0f));
            renderMap(mapProvider, bigrect);

            // A circle centred on the box's midpoint, (37.36+37.38)/2 = 37.37 and
            // (-121.95-121.91)/2 = -121.93, with 2000 as its second argument.
            CircleViewport circle = new CircleViewport(
                    new ConnectionContext(37.37, -121.93, 0.0f), 2000, 0.0f);
            renderMap(mapProvider, circle);

        } catch (MapException se) {
            fail("Creating RectangleGeog.Area failed.");
        }
    }

    /**
     * Requests a map display for a rectangle area and waits for the result.
     */
    public void testDisplayMapWithArea() {
        try {
            BoxViewport area = new BoxViewport(
                    new ConnectionContext(37.36, -121.96, 0.0f),
                    new ConnectionContext(37.38, -121.90, 0.0f));
            ((MapProvider) ProviderRegistry.getProvider(null, 1, "test~test"))
                    .displayMap(area, null, null, null, 200, 0, false, this);
            // Block until one of the request callbacks has come.
            synchronized (this) {
                try {
                    while (!called) {
                        wait();
                    }
                } catch (InterruptedException ie) {
                }
            }
            // called is not reset here, unlike in renderMap, so a later wait on the same instance
            // would not block.
            assertTrue("DisplayMap returned with an error.", requestSucceeded);
        } catch (MapException se) {
            fail("Should not get ServiceException. " + se);
        }
    }

    /**
     * Requests a map display for a set of landmarks and waits for the result.
     */
    public void testDisplayMapWithLandmarks() {
        // This local provider hides the field of the same name.
        MapProvider mapProvider =
                (MapProvider) ProviderRegistry.getProvider(null, 1, "test~test");
        try {
            ServerEntry landmarks[] = new ServerEntry[5];
            QualifiedCoordinate pos;
            for (int i = 0; i < 5; i++) {
                // Each step adds 0.01 to both coordinates: i=0 gives (37.719, -122.48) and i=4
                // gives (37.759, -122.44).
                pos = new QualifiedCoordinate(37.719 + i * .01, -122.48 + .01 * i, 0.0f, 0.0f, 0.0f);
                landmarks[i] = new ServerEntry("Landmark" + i, "Desc" + i, pos, null);
            }

            // The area is null and the landmarks define what is shown; this object gets the
            // request callbacks.
            mapProvider.displayMap(null, landmarks, null, null, 200, 0, false, this);
            // Block until one of the request callbacks has come.
            synchronized (this) {
                try {
                    while (!called) {
                        wait();
                    }
                } catch (InterruptedException ie) {
                }
            }
            assertTrue("DisplayMap returned with an error.", requestSucceeded);
        } catch (MapException se) {
            fail("Should not get ServiceException. " + se);
        }
    }

    public void testDisplayMapWithLocation() {
    }

    public void testSelectFromMap() {
    }

    // Renders the layer for the given area into an image, shows it and waits for the OK command.
    private void renderMap(MapProvider aMapProvider, Viewport area) {
        try {
            Map mapLayer;

            //Call get layer
            mapLayer = aMapProvider.getLayer(area, null, null, null, 200, 200, 200);

            if (mapLayer != null) {
                //Create image
                Image image;

                // The image takes the layer's own width and height, not the 200 requested.
                image = Image.createImage(mapLayer.getWidth(), mapLayer.getHeight());

                mapLayer.paint(image.getGraphics(), true);

                // Prints the area that the layer reports back, which may differ from the requested
                // viewport.
                String s = mapLayer.getArea().toString();
                System.out.println(s);

                //Draw image on screen
                Form snap = new Form("");
                snap.append(image);
                snap.setCommandListener(this);
                snap.addCommand(new Command("OK", Command.OK, 1));

                //Display form on screen
                DisplayHolder.display.setCurrent(snap);

                // Blocks until commandAction runs, which happens when the user presses OK on the
                // form.
                synchronized (this) {
                    try {
                        while (!called) {
                            wait();
                        }
                    } catch (InterruptedException ie) {
                    }
                    // Reset while still holding the lock, so the second renderMap call in
                    // testRenderMap_completeImage waits for its own OK instead of returning at
                    // once.
                    called = false;
                }
            } else {
                fail("Should get mapLayer object!");
            }
        } catch (MapException se) {
            fail("Should not get ServiceException. " + se);
        } catch (InterruptedException ie) {
            fail("SHould not get InterruptedException. " + ie);
        }
    }

    /**
     * Any command on any displayable that has this listener ends the current wait; notify wakes at
     * most one waiting thread.
     */
    public void commandAction(Command c, Displayable d) {
        synchronized (this) {
            called = true;
            this.notify();
        }
    }

    /**
     * A cancel ends the wait without changing requestSucceeded, so the later assert sees its
     * earlier value, which starts as false.
     */
    public void requestCanceled(ServiceRequest req) {
        synchronized (this) {
            called = true;
            this.notify();
        }
    }

    public void requestCompleted(ServiceRequest req) {
        System.out.println("requestCompleted()");
        // Printed and recorded before locking; the flag must be written before called becomes
        // true.
        requestSucceeded = true;
        synchronized (this) {
            called = true;
            this.notify();
        }
    }

    public void requestError(ServiceRequest req) {
        System.out.println("requestError()");
        requestSucceeded = false;
        synchronized (this) {
            called = true;
            this.notify();
        }
    }

    public void requestReset(ServiceRequest req) {
        System.out.println("requestReset()");
        synchronized (this) {
            called = true;
            this.notify();
        }
    }

    /**
     * Wakes a waiter but leaves called unchanged, so every wait loop here goes back to waiting.
     */
    public void mapChanged(Map ml) {
        System.out.println("Mapchanged()");
        synchronized (this) {
            this.notify();
        }
    }

    /**
     * Like mapChanged, this only wakes a waiter, and the wait loops keep waiting because called
     * stays false.
     */
    public void selectionUpdated(Viewport[] areas, ServerEntry[] landmarks, ConnectionContext[] locations) {
        System.out.println("selectionUpdated()");
        synchronized (this) {
            this.notify();
        }
    }

    /**
     * A timeout ends the wait without touching requestSucceeded, as requestCanceled and
     * requestReset also do.
     */
    public void requestTimeout(ServiceRequest req) {
        System.out.println("requestTimeout()");
        synchronized (this) {
            called = true;
            this.notify();
        }
    }
}
