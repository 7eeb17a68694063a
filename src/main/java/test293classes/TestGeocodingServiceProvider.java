/*
 * Geocoding and reverse-geocoding tests built from fixed address tables and expected coordinates.
 * Index 0 of each address row is a name. Indexes 2, 3, 4 and 8 match the ServerConfig field
 * numbers the test methods pass to set (street, postal code, city, country). toAddress copies
 * fields 1 to 17 into a ServerConfig, and buildResults pairs each row with the QualifiedCoordinate
 * at the same index in a ServerEntry. The SS_Integration methods assemble these expected entries,
 * while the two live-server tests fetch a GeocodingProvider from ProviderRegistry and allow at
 * most one result each.
 */
package test293classes;

import java.util.Enumeration;

import unnamed.ServerEntry;
import unnamed.QualifiedCoordinate;
import unnamed.ServerConfig;
import unnamed.GeocodingProvider;
import unnamed.TestInvoker;
import unnamed.TestCase;
import unnamed.ProviderRegistry;
import unnamed.MapException;
import unnamed.Test;
import unnamed.ConnectionContext;
import unnamed.TestSuite;

public class TestGeocodingServiceProvider extends TestCase {

	/**
	 * Each row has 18 entries, indexes 0 to 17. toAddress reads indexes 1 through 17, so a shorter
	 * row throws ArrayIndexOutOfBoundsException, and index 0 is never copied.
	 */
	private static final String[][] case1Addresses = {
		{
			"Geo_case1_addr1", // name
			null,
			"152 W 34TH ST", // street
			"10001", // postal code
			"MANHATTAN", // city
			null,
			"NY", // state
			null,
			"US", // country
			null,
			null,null,null,
			null,
			null,
			null,
			null,
			null
		},
	};
	
	/**
	 * Expected coordinate for row 0 of case1Addresses. buildResults pairs the arrays by index, so
	 * a points array must not be longer than its address table.
	 */
	private static final QualifiedCoordinate[] case1Points = {
		new QualifiedCoordinate(40.750511, -73.989489,0.0f,0.0f,0.0f),
	};
	
	
	/**
	 * This row has no street: only postal code, city, state and country are set.
	 */
	private static final String[][] case2Addresses = {
		{
			"Geo_case_addr2", // name
			null,
			null, // street
			"94596", // postal code
			"WALNUT CREEK", // city
			null,
			"CA", // state
			null,
			"US", // country
			null,
			null,null,null,
			null,
			null,
			null,
			null,
			null
		},
	};
	
	private static final QualifiedCoordinate[] case2Points = {
		new QualifiedCoordinate(37.90120, -122.06158,0.0f,0.0f,0.0f),
	};

	private static final String[][] case3Addresses = {
		{
			"Geo_case_addr3", // name
			null,
			null, // street
			"27052", // postal code
			"WALNUT COVE", // city
			null,
			"NC", // state
			null,
			"US", // country
			null,
			null,null,null,
			null,
			null,
			null,
			null,
			null
		},
	};
	
	private static final QualifiedCoordinate[] case3Points = {
		new QualifiedCoordinate(36.29616, -80.14168,0.0f,0.0f,0.0f),
	};

	/**
	 * Same contents as case3Addresses, and case4Points equals case3Points, so cases 3 and 4 build
	 * identical expected entries.
	 */
	private static final String[][] case4Addresses = {
		{
			"Geo_case_addr4", // name
			null,
			null, // street
			"27052", // postal code
			"WALNUT COVE", // city
			null,
			"NC", // state
			null,
			"US", // country
			null,
			null,null,null,
			null,
			null,
			null,
			null,
			null
		},
	};
	
	private static final QualifiedCoordinate[] case4Points = {
		new QualifiedCoordinate(36.29616, -80.14168,0.0f,0.0f,0.0f),
	};
	
	/**
	 * Expected address for the first reverse-geocoding case. The street holds a bracketed number
	 * range rather than a single house number.
	 */
	public static final String[][] test_RGC_Addr_case1 = {
		{
			"rGeo_case1_addr1", // name
			null,
			"[200-299] EXAMPLE DR", // street
			"95112", // postal code
			"SAN JOSE", // city
			null,
			"CA", // state
			null,
			"US", // country
			null,
			null,null,null,
			null,
			null,
			null,
			null,
			null
		},
	};
	
	/**
	 * Identical to test_RGC_Addr_case1 except for the name at index 0.
	 */
	public static final String[][] test_RGC_Addr_case2 = {
		{
			"rGeo_case2_addr2", // name
			null,
			"[200-299] EXAMPLE DR", // street
			"95112", // postal code
			"SAN JOSE", // city
			null,
			"CA", // state
			null,
			"US", // country
			null,
			null,null,null,
			null,
			null,
			null,
			null,
			null
		},
	};
	
	/**
	 * Both reverse cases share this coordinate, which lies near the query point 37.374659,
	 * -121.913588 used by the ReverseGeocode methods and the live test.
	 */
	private static final QualifiedCoordinate[] reverseCase1Points = {
		new QualifiedCoordinate(37.374486, -121.913435,0.0f,0.0f,0.0f),
	};
	
