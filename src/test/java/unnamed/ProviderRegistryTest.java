package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeNotNull;

import org.junit.Test;

import standin.ServiceGateway;
import support.Emulator;

/**
 * The provider suite (test293classes.TestProviderManager) run inside the suite started from the
 * JAD, which points the service URL at the gateway stand-in: provider lists by type, defaults and
 * names. It runs once ProviderRegistry is in the build (it needs the providers it creates).
 */
public class ProviderRegistryTest {

    @Test
    public void providersByTypeAndName() throws Exception {
        assumeNotNull(getClass().getResource("/test293classes/TestProviderManager.class"));
        ServiceGateway gateway = new ServiceGateway(8086, ServiceGateway.TILES);
        try {
            Emulator.start("UtilTrace");
            Emulator.suiteClass("unnamed.ProtocolCodec").getMethod("setServiceUrl", String.class).invoke(null, gateway.url());
            Object result = Emulator.suiteClass("unnamed.TestResult").newInstance();
            Object suite = Emulator.suiteClass("test293classes.TestProviderManager").getMethod("suite").invoke(
                Emulator.suiteClass("test293classes.TestProviderManager").newInstance());
            suite.getClass().getMethod("run", result.getClass()).invoke(suite, result);
            assertEquals(String.valueOf(result.getClass().getField("failures").get(result)),
                0, result.getClass().getField("failureCount").getInt(result));
            assertEquals(2, result.getClass().getField("runCount").getInt(result));
        } finally {
            gateway.stop();
        }
    }
}
