package test293classes;

import unnamed.GeocodingProvider;
import unnamed.MapProvider;
import unnamed.NavProvider;
import unnamed.NoDisplayException;
import unnamed.ProviderInfo;
import unnamed.ProviderManager;
import unnamed.Test;
import unnamed.TestCase;
import unnamed.TestMethod;
import unnamed.TestSuite;

public class TestProviderManager extends TestCase {
    public TestProviderManager() { }

    public TestProviderManager(String name, TestMethod method) {
        super(name, method);
    }

    public Test suite() {
        TestSuite suite = new TestSuite();
        suite.addTest(new TestProviderManager(
            "testFindServiceProviders",
            new TestMethod() {
                public final void run(TestCase tc) {
                    ((TestProviderManager)tc).testFindServiceProviders();
                }
            }
        ));
        suite.addTest(new TestProviderManager(
            "testConnectToServiceProviders",
            new TestMethod() {
                public final void run(TestCase tc) {
                    ((TestProviderManager)tc).testConnectToServiceProviders();
                }
            }
        ));

        return suite;
    }

    public void setUp() {}

    public void tearDown() {}

    public void testFindServiceProviders() {
        // Strategy 1 tests
        // Normal invocations, must find some sort of ProviderInfos
        try {
            assertTrue("Should get 6 providerInfos.[1]",
                    ProviderManager.getProviderInfos(1, "test~test").length
                            == 6);
        } catch (Exception e) {
            fail("Getting an instance should not throw exception:" + e);
        }
        // Strategy 4 tests
        // Normal invocations, must find some sort of ProviderInfos
        try {
            assertTrue("Should get 4 providerInfo.[2]",
                    ProviderManager.getProviderInfos(
                        4, "test~test").length == 4);
        } catch (Exception e) {
            fail("Getting an instance should not throw exception:" + e);
        }

        // Strategy 2 tests
        // Normal invocations, must find some sort of ProviderInfos
        try {
            assertTrue("Should get 4 providerInfos.[3]",
                    ProviderManager.getProviderInfos(
                        2, "test~test").length == 4);
        } catch (Exception e) {
            fail("Getting an instance should not throw exception:" + e);
        }

        // Strategy 3
        // Normal invocations, must not find any ProviderInfos
        try {
            assertTrue("Should not get any providerInfos.",
                   ProviderManager.getProviderInfos(
                        3, "test~test").length < 1);
        } catch (Exception e) {
            fail("Getting an instance should not throw exception:" + e);
        }

        // Error Tests
        // invocation with wrong strategy
        try {
            ProviderManager.getProviderInfos(0, "test~test");
            fail("Should throw exception.[1]");
        } catch (IllegalArgumentException e) {
            // Good.
        } catch (Exception e) {
            fail("Wrong exception.");
        }

        // invocation with wrong strategy
        try {
            ProviderManager.getProviderInfos(-1, "test~test");
            fail("Should throw exception.[2]");
        } catch (IllegalArgumentException e) {
            // Good.
        } catch (Exception e) {
            fail("Wrong exception.");
        }

        // invocation with wrong strategy
        try {
            ProviderManager.getProviderInfos(5, "test~test");
            fail("Should throw exception.[3]");
        } catch (IllegalArgumentException e) {
            // Good.
        } catch (Exception e) {
            fail("Wrong exception.");
        }

        // invocation with null display
        try {
            ProviderManager.getProviderInfos(
                2, null);
            fail("Should throw exception.");
        } catch (NoDisplayException e) {
            // Good.
        } catch (Exception e) {
            fail("Wrong exception.");
        }
    }