	private static final QualifiedCoordinate[] reverseCase2Points = {
		new QualifiedCoordinate(37.374486, -121.913435,0.0f,0.0f,0.0f),
	};
	
    public TestGeocodingServiceProvider() {
        super();
    }

    /**
     * Used by suite(): methodName labels the test and testMethod calls the matching method on the
     * instance it receives.
     */
    public TestGeocodingServiceProvider(String methodName, TestInvoker testMethod) {
        super(methodName, testMethod);
    }

    /**
     * Fourteen entries, one per test method. Each casts the runner's TestCase back to this class
     * before calling its method.
     */
    public Test suite() {
        TestSuite suite = new TestSuite();
        
        suite.addTest(new TestGeocodingServiceProvider("SS_Integration_Geocode_001", new TestInvoker() {
            public final void run(TestCase tc) {
                ((TestGeocodingServiceProvider)tc).SS_Integration_Geocode_001();
            }}));
        suite.addTest(new TestGeocodingServiceProvider("SS_Integration_Geocode_002", new TestInvoker() {
            public final void run(TestCase tc) {
                ((TestGeocodingServiceProvider)tc).SS_Integration_Geocode_002();
            }}));
        suite.addTest(new TestGeocodingServiceProvider("SS_Integration_Geocode_003", new TestInvoker() {
            public final void run(TestCase tc) {
                ((TestGeocodingServiceProvider)tc).SS_Integration_Geocode_003();
            }}));
        suite.addTest(new TestGeocodingServiceProvider("SS_Integration_Geocode_004", new TestInvoker() {
            public final void run(TestCase tc) {
                ((TestGeocodingServiceProvider)tc).SS_Integration_Geocode_004();
            }}));
         suite.addTest(new TestGeocodingServiceProvider("SS_Integration_Geocode_005", new TestInvoker() {
            public final void run(TestCase tc) {
                ((TestGeocodingServiceProvider)tc).SS_Integration_Geocode_005();
            }}));
        suite.addTest(new TestGeocodingServiceProvider("SS_Integration_Geocode_006", new TestInvoker() {
            public final void run(TestCase tc) {
                ((TestGeocodingServiceProvider)tc).SS_Integration_Geocode_006();
            }}));
        suite.addTest(new TestGeocodingServiceProvider("SS_Integration_ReverseGeocode_008", new TestInvoker() {
            public final void run(TestCase tc) {
                ((TestGeocodingServiceProvider)tc).SS_Integration_ReverseGeocode_008();
            }}));
        suite.addTest(new TestGeocodingServiceProvider("SS_Integration_ReverseGeocode_009", new TestInvoker() {
            public final void run(TestCase tc) {
                ((TestGeocodingServiceProvider)tc).SS_Integration_ReverseGeocode_009();
            }}));
        suite.addTest(new TestGeocodingServiceProvider("SS_Integration_ReverseGeocode_010", new TestInvoker() {
            public final void run(TestCase tc) {
                ((TestGeocodingServiceProvider)tc).SS_Integration_ReverseGeocode_010();
            }}));
         suite.addTest(new TestGeocodingServiceProvider("SS_Integration_ReverseGeocode_011", new TestInvoker() {
            public final void run(TestCase tc) {
                ((TestGeocodingServiceProvider)tc).SS_Integration_ReverseGeocode_011();
            }}));
        suite.addTest(new TestGeocodingServiceProvider("testGeocode", new TestInvoker() {
            public final void run(TestCase tc) {
                ((TestGeocodingServiceProvider)tc).testGeocode();
            }}));
        suite.addTest(new TestGeocodingServiceProvider("testReverseGeocode", new TestInvoker() {
            public final void run(TestCase tc) {
                ((TestGeocodingServiceProvider)tc).testReverseGeocode();
            }}));
       suite.addTest(new TestGeocodingServiceProvider("testGeocodeWithLiveServer", new TestInvoker() {
            public final void run(TestCase tc) {
                ((TestGeocodingServiceProvider)tc).testGeocodeWithLiveServer();
            }}));
       suite.addTest(new TestGeocodingServiceProvider("testReverseGeocodingWithLiveServer", new TestInvoker() {
            public final void run(TestCase tc) {
                ((TestGeocodingServiceProvider)tc).testReverseGeocodingWithLiveServer();
            }}));
        return suite;
    }

    public void tearDown() {
    }

//-------------------------------------------------------------------------
	
	public void SS_Integration_Geocode_001() {
		ServerConfig addr;
		addr = new ServerConfig();
		// The query uses street, postal code and country; the expected entries come from the case1
		// tables.
		addr.set(2, "152 W 34TH ST"); // street
		addr.set(3, "10001"); // postal code
		addr.set(8, "US"); // country
		buildResults(case1Points, case1Addresses);
	}
	
	public void SS_Integration_Geocode_002() {
		ServerConfig addr;
		addr = new ServerConfig();
		// The query uses city and country only; the expected result is case2's single point.
		addr.set(4, "WALNUT CREEK"); // city
		addr.set(8, "US"); // country
		buildResults(case2Points, case2Addresses);
	}
	
