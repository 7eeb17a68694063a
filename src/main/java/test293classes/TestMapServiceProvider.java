/*
 * Drives map providers taken from the provider registry through a series of displayMap requests
 * and checks that each request reports a successful outcome. Every request passes this object as
 * its listener. The ServiceListener and CommandListener callbacks record the outcome in
 * requestSucceeded and raise the called flag under this object's monitor. waitForCallback blocks
 * on that monitor until the flag is up and then clears it, so calls must alternate strictly: one
 * displayMap, one waitForCallback, one assertion. Helper methods build fresh landmarks, a sample
 * location and three variants of the same one-segment route as request inputs.
 */
package test293classes;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import unnamed.ServerEntry;
import unnamed.Viewport;
import unnamed.QualifiedCoordinate;
import unnamed.BoxViewport;
import unnamed.MapProvider;
import unnamed.ServiceListener;
import unnamed.ServiceRequest;
import unnamed.Map;
import unnamed.TestInvoker;
import unnamed.TestCase;
import unnamed.ProviderRegistry;
import unnamed.MapException;
import unnamed.Test;
import unnamed.ConnectionContext;
import unnamed.RouteSegment;
import unnamed.TestSuite;
import unnamed.Route;

/**
 * The instance is its own listener for every request, so all callbacks and the waiting test thread
 * share the two flags below and synchronize on this object.
 */
public class TestMapServiceProvider extends TestCase implements CommandListener, ServiceListener {
    /**
     * Holds the outcome of the most recent request: completed and canceled set it true; error,
     * reset and timeout set it false. commandAction, mapChanged and selectionUpdated leave it
     * untouched, so an assertion after one of those sees the previous value.
     */
    private boolean requestSucceeded = false;
    private boolean called = false; // set by the callbacks under the lock, cleared by waitForCallback

    public TestMapServiceProvider() {
    }

    /**
     * Used by suite() so that one instance is bound to one named test and the invoker that runs
     * it.
     */
    public TestMapServiceProvider(String test, TestInvoker method) {
        super(test, method);
    }

    /**
     * Registers only testDisplayMap; the testSelect methods below are not added here and run only
     * if a runner invokes them some other way.
     */
    public Test suite() {
        TestSuite suite = new TestSuite();
        suite.addTest(new TestMapServiceProvider("testDisplayMap",
                                new TestInvoker() {

                                    // The cast is needed because the invoker receives the base
                                    // TestCase, and it succeeds because the suite hands back the
                                    // instance built just above.
                                    public final void run(TestCase tc) {
                                        ((TestMapServiceProvider) tc).testDisplayMap();
                                    }

                                }));
        return suite;
    }

    public void setUp() {
    }

    public void tearDown() {
    }

