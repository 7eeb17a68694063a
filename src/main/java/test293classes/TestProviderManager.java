/*
 * Exercises the provider registry's two lookups, using the same display string throughout.
 * getProviders lists the SettingsStore entries for a numeric strategy. getProvider returns one
 * provider object, which each test casts to the interface that goes with its strategy: 1 to
 * MapProvider, 2 to RouteProvider and 4 to GeocodingProvider. The listing test pins the count for
 * each strategy and the exception types for bad input. The connection test checks which provider
 * name comes back by default, by explicit name and with a null display.
 */
package test293classes;

import unnamed.GeocodingProvider;
import unnamed.MapProvider;
import unnamed.RouteProvider;
import unnamed.MapException;
import unnamed.SettingsStore;
import unnamed.ProviderRegistry;
import unnamed.Test;
import unnamed.TestCase;
import unnamed.TestInvoker;
import unnamed.TestSuite;

/**
 * Each test method holds several independent try blocks, so an exception from one lookup becomes a
 * failure that carries that exception's text, and it is reported against that check alone.
 */
public class TestProviderManager extends TestCase {
    /**
     * The no-argument constructor gives an instance on which suite can be called; the two-argument
     * one ties an instance to a test name and the invoker that runs it.
     */
    public TestProviderManager() { }

    public TestProviderManager(String name, TestInvoker method) {
        super(name, method);
    }

    /**
     * Builds the suite by hand. Each entry pairs a test name with an anonymous TestInvoker that
     * casts the generic TestCase back to this class and calls the matching method, so a new test
     * method also needs its own addTest block here.
     */
    public Test suite() {
        TestSuite suite = new TestSuite();
        suite.addTest(new TestProviderManager(
            "testFindServiceProviders",
            new TestInvoker() {
                public final void run(TestCase tc) {
                    ((TestProviderManager)tc).testFindServiceProviders();
                }
            }
        ));
        suite.addTest(new TestProviderManager(
            "testConnectToServiceProviders",
            new TestInvoker() {
                public final void run(TestCase tc) {
                    ((TestProviderManager)tc).testConnectToServiceProviders();
                }
            }
        ));

        return suite;
    }

    /**
     * Nothing to prepare or release: every check reaches the registry only through its static
     * calls and keeps no fields.
     */
    public void setUp() {}

    public void tearDown() {}

    public void testFindServiceProviders() {
        // Strategy 1 tests
        // Normal invocations, must find some sort of ProviderInfos
        try {
            // Strategy 1 must list exactly 6 entries. The connection test later relies on this
            // list being non-empty and on its first and last entries naming different providers.
            assertTrue("Should get 6 providerInfos.[1]",
                    ProviderRegistry.getProviders(1, "test~test").length
                            == 6);
        } catch (Exception e) {
            fail("Getting an instance should not throw exception:" + e);
        }
        // Strategy 4 tests
        // Normal invocations, must find some sort of ProviderInfos
        try {
            // Strategies 4 and 2 must each list 4 entries.
            assertTrue("Should get 4 providerInfo.[2]",
                    ProviderRegistry.getProviders(
                        4, "test~test").length == 4);
        } catch (Exception e) {
            fail("Getting an instance should not throw exception:" + e);
        }

        // Strategy 2 tests
        // Normal invocations, must find some sort of ProviderInfos
        try {
            assertTrue("Should get 4 providerInfos.[3]",
                    ProviderRegistry.getProviders(
                        2, "test~test").length == 4);
        } catch (Exception e) {
            fail("Getting an instance should not throw exception:" + e);
        }

        // Strategy 3
        // Normal invocations, must not find any ProviderInfos
        try {
            // Strategy 3 is accepted but lists nothing: it must return an empty array, not throw.
            assertTrue("Should not get any providerInfos.",
                   ProviderRegistry.getProviders(
                        3, "test~test").length < 1);
        } catch (Exception e) {
            fail("Getting an instance should not throw exception:" + e);
        }

        // Error Tests
        // invocation with wrong strategy
        try {
            // In these checks the accepted strategies are 1 to 4, and 0, -1 and 5 each fall
            // outside that range and must raise IllegalArgumentException. The fail call after the
            // lookup is reached only when nothing is thrown. The specific catch must stay ahead of
            // the general Exception catch, or it would never match.
            ProviderRegistry.getProviders(0, "test~test");
            fail("Should throw exception.[1]");
        } catch (IllegalArgumentException e) {
            // Good.
        } catch (Exception e) {
            fail("Wrong exception.");
        }

        // invocation with wrong strategy
        try {
            ProviderRegistry.getProviders(-1, "test~test");
            fail("Should throw exception.[2]");
        } catch (IllegalArgumentException e) {
            // Good.
        } catch (Exception e) {
            fail("Wrong exception.");
        }

        // invocation with wrong strategy
        try {
            ProviderRegistry.getProviders(5, "test~test");
            fail("Should throw exception.[3]");
        } catch (IllegalArgumentException e) {
            // Good.
        } catch (Exception e) {
            fail("Wrong exception.");
        }

        // invocation with null display
        try {
            // A null display on the listing call must raise MapException, whereas getProvider is
            // expected below to return null for the same input.
            ProviderRegistry.getProviders(
                2, null);
            fail("Should throw exception.");
        } catch (MapException e) {
            // Good.
        } catch (Exception e) {
            fail("Wrong exception.");
        }
    }

