/*
 * Runs four test cases against map, geocoding, point-of-interest and navigation providers taken
 * from the provider registry by a fixed provider name. Each test method asks the registry for the
 * entries of one numeric provider kind, keeps the first matching entry, and then sends requests
 * built from fixed coordinates and from the static landmark and route helpers. Asynchronous
 * requests pass this object as the listener, and the test thread blocks in waitForCallback until a
 * callback sets the shared called flag under the object's lock and wakes it. The request callbacks
 * also store in requestSucceeded whether the request ended well, which the map test asserts after
 * each wait.
 */
package test293classes;

import java.util.Enumeration;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import unnamed.NavigationListener;
import unnamed.ServerEntry;
import unnamed.Viewport;
import unnamed.QualifiedCoordinate;
import unnamed.ServerConfig;
import unnamed.GeocodingProvider;
import unnamed.RoutePreferences;
import unnamed.PoiProvider;
import unnamed.MapProvider;
import unnamed.ServiceListener;
import unnamed.ServiceRequest;
import unnamed.Map;
import unnamed.NavigationProvider;
import unnamed.TestInvoker;
import unnamed.CircleViewport;
import unnamed.TestCase;
import unnamed.SettingsStore;
import unnamed.ProviderRegistry;
import unnamed.MapException;
import unnamed.Test;
import unnamed.ConnectionContext;
import unnamed.RouteSegment;
import unnamed.TestSuite;
import unnamed.Route;

/**
 * A class for testing the service providers of Autodesk service pack.
 */
