package unnamed;

/**
 * Thrown when a message cannot be decoded.
 */
public final class DecodeException extends Exception
{
    /**
     * Constructs a new exception with a standard message. 
     */
    public DecodeException()
    {
        // Default message for failures that carry no detail.
        super("Error while decoding message");
    }

    public DecodeException(String message)
    {
        super(message);
    }
}
