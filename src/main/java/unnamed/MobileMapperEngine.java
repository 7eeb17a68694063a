/*
 * The location provider of the GPS engine, the one Engine.create returns through
 * LocationProvider.selectProvider. It hands every fix of GpsEngine's ReportSink to
 * LocationProvider.deliver; the provider thread passes them on to the listener set by switchMode.
 */
package unnamed;

public final class MobileMapperEngine extends LocationProvider {
    private static MobileMapperEngine instance;

    private MobileMapperEngine() {
        GpsEngine.init();
        GpsEngine.engine.sink.listeners.addElement(new FixListener(this) {
            public void onPosition(PositionSource fix) {
                deliver(fix);
            }
        });
    }

    public static synchronized MobileMapperEngine getInstance() {
        if (instance == null) {
            instance = new MobileMapperEngine();
        }
        return instance;
    }

    public static Engine newInstance(SelectionCriteria criteria) throws PositionException {
        return selectProvider(criteria);
    }

    public boolean isAvailable() {
        return true;
    }

    public int getState() {
        return GpsEngine.engine.sink.engineState;
    }

    /**
     * Waits for the next fix, for at most timeout seconds when timeout is positive.
     */
    public PositionSource fetchLocation(int timeout) throws InterruptedException {
        synchronized (notifyLock) {
            notifyLock.wait(timeout > 0 ? timeout * 1000L : 0);
        }
        return getLastKnown();
    }

    public int size() {
        return getLastKnown() == null ? 0 : 1;
    }

    public PositionSource get(int index) {
        return getLastKnown();
    }
}
