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
    private long createdAt;

    /** The stored position */
    private QualifiedCoordinate storedPosition;
    
    /**
     * Constructor
     */
    public StampedHandle(QualifiedCoordinate pos,
    						float accuracy,
    						float age,
    						int version,
    						ServerConfig config,
                            String extraInfo)
    {
        storedPosition = pos;
    	// This is the time of construction, not any time carried inside pos.
    	createdAt = System.currentTimeMillis();
    }
    

    /**
     * Returns true if a position is stored
     */
    public final boolean isValid() {
        return (storedPosition != null);
    }
    
    /**
     * Returns the creation time
     */
    public final long getTimestamp() {
        return createdAt;
    }
    
    /**
     * Returns the stored position
     */
    public final QualifiedCoordinate getPosition() {
        return storedPosition;
    }
}
