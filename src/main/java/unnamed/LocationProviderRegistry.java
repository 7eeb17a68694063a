/*
 * The registry LocationProvider.selectProvider chooses from: this program's location providers
 * (the GPS engine's MobileMapperEngine), whether the GPS settings were found usable (configure),
 * and the provider chosen last, whose thread setCurrent starts once.
 */
package unnamed;

public final class LocationProviderRegistry {
    private static LocationProviderRegistry instance;

    public boolean configured;
    private LocationProvider current;

    public static synchronized LocationProviderRegistry getInstance() {
        if (instance == null) {
            instance = new LocationProviderRegistry();
        }
        return instance;
    }

    public LocationProvider[] getProviders() {
        return new LocationProvider[] { MobileMapperEngine.getInstance() };
    }

    /**
     * Every location method needs the receiver URL.
     */
    public void configure() throws PositionException {
        GpsEngine.init();
        if (GpsEngine.settings.slcPort == null) {
            throw new PositionException("No GPS receiver URL is set");
        }
        configured = true;
    }

    public synchronized void setCurrent(LocationProvider provider) {
        if (provider != current) {
            current = provider;
            new Thread(provider).start();
        }
    }
}