    public void testConnectToServiceProviders() {
        // Normal invocation
        // No specified service provider
        try {
            MapProvider mProv =
                (MapProvider) ProviderManager.getInstance(null,
                    1, "test~test");
            assertTrue("Should not get null provider.", mProv != null);
            ProviderInfo provInfo = mProv.getInfo();
            assertTrue("Got wrong default map prov.", provInfo.
                    name.equals("Autodesk-Tiled"));
        } catch (Exception e) {
            fail("Getting an instance should not throw exception:" + e);
        }

        try {
            GeocodingProvider gProv =
                (GeocodingProvider) ProviderManager.getInstance(
                    null, 4, "test~test");
            assertTrue("Should not get null provider.", gProv != null);
            ProviderInfo provInfo = gProv.getInfo();
            assertTrue("Got wrong default geocoding prov.", provInfo.
                    name.equals("SSSProvider"));
        } catch (Exception e) {
            fail("Getting an instance should not throw exception:" + e);
        }

        try {
            NavProvider nProv =
                (NavProvider) ProviderManager.getInstance(null,
                    2, "test~test");
            assertTrue("Should not get null provider.", nProv != null);
            ProviderInfo provInfo = nProv.getInfo();
            assertTrue("Got wrong default nav prov.", provInfo.
                    name.equals("SSSProvider"));
        } catch (Exception e) {
            fail("Getting an instance should not throw exception:" + e);
        }

        // Specified service provider
        try {
            ProviderInfo[] ctxs = ProviderManager.
                getProviderInfos(1, "test~test");
            assertTrue("Should receive a provider.", ctxs.length > 0);
            MapProvider mProv =
                (MapProvider) ProviderManager.getInstance(ctxs[0].name,
                    1, "test~test");
            assertTrue("Should not get null provider.", mProv != null);
            ProviderInfo provInfo = mProv.getInfo();
            assertTrue("Got wrong default map prov.", provInfo.
                    name.equals("Autodesk-Tiled"));
        } catch (Exception e) {
            fail("Getting an instance should not throw exception:" + e);
        }

        try {
            ProviderInfo[] ctxs = ProviderManager.
                getProviderInfos(1, "test~test");
            assertTrue("Should receive a provider.", ctxs.length > 0);
            MapProvider mProv =
                (MapProvider) ProviderManager.getInstance(
                ctxs[ctxs.length - 1].name, 1, "test~test");
            assertTrue("Should not get null provider.", mProv != null);
            ProviderInfo provInfo = mProv.getInfo();
            assertTrue("Got wrong default map prov.", provInfo.name.
                    equals("CMCC"));
        } catch (Exception e) {
            fail("Getting an instance should not throw exception:" + e);
        }

        try {
            ProviderInfo[] ctxs = ProviderManager.getProviderInfos(
                4, "test~test");
            assertTrue("Should receive a provider.", ctxs.length > 0);
            GeocodingProvider gProv =
                (GeocodingProvider) ProviderManager.getInstance(ctxs[0].name,
                    4, "test~test");
            assertTrue("Should not get null provider.", gProv != null);
            ProviderInfo provInfo = gProv.getInfo();
            assertTrue("Got wrong default geocoding prov.", provInfo.name.
                    equals("SSSProvider"));
        } catch (Exception e) {
            fail("Getting an instance should not throw exception:" + e);
        }

        try {
            ProviderInfo[] ctxs = ProviderManager.getProviderInfos(
                2, "test~test");
            assertTrue("Should receive a provider.", ctxs.length > 0);
            NavProvider nProv =
                (NavProvider) ProviderManager.getInstance(ctxs[0].name,
                    2, "test~test");
            assertTrue("Should not get null provider.", nProv != null);
            ProviderInfo provInfo = nProv.getInfo();
            assertTrue("Got wrong default nav prov.", provInfo.name.
                    equals("SSSProvider"));
        } catch (Exception e) {
            fail("Getting an instance should not throw exception:" + e);
        }

        // No display given
        try {
            MapProvider mProv =
                (MapProvider)
                    ProviderManager.getInstance(null, 1,
                        null);
            assertTrue("Should get null provider.", mProv == null);
        } catch (Exception e) {
            fail("Getting an instance should not throw exception:" + e);
        }
        try {
            NavProvider nProv =
                (NavProvider)
                    ProviderManager.getInstance(null, 2,
                        null);
            assertTrue("Should get null provider.", nProv == null);
        } catch (Exception e) {
            fail("Getting an instance should not throw exception:" + e);
        }

        try {
            GeocodingProvider gProv =
                (GeocodingProvider) ProviderManager.getInstance(
                    null, 4, null);
            assertTrue("Should get null provider.", gProv == null);
        } catch (Exception e) {
            fail("Getting an instance should not throw exception:" + e);
        }

        // Error Tests
        // invocation with wrong strategy
        try {
            MapProvider mProv =
                (MapProvider) ProviderManager.getInstance(null, -1,
                    "test~test");
            assertTrue("Should not receive any providers.", mProv == null);
        } catch (IllegalArgumentException e) {
            // Good.
        } catch (Exception e) {
            fail("Getting an instance should not throw exception:" + e);
        }

        // invocation with unknown provider name
        try {
            MapProvider mProv =
                (MapProvider) ProviderManager.getInstance("BOGUSNAME",
                    1, "test~test");
            assertTrue("Should not receive any providers.", mProv == null);
        } catch (IllegalArgumentException e) {
            // Good.
        } catch (Exception e) {
            fail("Getting an instance should not throw exception:" + e);
        }
    }
}
