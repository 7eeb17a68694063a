package test293classes;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;

import unnamed.ServerEntry;
import unnamed.DisplayHolder;
import unnamed.GeographicArea;
import unnamed.AccuratePosition;
import unnamed.RectangleArea;
import unnamed.MapProvider;
import unnamed.MapRequestListener;
import unnamed.MapRequest;
import unnamed.MapLayer;
import unnamed.TestInvoker;
import unnamed.CircleArea;
import unnamed.BaseTestCase;
import unnamed.ServiceFactory;
import unnamed.NoDisplayException;
import unnamed.RunnableTest;
import unnamed.ConnectionContext;
import unnamed.TestCollection;

public class TestMapLayer extends BaseTestCase implements CommandListener, MapRequestListener {

    private boolean requestSucceeded = false;
    private MapProvider mapProvider;

    public TestMapLayer() {
        super();
    }

    public TestMapLayer(String name, TestInvoker method) {
        super(name, method);
    }

    public RunnableTest suite() {
        TestCollection suite = new TestCollection();
        BaseTestCase testcase;
        testcase = new TestMapLayer("testGetLayer",
                new TestInvoker() {
                    public final void invoke(BaseTestCase target) {
                        ((TestMapLayer) target).testGetLayer();
                    }
                });
        suite.addTest(testcase);

        testcase = new TestMapLayer("testrenderMap_completeImage",
                new TestInvoker() {
                    public final void invoke(BaseTestCase target) {
                        ((TestMapLayer) target).testRenderMap_completeImage();
                    }
                });
        suite.addTest(testcase);
        return suite;
    }

    /**
     * Obtains the map provider and checks that it is not null
     * and that it is the default static image provider.
     */
    public void setUp() {
        try {
            mapProvider = (MapProvider) ServiceFactory.getInstance(null, 1, "test~test");
            assertTrue("Should not get null provider.", mapProvider != null);
            assertTrue("Got wrong default map prov.", mapProvider.getProviderInfo().name.equals("static image provider"));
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
            mapProvider.getLayer(null, null, null, null, 200, 200, 200);
        } catch (Exception e) {
            fail("Getting an instance should not throw exception:" + e);
        }

        //Missing height:
        try {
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
            mapProvider.getLayer(null, null, null, null, -1220, -2000, 201);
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
            RectangleArea bigrect = new RectangleArea(
                    new ConnectionContext(37.36, -121.95, 0.0f),
                    new ConnectionContext(37.38, -121.91, 0.0f));
            renderMap(mapProvider, bigrect);

            CircleArea circle = new CircleArea(
                    new ConnectionContext(37.37, -121.93, 0.0f), 2000, 0.0f);
            renderMap(mapProvider, circle);

        } catch (NoDisplayException se) {
            fail("Creating RectangleGeog.Area failed.");
        }
    }

    /**
     * Requests a map display for a rectangle area and waits for the result.
     */
    public void testDisplayMapWithArea() {
        try {
            RectangleArea area = new RectangleArea(
                    new ConnectionContext(37.36, -121.96, 0.0f),
                    new ConnectionContext(37.38, -121.90, 0.0f));
            ((MapProvider) ServiceFactory.getInstance(null, 1, "test~test"))
                    .displayMap(area, null, null, null, 200, 0, false, this);
            // Block until one of the listener callbacks notifies.
            synchronized (this) {
                try {
                    wait();
                } catch (InterruptedException ie) {
                }
            }
            assertTrue("DisplayMap returned with an error.", requestSucceeded);
        } catch (NoDisplayException se) {
            fail("Should not get ServiceException. " + se);
        }
    }

    /**
     * Requests a map display for a set of landmarks and waits for the result.
     */
    public void testDisplayMapWithLandmarks() {
        MapProvider mapProvider =
                (MapProvider) ServiceFactory.getInstance(null, 1, "test~test");
        try {
            ServerEntry landmarks[] = new ServerEntry[5];
            AccuratePosition pos;
            for (int i = 0; i < 5; i++) {
                pos = new AccuratePosition(37.719 + i * .01, -122.48 + .01 * i, 0.0f, 0.0f, 0.0f);
                landmarks[i] = new ServerEntry("Landmark" + i, "Desc" + i, pos, null);
            }

            mapProvider.displayMap(null, landmarks, null, null, 200, 0, false, this);
            // Block until one of the listener callbacks notifies.
            synchronized (this) {
                try {
                    wait();
                } catch (InterruptedException ie) {
                }
            }
            assertTrue("DisplayMap returned with an error.", requestSucceeded);
        } catch (NoDisplayException se) {
            fail("Should not get ServiceException. " + se);
        }
    }

    public void testDisplayMapWithLocation() {
    }

    public void testSelectFromMap() {
    }

    // Renders the layer for the given area into an image, shows it and waits for the OK command.
    private void renderMap(MapProvider aMapProvider, GeographicArea area) {
        try {
            MapLayer mapLayer;

            //Call get layer
            mapLayer = aMapProvider.getLayer(area, null, null, null, 200, 200, 200);

            if (mapLayer != null) {
                //Create image
                Image image;

                image = Image.createImage(mapLayer.getWidth(), mapLayer.getHeight());

                mapLayer.paint(image.getGraphics(), true);

                String s = mapLayer.getArea().toString();
                System.out.println(s);

                //Draw image on screen
                Form snap = new Form("");
                snap.append(image);
                snap.setCommandListener(this);
                snap.addCommand(new Command("OK", Command.OK, 1));

                //Display form on screen
                DisplayHolder.display.setCurrent(snap);

                synchronized (this) {
                    try {
                        wait();
                    } catch (InterruptedException ie) {
                    }
                }
            } else {
                fail("Should get mapLayer object!");
            }
        } catch (NoDisplayException se) {
            fail("Should not get ServiceException. " + se);
        } catch (InterruptedException ie) {
            fail("SHould not get InterruptedException. " + ie);
        }
    }

    public void commandAction(Command c, Displayable d) {
        synchronized (this) {
            this.notify();
        }
    }

    public void requestCanceled(MapRequest req) {
        synchronized (this) {
            this.notify();
        }
    }

    public void requestCompleted(MapRequest req) {
        System.out.println("requestCompleted()");
        requestSucceeded = true;
        synchronized (this) {
            this.notify();
        }
    }

    public void requestError(MapRequest req) {
        System.out.println("requestError()");
        requestSucceeded = false;
        synchronized (this) {
            this.notify();
        }
    }

    public void requestReset(MapRequest req) {
        System.out.println("requestReset()");
        synchronized (this) {
            this.notify();
        }
    }

    public void mapChanged(MapLayer ml) {
        System.out.println("Mapchanged()");
        synchronized (this) {
            this.notify();
        }
    }

    public void selectionUpdated(GeographicArea[] areas, ServerEntry[] landmarks, ConnectionContext[] mps) {
        System.out.println("selectionUpdated()");
        synchronized (this) {
            this.notify();
        }
    }

    public void requestTimeout(MapRequest req) {
        System.out.println("requestTimeout()");
        synchronized (this) {
            this.notify();
        }
    }
}
