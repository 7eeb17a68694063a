/*
 * Keeps the last engine fix as the reference position that seeds the next session. It is fresh
 * for two hours after it was saved.
 */
package unnamed;

public final class ReferenceLocationStore {
    private static final long FRESH_MILLIS = 2 * 60 * 60 * 1000L;
    private static ReferenceLocationStore instance;

    public double latitude;
    public double longitude;
    public float altitude;
    private long savedAt;

    public static synchronized ReferenceLocationStore getInstance() {
        if (instance == null) {
            instance = new ReferenceLocationStore();
        }
        return instance;
    }

    public void save(PositionSource fix) {
        QualifiedCoordinate position = fix.getPosition();
        if (position != null) {
            latitude = position.latitude;
            longitude = position.longitude;
            altitude = position.altitude;
            savedAt = System.currentTimeMillis();
        }
    }

    public boolean isFresh() {
        return savedAt != 0 && System.currentTimeMillis() - savedAt < FRESH_MILLIS;
    }
}