	public void SS_Integration_Geocode_003() {
		ServerConfig addr;
		addr = new ServerConfig();
		ConnectionContext lastGPSPoint = new ConnectionContext(36.29616, -80.14168,0.0f);
		addr.set(4, "WALNUT CREEK"); // city
		addr.set(8, "US"); // country
		// The expected entry comes from the case3 tables.
		buildResults(case3Points, case3Addresses);
	}
	
	public void SS_Integration_Geocode_004() {
		ServerConfig addr;
		addr = new ServerConfig();
		ConnectionContext lastGPSPoint = new ConnectionContext(36.29616, -80.14168,0.0f);
		addr.set(4, "WALNUT CREEK"); // city
		addr.set(8, "US"); // country
		buildResults(case4Points, case4Addresses);
	}
	
	public void SS_Integration_Geocode_005() {
	}
	
	public void SS_Integration_Geocode_006() {
	}

	
	public void SS_Integration_ReverseGeocode_008() {
		// Query point for reverse geocoding. The expected entry carries the nearby coordinate from
		// reverseCase1Points and the address from test_RGC_Addr_case1.
		ConnectionContext centerPoint = 
			new ConnectionContext(37.374659, -121.913588, 0.0f);
		buildResults(reverseCase1Points, test_RGC_Addr_case1);
	}
	
	public void SS_Integration_ReverseGeocode_009() {
		ConnectionContext centerPoint = 
			new ConnectionContext(37.374659, -121.913588, 0.0f);
		buildResults(reverseCase2Points, test_RGC_Addr_case2);
	}
	
	public void SS_Integration_ReverseGeocode_010() {
	}

	public void SS_Integration_ReverseGeocode_011() {
	}
	
	/**
	 * Builds one ServerEntry per point, passing empty strings as the first two arguments. The loop
	 * bound is points.length, so addresses needs at least that many rows, and an empty points
	 * array yields an empty array.
	 */
	private ServerEntry[] buildResults(QualifiedCoordinate[] points, String[][] addresses) {
		ServerEntry[] locations = new ServerEntry[points.length];
		for (int i = 0; i < locations.length; i++) {
			locations[i] = new ServerEntry("", "", points[i], toAddress(addresses[i]));
		}
		return locations;
	}
	
	/**
	 * Starts at 1 so the row's name at index 0 stays out of the address. Indexes up to and
	 * including 17 are passed to set, null values included.
	 */
	private static ServerConfig toAddress(String[] values) {
		ServerConfig addr = new ServerConfig();
		for (int i = 1; i <= 17; i++) {
			addr.set(i, values[i]);
		}
		return addr;
	}
	
	//This test doesn't give geocoding services result.
    public void testGeocode() { 
    }

    public void testReverseGeocode() { 
    }
    
    public void testGeocodeWithLiveServer() {
    	// The lookup passes null, the number 4 and a fixed string. The result is cast to
    	// GeocodingProvider, so a provider of another type throws ClassCastException before the
    	// try block is reached.
    	GeocodingProvider geocoder = (GeocodingProvider) ProviderRegistry.getProvider(null, 4, "test~test");
        ServerConfig address = new ServerConfig();
        // Street, postal code and country only, the same shape as the query in
        // SS_Integration_Geocode_001.
        address.set(2, "Olmsted rd"); // street
        address.set(3, "94305"); // postal code
        address.set(8, "US"); // country
		try {
			// Geocodes with true and null as the two extra arguments, then walks the returned
			// Enumeration.
			Enumeration enumres = geocoder.geocode(address, true, null);
			int resultCount = 0;
	        while (enumres.hasMoreElements()) {
	        	enumres.nextElement();
	            resultCount++;
	            // This is checked after every element, so a second result fails the test while an
	            // empty enumeration passes.
	            assertTrue("Only one result should be returned", resultCount == 1); 
	        }
		} catch (MapException e) {
			// MapException and InterruptedException are both turned into test failures instead of
			// propagating.
			fail("Should not get ServiceException. " + e);
		} catch (InterruptedException e) {
			fail("Should not get InterruptedException. " + e);
		}
    }

    public void testReverseGeocodingWithLiveServer() {
    	GeocodingProvider geocoder = (GeocodingProvider) ProviderRegistry.getProvider(null, 4, "test~test");
        // Same query point as the SS_Integration_ReverseGeocode methods.
        ConnectionContext location = new ConnectionContext(37.374659d,-121.913588d, 0.0f);
		try {
	        Enumeration enumres = geocoder.reverseGeocode(location, true);
	        int resultCount = 0;
	        while (enumres.hasMoreElements()) {
	        	enumres.nextElement();
	            resultCount++;
	            // As in the geocode test, any second element fails and zero results pass.
	            assertTrue("Only one result should be returned", resultCount == 1); 
	        }
		} catch (MapException e) {
			fail("Should not get ServiceException. " + e);
		} catch (InterruptedException e) {
			fail("SHould not get InterruptedException. " + e);
		}
    }

}