    /**
     * Sends seven displayMap requests to each provider: area only, coordinate only, landmarks
     * only, three route variants, and finally coordinate, landmarks and route together. Every
     * request passes 200 and 0 as the fifth and sixth arguments and false as the seventh. The test
     * fails on the first request whose callback leaves requestSucceeded false.
     */
    public void testDisplayMap() {

        MapProvider mapServiceProvider;
        // The cast throws ClassCastException if the registry returns an object that is not a
        // MapProvider. With a single entry, the loop body runs once.
        MapProvider[] providers = {
            (MapProvider) ProviderRegistry.getProvider("CMCC", 1, "test~test"),
        };
        for (int i = 0; i < providers.length; i++) {
            mapServiceProvider = providers[i];
            // Used only to prefix the log lines, so the output shows which provider produced each
            // callback.
            String name = mapServiceProvider.getProvider().name;
            try {
                System.out.println(name + ": Test displayMap with area.");
                // The first argument is a box built from two corners, (37.36, -121.96) and (37.38,
                // -121.9), each with a third argument of 0. The other overlay arguments are null,
                // so the box is the only input.
                mapServiceProvider.displayMap(new BoxViewport(new ConnectionContext(37.36, -121.96, 0), new ConnectionContext(
                        37.38, -121.9, 0)),
                        null,
                        null,
                        null,
                        200,
                        0, false,
                        this);
                // Must follow every request. Because called is a flag rather than a count, a
                // callback that fires before the wait begins is still seen. A provider that fires
                // two waking callbacks for one request would release the next wait early.
                waitForCallback();
                // The value read here was written by the callback before it raised called, and the
                // monitor hand-off in waitForCallback makes that write visible to this thread.
                assertTrue("DisplayMap returned with an error.",
                        requestSucceeded);

                System.out.println(name + ": Test displayMap with coordinate.");
                // Here the viewport is null and only the third argument, a single coordinate, is
                // given.
                mapServiceProvider.displayMap(null,
                        null,
                        new ConnectionContext(37.36, -121.96, 0),
                        null,
                        200,
                        0, false,
                        this);
                waitForCallback();
                assertTrue("DisplayMap returned with an error.",
                        requestSucceeded);

                System.out.println(name + ": Test displayMap with landmarks.");
                // Each call to createLandmarks builds a new ten-entry array, so no request shares
                // landmark objects with another.
                mapServiceProvider.displayMap(null,
                        createLandmarks(),
                        null,
                        null,
                        200,
                        0, false,
                        this);
                waitForCallback();
                assertTrue("DisplayMap returned with an error.",
                        requestSucceeded);
                System.out.println(name + ": Test displayMap with a route that has instructionStrings and locations");
                // This route carries six instructions, each with a coordinate that lies on the
                // route path.
                mapServiceProvider.displayMap(null,
                        null,
                        null,
                        createRouteWithInstructions(),
                        200,
                        0,
                        false,
                        this);
                waitForCallback();
                assertTrue("DisplayMap returned with an error.",
                        requestSucceeded);

                System.out.println(name + ": Test displayMap with a route that has NO instructionStrings and locations");
                // Same path with no instructions added to the segment.
                mapServiceProvider.displayMap(null,
                        null,
                        null,
                        createRouteWithoutInstructions(),
                        200,
                        0,
                        false,
                        this);
                waitForCallback();
                assertTrue("DisplayMap returned with an error.",
                        requestSucceeded);


                System.out.println(name + ": Test displayMap with a route that has instructionStrings but no locations.");
                // Same six instruction texts, but each one was added with a null location.
                mapServiceProvider.displayMap(null,
                        null,
                        null,
                        createRouteWithInstructionsNoLocations(),
                        200,
                        0, false,
                        this);
                waitForCallback();
                assertTrue("DisplayMap returned with an error.",
                        requestSucceeded);

                System.out.println(name + ": test displayMap with coord, landmarks, and a route");
                // Combines every overlay kind except the viewport, so the provider has to handle a
                // coordinate, landmarks and a route in one request.
                mapServiceProvider.displayMap(null,
                        createLandmarks(),
                        new ConnectionContext(37.36, -121.96, 0),
                        createRouteWithInstructions(),
                        200,
                        0,
                        false, this);
                waitForCallback();
                assertTrue("DisplayMap returned with an error.",
                        requestSucceeded);

            } catch (MapException e) {
                // Reached when any of the seven requests throws. The remaining requests for that
                // provider are skipped, but the loop would move on to the next provider.
                fail("Should not get ServiceException. " + e);
            }
        }

    }

