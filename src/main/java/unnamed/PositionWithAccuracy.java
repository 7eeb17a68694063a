/*
 * A coordinate with a non-negative accuracy in metres; the limit it is built with is only checked.
 */
package unnamed;

/**
 * This extends a position with a position accuracy parameter.
 */
public final class PositionWithAccuracy extends ConnectionContext
{
    public float accuracy;

    /**
     * Create a new position and set its class members.
     */
    public PositionWithAccuracy(double lat, double lon, float alt,
                                float acc, float lim)
    {
        // The accuracy and the limit must both be zero or more, or construction fails.
        super(lat, lon, alt);
        setAccuracy(acc);
        validateLimit(lim);
    }

    /**
     * Validates and sets the accuracy parameter.
     */
    private void setAccuracy(float acc)
    {
        if(acc < 0) throw new IllegalArgumentException();
        accuracy = acc;
    }

    private void validateLimit(float lim)
    {
        // The limit is only checked and is never stored.
        if(lim < 0) throw new IllegalArgumentException();
    }
}
