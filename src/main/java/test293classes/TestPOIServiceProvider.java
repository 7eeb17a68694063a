/*
 * Searches a point-of-interest provider from ProviderRegistry inside a fixed box and hands any
 * results to a map provider's displayMap, passing this object, a ServiceListener, as the last
 * argument. It then blocks until a callback arrives. Every listener method shown prints its name,
 * then sets called and notifies while holding the instance lock, so whichever callback comes first
 * ends the wait.
 */
package test293classes;

import unnamed.TestCase;
import unnamed.ConnectionContext;
import unnamed.BoxViewport;
import unnamed.MapException;
import unnamed.MapProvider;
import unnamed.PoiProvider;
import unnamed.ProviderRegistry;
import unnamed.ServerEntry;
import unnamed.ServiceListener;
import unnamed.Map;
import unnamed.Viewport;
import unnamed.ServiceRequest;
import unnamed.TestSuite;
import unnamed.TestInvoker;
import unnamed.Test;

/**
 * Tests for the POI service provider. testSearchPOIWithDefaultProviders blocks
 * until one of the listener callbacks below notifies it.
 */
public class TestPOIServiceProvider extends TestCase implements ServiceListener{

	/**
	 * Once set, it stays true: nothing in the class resets it. The wait loop in
	 * testSearchPOIWithDefaultProviders reads it under the same lock.
	 */
	private boolean called = false; // set by the callbacks under the lock

	public TestPOIServiceProvider() {
		super();
	}

	public TestPOIServiceProvider(String name, TestInvoker method) {
		super(name, method);
	}
	
	/**
	 * Registers only testSearchPOIWithDefaultProviders, under the name
	 * testSearchPOIWithLiveServer; testSearchPOI is not added.
	 */
	public Test suite() {
		TestSuite suite= new TestSuite();
		
		TestCase testCase= null;
		testCase= new TestPOIServiceProvider("testSearchPOIWithLiveServer", new TestInvoker() { 
			public void run(TestCase tc) { ((TestPOIServiceProvider) tc).testSearchPOIWithDefaultProviders(); }}
		);
		suite.addTest(testCase);
		
		return suite;
	}
	
	public void tearDown(){
	}
	
	public void testSearchPOI(){
	}
	
	public void testSearchPOIWithDefaultProviders(){
		PoiProvider poiService = null;
		ServerEntry[] landmarks = null;
	
		try {
			// A MapException from this registry lookup fails the test with the exception text.
			ProviderRegistry.getProviders(8, "test~test");
		} catch (MapException e) {
			fail("Should not get exception:" + e);
		}
		
		poiService = (PoiProvider)ProviderRegistry.getProvider(null, 8, "test~test");
	
		// The two corners give a box from latitude 37.689 to 37.749 and longitude -122.51 to
		// -122.45; a MapException while building it fails the test.
		ConnectionContext southwest = new ConnectionContext(37.689, -122.51, 0);
		ConnectionContext northeast = new ConnectionContext(37.749, -122.45, 0);
		BoxViewport geographicBounds = null;
	
		try {
			geographicBounds = new BoxViewport(southwest, northeast);
		} catch (MapException e) {
			fail("GeographicArea() should not throw exception");
		}
	
		try {
			// Uses the first entry of getCategories(), so the provider must report at least one
			// category or the array index throws.
			landmarks = poiService.search(poiService.getCategories()[0], null, geographicBounds, 5);
		} catch (MapException e) {
			fail("Should not get ServiceException. " + e);
		} catch (InterruptedException e) {
			fail("SHould not get InterruptedException. " + e);
		}
		
		// A null result skips the map step and the wait, so the test then ends without any
		// callback.
		if (landmarks != null) {
			try {
				ProviderRegistry.getProviders(1, "test~test");
			} catch (MapException e) {
				fail("Should not get exception.");
			}

			MapProvider mrsService = null;
			
			mrsService = (MapProvider) ProviderRegistry.getProvider(null, 1, "test~test");
			try {
				// A MapException from displayMap is only printed.
				mrsService.displayMap(null,landmarks, null, null, 200, 0, false, this);
			} catch (MapException e) {
				e.printStackTrace();
			}
			// Wait for one of the listener callbacks.
			synchronized (this) {
				try {
					// The loop rechecks called, so a callback that fires before wait() is reached
					// still ends the wait instead of being missed. An interrupt also ends it,
					// silently.
					while (!called) {
						wait();
					}
				} catch (InterruptedException e) {
				}
			}
		}
	}

	/**
	 * @see ServiceListener#requestCompleted(ServiceRequest)
	 */
	public void requestCompleted(ServiceRequest request) {
		// The other callbacks repeat these steps: print, then set called and notify while holding
		// the lock the waiting test uses.
		System.out.println("requestCompleted");
	
		synchronized (this) {
			called = true;
			this.notify();
		}
	}

	/**
	 * @see ServiceListener#requestError(ServiceRequest)
	 */
	public void requestError(ServiceRequest request) {
		System.out.println("requestError");
	
		synchronized (this) {
			called = true;
			this.notify();
		}
	}

	public void mapChanged() {
		System.out.println("mapChanged");
		
		synchronized (this) {
			called = true;
			this.notify();
		}
	}

	public void mapChanged(Map map) {
		System.out.println("mapChanged()");
		
		synchronized (this) {
			called = true;
			this.notify();
		}
	}

	/**
	 * @see ServiceListener#selectionUpdated(Viewport[], ServerEntry[], ConnectionContext[])
	 */
	public void selectionUpdated(Viewport[] areas, ServerEntry[] landmarks, ConnectionContext[] coords) {
		System.out.println("selectionUpdated");
		
		synchronized (this) {
			called = true;
			this.notify();
		}
	}

	/**
	 * @see ServiceListener#requestCanceled(ServiceRequest)
	 */
	public void requestCanceled(ServiceRequest request) {
		System.out.println("requestCanceled");
		
		synchronized (this) {
			called = true;
			this.notify();
		}
	}

	/**
	 * @see ServiceListener#requestReset(ServiceRequest)
	 */
	public void requestReset(ServiceRequest request) {
		System.out.println("requestReset");
		
		synchronized (this) {
			called = true;
			this.notify();
		}
	}

	/**
	 * @see ServiceListener#requestTimeout(ServiceRequest)
	 */
	public void requestTimeout(ServiceRequest request) {
		System.out.println("requestTimeout");
		
		synchronized (this) {
			called = true;
			this.notify();
		}
	}
}