    /**
     * Runs four requests against each of two registry providers, using 16 as the sixth argument.
     * The requests pair false with the single-selection messages and true with the
     * multiple-selection messages, first with all overlays null and then with landmarks, the
     * sample location and a route.
     */
    public void testSelectLocationFromMap() {
        MapProvider[] mapProviders = {
            (MapProvider) ProviderRegistry.getProvider("Maptiling provider", 1, "test~test"),
            (MapProvider) ProviderRegistry.getProvider("static image provider", 1, "test~test")
        };

        for (int i = 0; i < mapProviders.length; i++) {
            MapProvider provider = mapProviders[i];
            String name = provider.getProvider().name;
            try {
                System.out.println(name + ": Test select ONE location with NO overlays");
                // This request and the next differ only in the seventh argument.
                provider.displayMap(null, null, null, null, 200, 16, false, this);
                waitForCallback();
                assertTrue("DisplayMap returned with an error.",
                        requestSucceeded);

                System.out.println(name + ": Test select MULTIPLE locations with NO overlays");
                provider.displayMap(null, null, null, null, 200, 16, true, this);
                waitForCallback();
                assertTrue("DisplayMap returned with an error.",
                        requestSucceeded);

                System.out.println(name + ": Test select ONE location WITH passed in location, landmarks and route");
                // The sample location is a QualifiedCoordinate, passed where a ConnectionContext
                // is expected.
                provider.displayMap(null,
                        createLandmarks(),
                        getSampleLocation(),
                        createRouteWithInstructions(),
                        200, 16, false, this);
                waitForCallback();
                assertTrue("DisplayMap returned with an error.",
                        requestSucceeded);

                System.out.println(name + ": Test select MULTIPLE locations WITH passed in location, landmarks and route");
                provider.displayMap(null,
                        createLandmarks(),
                        getSampleLocation(),
                        createRouteWithInstructions(),
                        200, 16, true, this);
                waitForCallback();
                assertTrue("DisplayMap returned with an error.",
                        requestSucceeded);
            } catch (MapException e) {
                fail("Should not get ServiceException. " + e);
            }
        }
    }

    /**
     * Same four-request pattern as testSelectLocationFromMap, with 8 as the sixth argument. Even
     * the no-overlay cases pass landmarks here, since the first two requests still supply
     * createLandmarks().
     */
    public void testSelectLandmarkFromMap() {
        MapProvider[] mapProviders = {
            (MapProvider) ProviderRegistry.getProvider("Maptiling provider", 1, "test~test"),
            (MapProvider) ProviderRegistry.getProvider("static image provider", 1, "test~test")
        };

        for (int i = 0; i < mapProviders.length; i++) {
            MapProvider provider = mapProviders[i];
            String name = provider.getProvider().name;
            try {
                System.out.println(name + ": Test select one landmark with no passed in overlays (other than landmarks :)");

                // Only landmarks are supplied; the viewport, location and route are null.
                provider.displayMap(null, createLandmarks(), null, null, 200, 8, false, this);
                waitForCallback();
                assertTrue("DisplayMap returned with an error.",
                        requestSucceeded);
                System.out.println(name + ": Test select multiple landmarks with no passed in overlays (other than landmarks :)");
                provider.displayMap(null, createLandmarks(), null, null, 200, 8, true, this);
                waitForCallback();
                assertTrue("DisplayMap returned with an error.",
                        requestSucceeded);
                System.out.println(name + ": Test select one landmark with passed in location, landmarks and route");
                provider.displayMap(null,
                        createLandmarks(),
                        getSampleLocation(),
                        createRouteWithInstructions(),
                        200,
                        8,
                        false, this);
                waitForCallback();
                assertTrue("DisplayMap returned with an error.",
                        requestSucceeded);
                System.out.println(name + ": Test select multiple landmark with passed in location, landmarks and route");
                provider.displayMap(null,
                        createLandmarks(),
                        getSampleLocation(),
                        createRouteWithInstructions(),
                        200, 8, true, this);
                waitForCallback();
                assertTrue("DisplayMap returned with an error.",
                        requestSucceeded);
            } catch (MapException e) {
                fail("Should not get ServiceException. " + e);
            }
        }
    }