public class TestAutodeskServiceProviders extends TestCase 
	implements CommandListener, ServiceListener, NavigationListener {

	/**
	 * requestCompleted and requestCanceled write true; requestError, requestReset and
	 * requestTimeout write false. The other callbacks leave it as it was, so an assertion after a
	 * wait they ended sees the previous outcome.
	 */
	private boolean requestSucceeded = false; // set by the request callbacks

	/**
	 * A callback that fires before the test thread starts waiting leaves this true, so the next
	 * wait returns at once instead of missing the signal.
	 */
	private boolean called = false; // set by the callbacks under the lock, cleared by waitForCallback

	public TestAutodeskServiceProviders () {}

	// Creates a test case that runs the given test method
	public TestAutodeskServiceProviders(String name, TestInvoker body) {
		super(name, body);
	}

	/**
	 * Builds one fresh instance per test method, each paired with an anonymous invoker that casts
	 * its target back to this class and calls that single method. Each string name matches the
	 * method it runs. A new test method needs its own addTest block here, or it is never run.
	 */
	public Test suite() {
		TestSuite s = new TestSuite ();

		s.addTest (new TestAutodeskServiceProviders ("testADMapProvider",
		new TestInvoker() {
			public final void run(TestCase target) {
				((TestAutodeskServiceProviders)target).testADMapProvider ();
			}
		}));
		
		s.addTest (new TestAutodeskServiceProviders ("testADGeocodingProvider",
		new TestInvoker() {
			public final void run(TestCase target) {
				((TestAutodeskServiceProviders)target).testADGeocodingProvider();
			}
		}));

		s.addTest (new TestAutodeskServiceProviders ("testADPOIProvider",
		new TestInvoker() {
			public final void run(TestCase target) {
				((TestAutodeskServiceProviders)target).testADPOIProvider ();
			}
		}));
			
		s.addTest (new TestAutodeskServiceProviders ("testADNavigationProvider",
		new TestInvoker() {
			public final void run(TestCase target) {
				((TestAutodeskServiceProviders)target).testADNavigationProvider ();
			}
		}));

		return s;
	}
	
	/**
	 * setUp and tearDown do nothing. Each instance made in suite starts with both flags false, so
	 * no reset between tests happens here.
	 */
	public void setUp ()
	{
	}
	
	public void tearDown ()
	{
	}
  
	/**
	 * Picks the first registry entry of kind 1 that has the matching name and whose layer-type
	 * setting is "static". It then sends eight displayMap requests, each followed by a wait and an
	 * assertion on the stored outcome.
	 */
	public void testADMapProvider ()
	{
		// Find provider
        MapProvider mapProvider = null;
		
		try {
            // A MapException from this lookup or from findProvider ends the test through the catch
            // below. A null array fails the test before the loop reads its length.
            SettingsStore[] infos = ProviderRegistry.getProviders (1, "test~test");
			
			if ( infos == null)
				fail ("No ProviderInfos!");
			
			for (int i = 0; i < infos.length; i ++) {
				// The break keeps only the first entry that matches. A later entry with the same
				// name and setting is never used.
				if( infos[i].name.equals ("Autodesk") && 
					infos[i].lookup("com.pelmerel.studio.map.layertype").equals ("static") ) {
					mapProvider = (MapProvider)ProviderRegistry.findProvider(infos[i]);
					break;
				}
			}
			
		} catch (MapException se) {
            fail("Finding a provider should not throw exception: " + se);
        }
		
		// Reached when no entry matched, including an empty array, because mapProvider then keeps
		// its initial null.
		if (mapProvider == null) {
			fail ("No Provider!");
		}

		// Used only to prefix the log lines of each step.
		String providerName = mapProvider.getProvider().name;

		try {
        	// Test a call with all null parameters
            System.out.println(providerName + ": Test displayMap with all null.");
        	// Every displayMap call here passes 200, 0 and false in the same positions and this
        	// object as listener. Only the first four arguments vary between steps: viewport,
        	// landmarks, coordinate and route, tried first all null, then one at a time, then
        	// three together.
        	mapProvider.displayMap(null, null, null, null, 200, 0, false, this);
			// Each wait must come before the assertion, because requestSucceeded is only written
			// when the callback for this request arrives.
			waitForCallback();
        	assertTrue("DisplayMap returned with an error.", requestSucceeded);
	
			System.out.println(providerName + ": Test displayMap with area.");
            mapProvider.displayMap( new CircleViewport(new ConnectionContext(37.429206, -122.152455, 0f), 
									200, 0f), null, null, null, 200, 0, false, this);
			waitForCallback();
        	assertTrue("DisplayMap returned with an error.", requestSucceeded);
	
			System.out.println(providerName + ": Test displayMap with coordinate.");
            mapProvider.displayMap( null, null, new ConnectionContext(37.429206, -122.152455, 0f), null, 200, 0, false, this);
			waitForCallback();
        	assertTrue("DisplayMap returned with an error.", requestSucceeded);

			System.out.println(providerName + ": Test displayMap with landmarks.");
            mapProvider.displayMap(null, createLandmarks (), null, null, 200, 0, false, this);
			waitForCallback();
        	assertTrue("DisplayMap returned with an error.", requestSucceeded);

			System.out.println(providerName + ": Test displayMap with a route that has instructionStrings and locations");
            // The three route helpers build the same nine-point segment. They differ only in
            // whether instructions are added, and whether those instructions carry positions.
            mapProvider.displayMap(null, null, null, createRouteWithInstructionsAndLocations (), 200, 0, false, this);
			waitForCallback();
        	assertTrue("DisplayMap returned with an error.", requestSucceeded);
			
			System.out.println(providerName + ": Test displayMap with a route that has NO instructionStrings and locations");
            mapProvider.displayMap(null, null, null, createRouteWithoutInstructions (), 200, 0, false, this);
			waitForCallback();
        	assertTrue("DisplayMap returned with an error.", requestSucceeded);

			System.out.println(providerName + ": Test displayMap with a route that has instructionStrings but no locations.");
            mapProvider.displayMap(null, null, null, createRouteWithInstructionsOnly (), 200, 0, false, this);
			waitForCallback();
        	assertTrue("DisplayMap returned with an error.", requestSucceeded);
			
			System.out.println(providerName + ": test displayMap with coord, landmarks, and a route");
            mapProvider.displayMap(null, 
								  createLandmarks (), 
								  new ConnectionContext (37.3600, -121.9600, 0f),
								  createRouteWithInstructionsAndLocations (),
								  200, 0, false, this);
			waitForCallback();
        	assertTrue("DisplayMap returned with an error.", requestSucceeded);
        	
        } catch (MapException se) {
        	fail("Should not get ServiceException. " + se);
        }
	}

	/**
	 * Takes the first registry entry of kind 4 with the matching name. It geocodes a fixed query,
	 * asserts on the number of results, and then reverse-geocodes a fixed point. Both calls here
	 * return their results directly, so no listener or wait is involved.
	 */
	public void testADGeocodingProvider()
	{
		// Find provider
        GeocodingProvider geocodingProvider = null;
		
		try {
            SettingsStore[] infos = ProviderRegistry.getProviders (4, "test~test");
			
			if ( infos == null)
				fail ("No ProviderInfos!");
			
			for (int i = 0; i < infos.length; i ++) {
				if( infos[i].name.equals ("Autodesk") ) {
					geocodingProvider = (GeocodingProvider)ProviderRegistry.findProvider(infos[i]);
					break;
				}
			}
			
		} catch (MapException se) {
            fail("Finding a provider should not throw exception: " + se);
        }
		
		if (geocodingProvider == null) {
			fail ("No Provider!");
		}

		String providerName = geocodingProvider.getProvider().name;

		try {
            System.out.println(providerName + ": Test geocoding.");
            // The query fields are filled by numeric key; only keys 2, 3 and 8 are set.
            ServerConfig input = new ServerConfig ();
            input.set(2, "Olmsted rd" );
            input.set(3, "94305");
			input.set (8, "US");

			int count = 0;

			// The enumeration is walked to its end, counting and printing each entry, so the count
			// below is the total number of matches returned.
			Enumeration e = geocodingProvider.geocode(input, 
																			true, 
																			new ConnectionContext(37.429206, -122.152455, 0f));
			while (e.hasMoreElements()) {
                ServerEntry result = (ServerEntry)e.nextElement();
                System.out.println("Result: " + result);
				count ++;
            }

			// A query that returns zero matches, or two or more, fails here.
			assertTrue ("Only one result should be returned", count == 1);

            System.out.println(providerName + ": Test reversegeocoding.");
            // The reverse-geocoding results are only printed; none of them is checked.
            e = geocodingProvider.reverseGeocode(new ConnectionContext(37.429206, -122.152455, 0f), false);
            while (e.hasMoreElements()) {
                ServerEntry result = (ServerEntry)e.nextElement();
                System.out.println("Result: " + result);
            }
        } catch (MapException se) {
            fail("Should not get ServiceException. " + se);
        } catch (InterruptedException ie) {
            fail("Should not get InterruptedException. " + ie);
        }
	}
	
	/**
	 * Takes the first registry entry of kind 8 with the matching name. It prints the provider's
	 * categories, then runs one synchronous search whose results are printed without any check.
	 */
	public void testADPOIProvider()
	{
		// Find provider
        PoiProvider poiProvider = null;
		
		try {
            SettingsStore[] infos = ProviderRegistry.getProviders (8, "test~test");
			
			if ( infos == null)
				fail ("No ProviderInfos!");
			
			for (int i = 0; i < infos.length; i ++) {
				if( infos[i].name.equals ("Autodesk") ) {
					poiProvider = (PoiProvider)ProviderRegistry.findProvider(infos[i]);
					break;
				}
			}
			
		} catch (MapException se) {
            fail("Finding a provider should not throw exception: " + se);
        }
		
		if (poiProvider == null) {
			fail ("No Provider!");
		}

		String providerName = poiProvider.getProvider().name;

		try {
            System.out.println(providerName + ": Test search POIs.");
            String[] categories = poiProvider.getCategories();
            for (int i = 0; i < categories.length; i++) {
                System.out.println("Category " + i + ":" + categories[i]);
            }
            // The search uses the "RESTAURANT" category, a null second argument, a circle of 1000
            // around the fixed point, and 20 as the last argument. It returns an array rather than
            // reporting through a listener.
            ServerEntry results[] = poiProvider.search(
                    "RESTAURANT", null,
					new CircleViewport(new ConnectionContext(37.429206, -122.152455, 0f), 1000, 0f),
					20
			);
            for (int i = 0; i < results.length; i++) {
                System.out.println("Result " + i + ":" + results[i].toString());
            }
		} catch (MapException se) {
            fail("Should not get ServiceException. " + se);
        } catch (InterruptedException ie) {
            fail("Should not get InterruptedException. " + ie);
        }
	}
	
	/**
	 * Takes the first registry entry of kind 2 with the matching name. It requests a route between
	 * two fixed points asynchronously, then again synchronously, and passes each returned route
	 * back to calculateUserRoute.
	 */
	public void testADNavigationProvider()
	{
		// Find provider
        NavigationProvider navigationProvider = null;
		
		try {
            SettingsStore[] infos = ProviderRegistry.getProviders (2, "test~test");
			
			if ( infos == null)
				fail ("No ProviderInfos!");
			
			for (int i = 0; i < infos.length; i ++) {
				if( infos[i].name.equals ("Autodesk") ) {
					navigationProvider = (NavigationProvider)ProviderRegistry.findProvider(infos[i]);
					break;
				}
			}
		} catch (MapException se) {
            fail("Finding a provider should not throw exception: " + se);
        }
		
		if (navigationProvider == null) {
			fail ("No Provider!");
		}

		String providerName = navigationProvider.getProvider().name;

		// Request the fastest route, others as default
        RoutePreferences preferences = new RoutePreferences ();
		// The same preferences object is passed to both the asynchronous and the synchronous
		// request below.
		preferences.routeType = "fastest";

		try {
            System.out.println(providerName + ": Test navigation.");
			// The asynchronous request reports through this object's callbacks. The following wait
			// keeps the test from moving on before one of them arrives.
			navigationProvider.calculateRoute (new ConnectionContext[]
			{ new ConnectionContext(37.428090, -122.165308, 0f),
			  new ConnectionContext(37.429632, -122.151167, 0f) }, 
			  preferences, this);
			waitForCallback ();
		
			// test with routes
			System.out.println(providerName + ": Test navigation.");
			ConnectionContext [] coords1 = new ConnectionContext[] 
			{ new ConnectionContext(37.428090, -122.165308, 0f),
			  new ConnectionContext(37.429632, -122.151167, 0f) };
			
			try {
				// The inner catch only covers the synchronous calculation and the loop. A
				// MapException from them still reaches the outer catch.
				Route [] routes = 
									navigationProvider.calculateRouteSync (coords1,
																					preferences);
				
				for (int i = 0; i < routes.length; i++) {
					// Each call passes null as its second argument and this object as listener,
					// and no wait is done inside the loop.
					navigationProvider.calculateUserRoute (routes[i], null, this);
				}
			} catch (InterruptedException e) {
				fail ("Should not get " + e);
			}			
			
			// Blocks until the next signalling callback after the calls above, then the test ends.
			// No outcome is asserted in this test.
			waitForCallback ();			
			
		} catch (MapException se) {
            fail("Should not get ServiceException. " + se);
        }
	}
	
    // Blocks until one of the listener callbacks has come, also when it came before this call
    private void waitForCallback() {
        // wait and notify must be called while holding this object's monitor, and the callbacks
        // lock the same object. The flag check and the wait are therefore atomic with respect to a
        // callback setting the flag.
        synchronized (this) {
            try {
                // The loop re-checks the flag after each wake-up, so a wake-up that did not come
                // from a callback does not end the wait.
                while (!called) {
                    wait();
                }
            } catch (InterruptedException e) {
            }
            // Clearing under the lock consumes this signal, so the next wait blocks until a new
            // callback.
            called = false;
        }
    }

	/**
	 * Returns two entries, each with a fixed coordinate whose other three values are zero, and
	 * null as the last argument. Every call builds new objects.
	 */
	private static ServerEntry[] createLandmarks () {
		ServerEntry [] lms = new ServerEntry[2];
		lms [0] = new ServerEntry("Example HQ", "@crossroads of First St & Main St",
																  new QualifiedCoordinate(37.374182,
																		  -121.913824,
																		  0,
																		  0,
																		  0),
								  null);
		lms [1] = new ServerEntry("Sample home", "@ 12 Example Rd",
																new QualifiedCoordinate(37.429206,
																		  -122.152455,
																		  0,
																		  0,
																		  0),
								  null);

		return lms;
	}

	/**
	 * Builds one segment over nine points with a description and a travel time of 2000. It adds
	 * six instructions, each placed at one of those points: the first, second, third, fourth,
	 * seventh and last. The segment is wrapped as a single-segment route.
	 */
	private static Route createRouteWithInstructionsAndLocations ()
	{
		ConnectionContext [] coords = new ConnectionContext[]
		{
			new ConnectionContext(37.374898, -121.913009, 0f),
			new ConnectionContext(37.374250, -121.913953, 0f),
			new ConnectionContext(37.375716, -121.915669, 0f),
			new ConnectionContext(37.367156, -121.925325, 0f),
			new ConnectionContext(37.368963, -121.927128, 0f),
			new ConnectionContext(37.370942, -121.929059, 0f),
			new ConnectionContext(37.371385, -121.930432, 0f),
			new ConnectionContext(37.371112, -121.930604, 0f),
			new ConnectionContext(37.366917, -121.926012, 0f)
		};

		RouteSegment segment = new RouteSegment (coords);

		segment.description = "This is description.";
		segment.setTravelTime(2000L);

		segment.addRouteInstruction ("Start", new ConnectionContext(37.374898, -121.913009, 0f));
		segment.addRouteInstruction ("Turn left on Devcon Dr", new ConnectionContext(37.374250, -121.913953, 0f));
		segment.addRouteInstruction ("Turn right on E Brokaw Rd", new ConnectionContext(37.375716, -121.915669, 0f));
		segment.addRouteInstruction ("Turn right on Airport Blvd", new ConnectionContext(37.367156, -121.925325, 0f));
		segment.addRouteInstruction ("Keep tight left", new ConnectionContext(37.371385, -121.930432, 0f));
		segment.addRouteInstruction ("Arrive at terminal B", new ConnectionContext(37.366917, -121.926012, 0f));

		return new Route (new RouteSegment[] {segment});
	}

	/**
	 * Same nine points and travel time as the route with located instructions. The same six
	 * instruction texts are added here with null positions.
	 */
	private static Route createRouteWithInstructionsOnly ()
	{
		ConnectionContext [] coords = new ConnectionContext[]
		{
			new ConnectionContext(37.374898, -121.913009, 0f),
			new ConnectionContext(37.374250, -121.913953, 0f),
			new ConnectionContext(37.375716, -121.915669, 0f),
			new ConnectionContext(37.367156, -121.925325, 0f),
			new ConnectionContext(37.368963, -121.927128, 0f),
			new ConnectionContext(37.370942, -121.929059, 0f),
			new ConnectionContext(37.371385, -121.930432, 0f),
			new ConnectionContext(37.371112, -121.930604, 0f),
			new ConnectionContext(37.366917, -121.926012, 0f)
		};

		RouteSegment segment = new RouteSegment (coords);
		segment.description = "This is description.";
        segment.setTravelTime(2000L);

		segment.addRouteInstruction ("Start", null);
		segment.addRouteInstruction ("Turn left on Devcon Dr", null);
		segment.addRouteInstruction ("Turn right on E Brokaw Rd", null);
		segment.addRouteInstruction ("Turn right on Airport Blvd", null);
		segment.addRouteInstruction ("Keep tight left", null);
		segment.addRouteInstruction ("Arrive at terminal B", null);

		return new Route (new RouteSegment[] {segment});
	}

	/**
	 * Same nine points and travel time, with no instructions added at all.
	 */
	private static Route createRouteWithoutInstructions ()
	{
		ConnectionContext [] coords = new ConnectionContext[]
		{
			new ConnectionContext(37.374898, -121.913009, 0f),
			new ConnectionContext(37.374250, -121.913953, 0f),
			new ConnectionContext(37.375716, -121.915669, 0f),
			new ConnectionContext(37.367156, -121.925325, 0f),
			new ConnectionContext(37.368963, -121.927128, 0f),
			new ConnectionContext(37.370942, -121.929059, 0f),
			new ConnectionContext(37.371385, -121.930432, 0f),
			new ConnectionContext(37.371112, -121.930604, 0f),
			new ConnectionContext(37.366917, -121.926012, 0f)
		};

        RouteSegment segment = new RouteSegment(coords);
		segment.description = "This is description.";
        segment.setTravelTime(2000L);

		return new Route (new RouteSegment[] {segment});
	}
	
    /**
     * Signals a waiting test but leaves requestSucceeded unchanged.
     */
    public void commandAction(Command command, Displayable displayable) {
        synchronized (this) {
            called = true;
            notify();
        }
    }

    /**
     * A cancelled request counts as a success for the assertions in the map test.
     */
    public void requestCanceled(ServiceRequest request) {
		System.out.println ("requestCancelled()");
		requestSucceeded = true;
        synchronized (this) {
            called = true;
            notify();
        }
    }

    public void requestCompleted(ServiceRequest request) {
		System.out.println ("requestCompleted()");
		requestSucceeded = true;
        synchronized (this) {
            called = true;
            notify();
        }
    }

    /**
     * Error, reset and timeout are the callbacks that record failure before signalling.
     */
    public void requestError(ServiceRequest request) {
		System.out.println ("requestError()");
		requestSucceeded = false;
        synchronized (this) {
            called = true;
            notify();
        }
    }
	public void requestReset(ServiceRequest request) {
		System.out.println ("requestReset()");
		requestSucceeded = false;
		synchronized (this) {
            called = true;
            notify();
        }
    }

    /**
     * Only signals, leaving requestSucceeded unchanged, so an assertion after this wakes the test
     * reads the earlier outcome.
     */
    public void mapChanged(Map map) {
		System.out.println ("Mapchanged()");
        synchronized (this) {
            called = true;
            notify();
        }
    }

    /**
     * Only prints the selection and sets no flag, so it never ends a wait.
     */
    public void selectionUpdated(Viewport [] overlays,
								 ServerEntry [] places,
								 ConnectionContext [] coords)
	{
		System.out.println ("selectionUpdated()");
		for (int i = 0; i < overlays.length; i ++) {
			System.out.println ("Selected: " + overlays [i].toString());
		}
		for (int i = 0; i < places.length; i ++) {
			System.out.println ("Selected: " + places [i].toString());
		}
		for (int i = 0; i < coords.length; i ++) {
			System.out.println ("Selected: " + coords [i].toString());
		}			 
	}

    public void requestTimeout(ServiceRequest request) {
		System.out.println ("requestTimeout()");
		requestSucceeded = false;
        synchronized (this) {
            called = true;
            notify();
        }
    }
	
	/**
	 * The navigation callbacks here only print and set no flag. The waits in the navigation test
	 * end only when one of the signalling callbacks above fires.
	 */
	public void destinationReached() 
	{
		System.out.println ("destinationReached");
	}
	public void routeCalculated() 
	{
		System.out.println ("routeCalculated");
	}
	public void routeChanged() 
	{
		System.out.println ("routeChanged");
	}
	public void waypointReached(ConnectionContext coord) 
	{
		System.out.println ("waypointReached");
	}
}
