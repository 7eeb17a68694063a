/*
 * Holds one Position together with the time, in milliseconds since the epoch, at which this object
 * was built. isValid reports whether that position is non-null.
 */
package unnamed;

/**
 * Position source holding a fixed position and the time it was created
 *
 */
public final class StampedHandle extends PositionSource {

    /** Timestamp */
    private long timestamp2;

    /** The stored position */
    private QualifiedCoordinate handle;
    
    /**
     * Constructor
     */
    public StampedHandle(QualifiedCoordinate pos,
    						float latitude,
    						float longitude,
    						int radiusFeet,
    						ServerConfig config,
                            String sessionID)
    {
        handle = pos;
    	// This is the time of construction, not any time carried inside pos.
    	timestamp2 = System.currentTimeMillis();
    }
    

    /**
     * Returns true if a position is stored
     */
    public final boolean isValid() {
        return (handle != null);
    }
    
    /**
     * Returns the creation time
     */
    public final long getTimestamp() {
        return timestamp2;
    }
    
    /**
     * Returns the stored position
     */
    public final QualifiedCoordinate getPosition() {
        return handle;
    }
}