    /**
     * Checks getProvider(name, strategy, display). A null name selects the strategy's default
     * provider, and a name taken from getProviders selects that entry. The returned object's
     * getProvider() yields the SettingsStore whose name is compared.
     */
    public void testConnectToServiceProviders() {
        // Normal invocation
        // No specified service provider
        try {
            // Default provider for strategy 1. If the registry returned another type, the cast
            // would throw ClassCastException, which the catch below turns into a failure.
            MapProvider mProv =
                (MapProvider) ProviderRegistry.getProvider(null,
                    1, "test~test");
            assertTrue("Should not get null provider.", mProv != null);
            SettingsStore provInfo = mProv.getProvider();
            assertTrue("Got wrong default map prov.", provInfo.
                    name.equals("Autodesk-Tiled"));
        } catch (Exception e) {
            fail("Getting an instance should not throw exception:" + e);
        }

        try {
            GeocodingProvider gProv =
                (GeocodingProvider) ProviderRegistry.getProvider(
                    null, 4, "test~test");
            assertTrue("Should not get null provider.", gProv != null);
            SettingsStore provInfo = gProv.getProvider();
            assertTrue("Got wrong default geocoding prov.", provInfo.
                    name.equals("SSSProvider"));
        } catch (Exception e) {
            fail("Getting an instance should not throw exception:" + e);
        }

        try {
            RouteProvider nProv =
                (RouteProvider) ProviderRegistry.getProvider(null,
                    2, "test~test");
            assertTrue("Should not get null provider.", nProv != null);
            SettingsStore provInfo = nProv.getProvider();
            assertTrue("Got wrong default nav prov.", provInfo.
                    name.equals("SSSProvider"));
        } catch (Exception e) {
            fail("Getting an instance should not throw exception:" + e);
        }

        // Specified service provider
        try {
            SettingsStore[] infos = ProviderRegistry.
                getProviders(1, "test~test");
            // The length check guards infos[0], so an empty list fails with a clear message rather
            // than through an index exception.
            assertTrue("Should receive a provider.", infos.length > 0);
            // Asking for the first listed name must give the same provider name as the null-name
            // default above.
            MapProvider mProv =
                (MapProvider) ProviderRegistry.getProvider(infos[0].name,
                    1, "test~test");
            assertTrue("Should not get null provider.", mProv != null);
            SettingsStore provInfo = mProv.getProvider();
            assertTrue("Got wrong default map prov.", provInfo.
                    name.equals("Autodesk-Tiled"));
        } catch (Exception e) {
            fail("Getting an instance should not throw exception:" + e);
        }

        try {
            SettingsStore[] infos = ProviderRegistry.
                getProviders(1, "test~test");
            assertTrue("Should receive a provider.", infos.length > 0);
            // The last listed entry (index 5 when strategy 1 lists 6) must resolve to a different
            // name than the first, which shows the requested name is used.
            MapProvider mProv =
                (MapProvider) ProviderRegistry.getProvider(
                infos[infos.length - 1].name, 1, "test~test");
            assertTrue("Should not get null provider.", mProv != null);
            SettingsStore provInfo = mProv.getProvider();
            assertTrue("Got wrong default map prov.", provInfo.name.
                    equals("CMCC"));
        } catch (Exception e) {
            fail("Getting an instance should not throw exception:" + e);
        }

        try {
            SettingsStore[] infos = ProviderRegistry.getProviders(
                4, "test~test");
            assertTrue("Should receive a provider.", infos.length > 0);
            GeocodingProvider gProv =
                (GeocodingProvider) ProviderRegistry.getProvider(infos[0].name,
                    4, "test~test");
            assertTrue("Should not get null provider.", gProv != null);
            SettingsStore provInfo = gProv.getProvider();
            assertTrue("Got wrong default geocoding prov.", provInfo.name.
                    equals("SSSProvider"));
        } catch (Exception e) {
            fail("Getting an instance should not throw exception:" + e);
        }

        try {
            SettingsStore[] infos = ProviderRegistry.getProviders(
                2, "test~test");
            assertTrue("Should receive a provider.", infos.length > 0);
            RouteProvider nProv =
                (RouteProvider) ProviderRegistry.getProvider(infos[0].name,
                    2, "test~test");
            assertTrue("Should not get null provider.", nProv != null);
            SettingsStore provInfo = nProv.getProvider();
            assertTrue("Got wrong default nav prov.", provInfo.name.
                    equals("SSSProvider"));
        } catch (Exception e) {
            fail("Getting an instance should not throw exception:" + e);
        }

        // No display given
        try {
            // With a null display, getProvider must return null without throwing, for each of the
            // three strategies.
            MapProvider mProv =
                (MapProvider)
                    ProviderRegistry.getProvider(null, 1,
                        null);
            assertTrue("Should get null provider.", mProv == null);
        } catch (Exception e) {
            fail("Getting an instance should not throw exception:" + e);
        }
        try {
            RouteProvider nProv =
                (RouteProvider)
                    ProviderRegistry.getProvider(null, 2,
                        null);
            assertTrue("Should get null provider.", nProv == null);
        } catch (Exception e) {
            fail("Getting an instance should not throw exception:" + e);
        }

        try {
            GeocodingProvider gProv =
                (GeocodingProvider) ProviderRegistry.getProvider(
                    null, 4, null);
            assertTrue("Should get null provider.", gProv == null);
        } catch (Exception e) {
            fail("Getting an instance should not throw exception:" + e);
        }

        // Error Tests
        // invocation with wrong strategy
        try {
            // For an invalid strategy, and for an unknown name below, either outcome passes: a
            // null result or IllegalArgumentException. Any other exception fails.
            MapProvider mProv =
                (MapProvider) ProviderRegistry.getProvider(null, -1,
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
                (MapProvider) ProviderRegistry.getProvider("BOGUSNAME",
                    1, "test~test");
            assertTrue("Should not receive any providers.", mProv == null);
        } catch (IllegalArgumentException e) {
            // Good.
        } catch (Exception e) {
            fail("Getting an instance should not throw exception:" + e);
        }
    }
}