    /**
     * Same four-request pattern, with 1 as the sixth argument.
     */
    public void testSelectRectangleAreaFromMap() {
        MapProvider[] mapProviders = {
            (MapProvider) ProviderRegistry.getProvider("Maptiling provider", 1, "test~test"),
            (MapProvider) ProviderRegistry.getProvider("static image provider", 1, "test~test")
        };

        for (int i = 0; i < mapProviders.length; i++) {
            MapProvider provider = mapProviders[i];
            String name = provider.getProvider().name;
            try {
                System.out.println(name + ": Test select one rectangle area with no overlays");
                provider.displayMap(null, null, null, null, 200, 1, false, this);
                waitForCallback();
                assertTrue("DisplayMap returned with an error.",
                        requestSucceeded);
                System.out.println(name + ": Test select multiple rectangle areas with no overlays");
                provider.displayMap(null, null, null, null, 200, 1, true, this);
                waitForCallback();
                assertTrue("DisplayMap returned with an error.",
                        requestSucceeded);
                System.out.println(name + ": Test select one rectangle area with passed in location, landmarks and route");
                provider.displayMap(null,
                        createLandmarks(),
                        getSampleLocation(),
                        createRouteWithInstructions(),
                        200,
                        1,
                        false, this);
                waitForCallback();
                assertTrue("DisplayMap returned with an error.",
                        requestSucceeded);
                System.out.println(name + ": Test select multiple rectangle areas with passed in location, landmarks and route");
                provider.displayMap(null,
                        createLandmarks(),
                        getSampleLocation(),
                        createRouteWithInstructions(),
                        200, 1,
                        true, this);
                waitForCallback();
                assertTrue("DisplayMap returned with an error.",
                        requestSucceeded);
            } catch (MapException e) {
                fail("Should not get ServiceException. " + e);
            }
        }
    }

    /**
     * Same four-request pattern, with 2 as the sixth argument.
     */
    public void testSelectCircleAreaFromMap() {
        MapProvider[] mapProviders = {
            (MapProvider) ProviderRegistry.getProvider("Maptiling provider", 1, "test~test"),
            (MapProvider) ProviderRegistry.getProvider("static image provider", 1, "test~test")
        };

        for (int i = 0; i < mapProviders.length; i++) {
            MapProvider provider = mapProviders[i];
            String name = provider.getProvider().name;
            try {
                System.out.println(name + ": Test select one circle area with no overlays");
                provider.displayMap(null, null, null, null, 200, 2, false, this);
                waitForCallback();
                assertTrue("DisplayMap returned with an error.",
                        requestSucceeded);
                System.out.println(name + ": Test select circle rectangle areas with no overlays");
                provider.displayMap(null, null, null, null, 200, 2, true, this);
                waitForCallback();
                assertTrue("DisplayMap returned with an error.",
                        requestSucceeded);
                System.out.println(name + ": Test select one circle area with passed in location, landmarks and route");
                provider.displayMap(null,
                        createLandmarks(),
                        getSampleLocation(),
                        createRouteWithInstructions(),
                        200,
                        2,
                        false, this);
                waitForCallback();
                assertTrue("DisplayMap returned with an error.",
                        requestSucceeded);
                System.out.println(name + ": est select multiple circle areas with passed in location, landmarks and route");
                provider.displayMap(null,
                        createLandmarks(),
                        getSampleLocation(),
                        createRouteWithInstructions(),
                        200, 2, true, this);
                waitForCallback();
                assertTrue("DisplayMap returned with an error.",
                        requestSucceeded);
            } catch (MapException e) {
                fail("Should not get ServiceException. " + e);
            }
        }
    }

