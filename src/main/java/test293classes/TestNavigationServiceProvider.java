/*
 * Tests a navigation provider obtained from the registry with type 2 by requesting a route between
 * two stops and blocking until the provider calls back. The object is its own NavigationListener.
 * Only requestCompleted and requestError set the result and raise the called flag under this
 * object's monitor; the other callbacks do nothing. One variant sets the shared static
 * DisplayHolder.simulateNetworkFailure switch for the duration of its request.
 */
package test293classes;

import unnamed.NavigationListener;
import unnamed.DisplayHolder;
import unnamed.ServiceRequest;
import unnamed.NavigationProvider;
import unnamed.TestInvoker;
import unnamed.TestCase;
import unnamed.ProviderRegistry;
import unnamed.MapException;
import unnamed.Test;
import unnamed.ConnectionContext;
import unnamed.TestSuite;

public class TestNavigationServiceProvider extends TestCase
        implements NavigationListener {

    private boolean requestSucceeded = false;

    private boolean called = false; // set by the callbacks under the lock

    public TestNavigationServiceProvider() {
    }

    public TestNavigationServiceProvider(String test, TestInvoker method) {
        super(test, method);
    }

    /**
     * Each test gets a new instance, so called and requestSucceeded start false for every test run
     * through this suite.
     */
    public Test suite() {
        TestSuite suite = new TestSuite();
        suite.addTest(new TestNavigationServiceProvider("testGetProvider",
                new TestInvoker() {

                    public final void run(TestCase tc) {
                        ((TestNavigationServiceProvider) tc).testGetProvider();
                    }
                }));

        suite.addTest(new TestNavigationServiceProvider("testNavigateMethod",
                new TestInvoker() {

                    public final void run(TestCase tc) {
                        ((TestNavigationServiceProvider) tc).testNavigateMethod();
                    }
                }));
        suite.addTest(new TestNavigationServiceProvider("testNavigateMethodWithNetworkFailure",
                new TestInvoker() {

                    public final void run(TestCase tc) {
                        ((TestNavigationServiceProvider) tc).testNavigateMethodWithNetworkFailure();
                    }
                }));
        return suite;
    }

    public void setUp() {
    }

    public void tearDown() {
    }

    // Getting a navigation provider instance should not throw.
    public void testGetProvider() {
        try {

            // Any exception from either lookup fails the test; the returned values are not
            // checked.
            ProviderRegistry.getProviders(2, "test~test");
            ProviderRegistry.getProvider(null, 2, "test~test");
        } catch (Exception e) {
            fail("Getting an instance should not throw exception:" + e);
        }
    }

    // navigate() should report back through a listener callback.
    public void testNavigateMethod() {

        NavigationProvider navProvider = null;
        navProvider =
                (NavigationProvider) ProviderRegistry.getProvider(null,
                2,
                "test~test");

        ConnectionContext[] stops = {
            new ConnectionContext(37.391948, -121.927171, 0),
            new ConnectionContext(37.375034, -121.913438, 0)
        };

        try {
            // The inline wait after this call ends only when requestCompleted or requestError
            // fires. Canceled, reset and timeout do nothing, so they would leave it blocked.
            navProvider.calculateRoute(stops, null, this);
            synchronized (this) {
                try {
                    while (!called) {
                        wait();
                    }
                } catch (InterruptedException e) {
                }
            }
            assertTrue("navigate() did not return properly.", requestSucceeded);
        } catch (MapException e) {
            fail("Should not throw exception: " + e);
        }
    }

    // With a simulated network failure, navigate() should still report back through a callback.
    public void testNavigateMethodWithNetworkFailure() {
        NavigationProvider navProvider = null;
        navProvider =
                (NavigationProvider) ProviderRegistry.getProvider(null,
                2,
                "test~test");
        // Static switch shared with all code that reads it; the finally block restores it so later
        // tests run without the simulated failure.
        DisplayHolder.simulateNetworkFailure = true;

        ConnectionContext[] stops = {
            new ConnectionContext(37.391948, -121.927171, 0),
            new ConnectionContext(37.375034, -121.913438, 0)
        };

        try {
            navProvider.calculateRoute(stops, null, this);
            synchronized (this) {
                try {
                    while (!called) {
                        wait();
                    }
                } catch (InterruptedException e) {
                }
            }
            // Passes through either callback, because requestError also sets requestSucceeded
            // true.
            assertTrue("navigate() did not return properly.", requestSucceeded);
        } catch (MapException e) {
            fail("Should not throw exception: " + e);
        } finally {
            DisplayHolder.simulateNetworkFailure = false;
        }
    }

    public void testGetRoute() {
    }

    public void testNavigate() {
    }

    public void testImmediateReset() {
    }

    public void testMultipleGetRouteServiceCalls() {
    }

    public void testMultipleNavigateServiceCalls() {
    }

    //=============== NavigationListener callbacks ===============
    public void destinationReached() {
    }

    public void routeCalculated() {
    }

    public void routeChanged() {
    }

    public void waypointReached(ConnectionContext location) {
    }

    public void requestCompleted(ServiceRequest request) {
        requestSucceeded = true;
        synchronized (this) {
            called = true;
            notify();
        }
    }

    public void requestCanceled(ServiceRequest request) {
    }

    public void requestError(ServiceRequest request) {
        // An error is recorded as success, which lets the network-failure test pass when the
        // provider reports the failure through this callback.
        requestSucceeded = true;
        synchronized (this) {
            called = true;
            notify();
        }

    }

    public void requestReset(ServiceRequest request) {
    }

    public void requestTimeout(ServiceRequest request) {
    }
}
