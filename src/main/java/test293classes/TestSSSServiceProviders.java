/*
 * Looks up the navigation provider named "SSSprovider" in the registry, asks it for routes and
 * blocks the test thread until a listener callback reports back. The class is its own listener.
 * The cancel, complete, error, reset, timeout, map-change and command callbacks set the shared
 * called flag under this object's monitor and notify. The test thread loops on wait until the flag
 * is set, then clears it. The route request must be issued before each wait, and the flag must be
 * cleared after it so that the next wait starts fresh.
 */
package test293classes;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import unnamed.ServiceRequest;
import unnamed.ServerEntry;
import unnamed.Viewport;
import unnamed.RoutePreferences;
import unnamed.NavigationListener;
import unnamed.Request;
import unnamed.Map;
import unnamed.NavigationProvider;
import unnamed.TestInvoker;
import unnamed.TestCase;
import unnamed.SettingsStore;
import unnamed.ProviderRegistry;
import unnamed.MapException;
import unnamed.Test;
import unnamed.ConnectionContext;
import unnamed.TestSuite;
import unnamed.Route;

public class TestSSSServiceProviders extends TestCase implements CommandListener, NavigationListener {
    
    private boolean called = false; // set by the callbacks under the lock, cleared after each wait
    
    public TestSSSServiceProviders() {
    }
    
    public TestSSSServiceProviders(String name, TestInvoker testinvoker) {
        super(name, testinvoker);
    }
    
    public Test suite() {
        TestSuite testsuite = new TestSuite();
        // The anonymous invoker casts the generic test case back to this class so the suite can
        // run the single navigation test by name.
        testsuite.addTest(new TestSSSServiceProviders("testSSSNavigationProvider", new TestInvoker() {
            public final void run(TestCase testcase) {
                ((TestSSSServiceProviders)testcase).testSSSNavigationProvider();
            }
            
        }));

        return testsuite;
    }
        
    public void setUp() {
    }
    
    public void tearDown() {
    }
 
    public void testSSSNavigationProvider() {
        NavigationProvider navigationProvider = null;

        try {
            //Find the navigation providers.
            SettingsStore[] infos = ProviderRegistry.getProviders(2, "test~test");
            // An empty array passes this check; the loop then finds nothing, and the null check
            // below reports the missing provider instead.
            if (infos == null) {
                fail("No ProviderInfos!");
            }
            // Pick the SSS provider and create an instance of it.
            for(int i = 0; i < infos.length; i++){
                // The name must match exactly, and the break keeps the first match if several
                // providers share the name.
                if(infos[i].name.equals("SSSprovider")){
                    navigationProvider = (NavigationProvider) ProviderRegistry.findProvider(infos[i]);
                    break;
                }
            }
        } catch (MapException ex) {
            fail("Finding a provider should not throw exception: " + ex);
        }

        // Verify instance exists.
        if (navigationProvider == null) {
            fail("No Provider!");
        }

        // The name is used only as a prefix for the log lines below.
        String providerName = navigationProvider.getProvider().name;

        RoutePreferences preferences = new RoutePreferences();
        preferences.routeType = "fastest";

        try {
            System.out.println(providerName + ": Test navigation.");
            // The call is asynchronous and passes this object as listener, so the outcome arrives
            // through one of the request callbacks rather than a return value.
            navigationProvider.calculateRoute(new ConnectionContext[]{new ConnectionContext(37.42809, -122.165308, 0.0F), new ConnectionContext(37.429632, -122.151167, 0.0F)}, preferences, this);
            synchronized (this){
                try {
                    // Looping on the flag covers both spurious wakeups and a callback that ran
                    // before this thread reached wait: in that case called is already true and no
                    // wait happens.
                    while (!called) {
                        this.wait();
                    }
                } catch (InterruptedException ex) {
                }
                // Clearing the flag under the same lock keeps the completed first request from
                // releasing the second wait immediately.
                called = false;
            }

            // Test navigation.
            // -----------------
            System.out.println(providerName + ": Test navigation.");
            ConnectionContext[] positions = {new ConnectionContext(41.896425, -87.625847, 0.0F), new ConnectionContext(41.879528, -87.629172, 0.0F)};

            try {
                // The synchronous variant returns the routes directly. Each one is then
                // resubmitted asynchronously with this object as listener, so several callbacks
                // may follow.
                Route[] routes = navigationProvider.calculateRouteSync(positions, null);
                for (int i = 0; i < routes.length; i++) {
                    navigationProvider.calculateUserRoute(routes[i], null, this);
                }
            } catch (InterruptedException ex) {
                fail("Should not get " + ex);
            }

            // The loop ends as soon as any single callback sets called, whatever the number of
            // routes submitted above.
            synchronized (this) {
                try {
                    while (!called) {
                        this.wait();
                    }
                } catch (InterruptedException ex) {
                }
                called = false;
            }
        } catch (MapException ex) {
            fail("Should not get ServiceException. " + ex);
        }
    }

    /**
     * The command callback releases a waiting test thread exactly as the request callbacks do.
     */
    public void commandAction(Command c, Displayable d) {
        synchronized(this){
            called = true;
            this.notify();
        }
    }
    // Request callbacks.
    public void requestCanceled(ServiceRequest request) {
        System.out.println("requestCancelled()");

        // Release the waiting test thread.
        synchronized(this) {
            called = true;
            this.notify();
        }
    }

    public void requestCompleted(ServiceRequest request) {
        System.out.println("requestCompleted()");

        // Release the waiting test thread.
        synchronized(this) {
            called = true;
            this.notify();
        }
    }

    public void requestError(ServiceRequest request) {
        System.out.println("requestError()");

        // Release the waiting test thread.
        synchronized(this) {
            called = true;
            this.notify();
        }
    }

    public void requestReset(Request request) {
        System.out.println("requestReset()");

        // Release the waiting test thread.
        synchronized(this) {
            called = true;
            this.notify();
        }
    }

    public void mapChanged(Map map){
        System.out.println("Mapchanged()");

        // Release the waiting test thread.
        synchronized(this) {
            called = true;
            this.notify();
        }
    }

    /**
     * Only logs each selected area, landmark and position; it leaves called untouched, so it never
     * ends a wait.
     */
    public void selectionUpdated(Viewport[] areas, ServerEntry[] landmarks, ConnectionContext[] positions) {
        System.out.println("selectionUpdated()");
        for (int i = 0; i < areas.length;  i++) {
            System.out.println("Selected: " + areas[i].toString());
        }
        for (int i = 0; i < landmarks.length;  i++) {
            System.out.println("Selected: " + landmarks[i].toString());
        }
        for (int i = 0; i < positions.length;  i++) {
            System.out.println("Selected: " + positions[i].toString());
        }
    }
    
    public void requestTimeout(Request request) {
        System.out.println("requestTimeout()");

        // Release the waiting test thread.
        synchronized(this) {
            called = true;
            this.notify();
        }
    }

    /**
     * The route-progress callbacks here only log and never touch called, so none of them can
     * release the test thread.
     */
    public void destinationReached(){
        System.out.println("destinationReached");
    }
    public void routeCalculated(){
        System.out.println("routeCalculated");
    }
    public void routeChanged(){
        System.out.println("routeChanged");
    }
    public void waypointReached(ConnectionContext position){
        System.out.println("waypointReached");
    }
}