    /**
     * Same four-request pattern, with 4 as the sixth argument.
     */
    public void testSelectPolygonAreaFromMap() {
        MapProvider[] mapProviders = {
            (MapProvider) ProviderRegistry.getProvider("Maptiling provider", 1, "test~test"),
            (MapProvider) ProviderRegistry.getProvider("static image provider", 1, "test~test")
        };

        for (int i = 0; i < mapProviders.length; i++) {
            MapProvider provider = mapProviders[i];
            String name = provider.getProvider().name;
            try {
                System.out.println(name + ": Test select one polygon area with no overlays");
                provider.displayMap(null, null, null, null, 200, 4, false, this);
                waitForCallback();
                assertTrue("DisplayMap returned with an error.",
                        requestSucceeded);
                System.out.println(name + ": Test select polygon areas with no overlays");
                provider.displayMap(null, null, null, null, 200, 4, true, this);
                waitForCallback();
                assertTrue("DisplayMap returned with an error.",
                        requestSucceeded);
                System.out.println(name + ": Test select one polygon area with passed in location, landmarks and route");
                provider.displayMap(null,
                        createLandmarks(),
                        getSampleLocation(),
                        createRouteWithInstructions(),
                        200,
                        4,
                        false, this);
                waitForCallback();
                assertTrue("DisplayMap returned with an error.",
                        requestSucceeded);
                System.out.println(name + ": Test select multiple polygon areas with passed in location, landmarks and route");
                provider.displayMap(null,
                        createLandmarks(),
                        getSampleLocation(),
                        createRouteWithInstructions(),
                        200,
                        4, true, this);
                waitForCallback();
                assertTrue("DisplayMap returned with an error.",
                        requestSucceeded);
            } catch (MapException e) {
                fail("Should not get ServiceException. " + e);
            }
        }
    }

    /**
     * Uses sixth-argument values that are bitwise unions of the single values passed by the other
     * select tests. 14 is 2|4|8 and 31 is 1|2|4|8|16.
     */
    public void testSelectCombinationOfAreasFromMap() {
        MapProvider[] mapProviders = {
            (MapProvider) ProviderRegistry.getProvider("Maptiling provider", 1, "test~test"),
            (MapProvider) ProviderRegistry.getProvider("static image provider", 1, "test~test")
        };

        for (int i = 0; i < mapProviders.length; i++) {
            MapProvider provider = mapProviders[i];
            String name = provider.getProvider().name;
            try {
                System.out.println(name + ": Test select one area with no overlays");
                provider.displayMap(null, null, null, null, 200, 14, false, this);
                waitForCallback();
                assertTrue("DisplayMap returned with an error.",
                        requestSucceeded);
                System.out.println(name + ": Test select multiple areas with no overlays");
                provider.displayMap(null, null, null, null, 200, 14, true, this);
                waitForCallback();
                assertTrue("DisplayMap returned with an error.",
                        requestSucceeded);


                System.out.println(name + ": Test select multiple areas with no overlays");
                // Its log message repeats the previous one, but this request passes 31, which is
                // the union of all five single values used above, instead of 14.
                provider.displayMap(null, null, null, null, 200, 31, true, this);
                waitForCallback();
                assertTrue("DisplayMap returned with an error.",
                        requestSucceeded);
            } catch (MapException e) {
                fail("Should not get ServiceException. " + e);
            }
        }
    }

	/* --------------------private helper methods-------------------- */
    private static ConnectionContext getSampleLocation() {
        // Built as a QualifiedCoordinate and returned through its ConnectionContext supertype;
        // each call creates a new object.
        ConnectionContext location = new QualifiedCoordinate(37.719,
                -122.48,
                0.0f,
                0.0f,
                0.0f);
        return location;
    }

    /**
     * Waits on current test case until one of the callbacks has come, also when it came before.
     */
    private void waitForCallback() {
        // Synchronizing on this object pairs with the notify calls in the callbacks. Checking
        // called inside the lock means a notify sent before wait() is not lost.
        synchronized (this) {
            try {
                while (!called) {
                    // The loop also guards against spurious wakeups, since wait() can return
                    // without a matching notify.
                    wait();
                }
            } catch (InterruptedException e) {
            }
            // Clearing the flag arms the next request. If an InterruptedException ends the wait,
            // the catch swallows it and the flag is still cleared here, so the assertion that
            // follows reads whatever requestSucceeded held at that moment.
            called = false;
        }
    }

    /**
     * Create static list of Landmarks.
     * @return the array of Landmarks with length 10
     */
    private static ServerEntry[] createLandmarks() {
        // The fourth constructor argument is null for every entry.
        ServerEntry[] landmarks = new ServerEntry[10];
        for (int i = 0; i < 10; i++) {
            // The coordinates step by 0.01 in both axes. For example, i = 3 gives LANDMARK3 at
            // 37.749, -122.45, and i = 9 gives 37.809, -122.39.
            landmarks[i] = new ServerEntry("LANDMARK" + i,
                    "DESCRIPTION" + i,
                    new QualifiedCoordinate(37.719 + i * 0.01,
                    -122.48 + i * 0.01, 0.0f, 0.0f, 0.0f),
                    null);
        }
        return landmarks;
    }

    /**
     * Builds a single-segment route over nine path points, with a description, a travel time of
     * 2000 and six instructions.
     */
    private static Route createRouteWithInstructions() {
        RouteSegment[] route = new RouteSegment[1];
        // All three route builders use this same nine-point path, so the three variants differ
        // only in their instructions.
        ConnectionContext[] path = new ConnectionContext[9];
        path[0] = new ConnectionContext(37.374898, -121.913009, 0);
        path[1] = new ConnectionContext(37.374250, -121.913953, 0);
        path[2] = new ConnectionContext(37.375716, -121.915669, 0);
        path[3] = new ConnectionContext(37.367156, -121.925325, 0);
        path[4] = new ConnectionContext(37.368963, -121.927128, 0);
        path[5] = new ConnectionContext(37.370942, -121.929059, 0);
        path[6] = new ConnectionContext(37.371385, -121.930432, 0);
        path[7] = new ConnectionContext(37.371112, -121.930604, 0);
        path[8] = new ConnectionContext(37.366917, -121.926012, 0);
        route[0] = new RouteSegment(path);
        route[0].description = "This is description.";
        route[0].setTravelTime(2000);

        // The six instruction coordinates repeat path points 0, 1, 2, 3, 6 and 8 exactly, so every
        // instruction sits on the drawn path. Points 4, 5 and 7 carry no instruction.
        route[0].addRouteInstruction("Start", new ConnectionContext(37.374898, -121.913009, 0));
        route[0].addRouteInstruction("Turn left on Devcon Dr", new ConnectionContext(37.374250, -121.913953, 0));
        route[0].addRouteInstruction("Turn right on E Brokaw Rd", new ConnectionContext(37.375716, -121.915669, 0));
        route[0].addRouteInstruction("Turn right on Airport Blvd", new ConnectionContext(37.367156, -121.925325, 0));
        route[0].addRouteInstruction("Keep tight left", new ConnectionContext(37.371385, -121.930432, 0));
        route[0].addRouteInstruction("Arrive at terminal B", new ConnectionContext(37.366917, -121.926012, 0));

        return new Route(route);
    }

    /**
     * Identical to createRouteWithInstructions except that every instruction has a null location.
     * This exercises a provider's handling of text-only instructions.
     */
    private static Route createRouteWithInstructionsNoLocations() {
        RouteSegment[] route = new RouteSegment[1];
        ConnectionContext[] path = new ConnectionContext[9];
        path[0] = new ConnectionContext(37.374898, -121.913009, 0);
        path[1] = new ConnectionContext(37.374250, -121.913953, 0);
        path[2] = new ConnectionContext(37.375716, -121.915669, 0);
        path[3] = new ConnectionContext(37.367156, -121.925325, 0);
        path[4] = new ConnectionContext(37.368963, -121.927128, 0);
        path[5] = new ConnectionContext(37.370942, -121.929059, 0);
        path[6] = new ConnectionContext(37.371385, -121.930432, 0);
        path[7] = new ConnectionContext(37.371112, -121.930604, 0);
        path[8] = new ConnectionContext(37.366917, -121.926012, 0);
        route[0] = new RouteSegment(path);
        route[0].description = "This is description.";
        route[0].setTravelTime(2000);

        route[0].addRouteInstruction("Start", null);
        route[0].addRouteInstruction("Turn left on Devcon Dr", null);
        route[0].addRouteInstruction("Turn right on E Brokaw Rd", null);
        route[0].addRouteInstruction("Turn right on Airport Blvd", null);
        route[0].addRouteInstruction("Keep tight left", null);
        route[0].addRouteInstruction("Arrive at terminal B", null);

        return new Route(route);
    }

    /**
     * Path, description and travel time only; addRouteInstruction is never called on this segment.
     */
    private static Route createRouteWithoutInstructions() {
        RouteSegment[] route = new RouteSegment[1];
        ConnectionContext[] path = new ConnectionContext[9];
        path[0] = new ConnectionContext(37.374898, -121.913009, 0);
        path[1] = new ConnectionContext(37.374250, -121.913953, 0);
        path[2] = new ConnectionContext(37.375716, -121.915669, 0);
        path[3] = new ConnectionContext(37.367156, -121.925325, 0);
        path[4] = new ConnectionContext(37.368963, -121.927128, 0);
        path[5] = new ConnectionContext(37.370942, -121.929059, 0);
        path[6] = new ConnectionContext(37.371385, -121.930432, 0);
        path[7] = new ConnectionContext(37.371112, -121.930604, 0);
        path[8] = new ConnectionContext(37.366917, -121.926012, 0);
        route[0] = new RouteSegment(path);
        route[0].description = "This is description.";
        route[0].setTravelTime(2000);

        return new Route(route);
    }

    /**
     * Ends the current wait without touching requestSucceeded, so the next assertion uses the
     * outcome left by an earlier callback.
     */
    public void commandAction(Command com, Displayable disp) {
        synchronized (this) {
            called = true;
            notify();
        }
    }

    /**
     * A cancellation counts as success for the assertions.
     */
    public void requestCanceled(ServiceRequest request) {
        System.out.println("requestCancelled()");
        // Written before the lock is taken. Releasing the monitor afterwards still publishes the
        // value to the test thread, which re-acquires the same monitor on waking.
        requestSucceeded = true;
        synchronized (this) {
            called = true;
            notify();
        }
    }

    /**
     * Logs the event, marks the request as successful and wakes waitForCallback.
     */
    public void requestCompleted(ServiceRequest request) {
        System.out.println("requestCompleted()");
        requestSucceeded = true;
        synchronized (this) {
            called = true;
            notify();
        }
    }

    /**
     * Marks the request as failed, so the pending assertTrue fails once the wait ends.
     */
    public void requestError(ServiceRequest request) {
        System.out.println("requestError()");
        requestSucceeded = false;
        synchronized (this) {
            called = true;
            notify();
        }
    }

    /**
     * A reset counts as failure for the assertions.
     */
    public void requestReset(ServiceRequest request) {
        System.out.println("requestReset()");
        requestSucceeded = false;
        synchronized (this) {
            called = true;
            notify();
        }
    }

    /**
     * Wakes the waiter like a request outcome does, but leaves requestSucceeded as it was.
     */
    public void mapChanged(Map map) {
        System.out.println("Mapchanged()");
        synchronized (this) {
            called = true;
            notify();
        }
    }

    /**
     * Only logs the selection. It never sets called, so it does not end a pending waitForCallback.
     */
    public void selectionUpdated(Viewport[] areas,
            ServerEntry[] landmarks,
            ConnectionContext[] locations) {
        System.out.println("selectionUpdated()");

        // All three arrays must be non-null; a null one throws NullPointerException on its length.
        // An empty array simply logs nothing.
        for (int i = 0; i < areas.length; i++) {
            System.out.println("Selected: " + areas[i].toString());
        }

        for (int i = 0; i < landmarks.length; i++) {

            System.out.println("Selected: " + landmarks[i].toString());
        }

        for (int i = 0; i < locations.length; i++) {
            System.out.println("Selected: " + locations[i].toString());
        }
    }

    /**
     * A timeout counts as failure for the assertions.
     */
    public void requestTimeout(ServiceRequest request) {
        System.out.println("requestTimeout()");
        requestSucceeded = false;
        synchronized (this) {
            called = true;
            notify();
        }
    }
}
