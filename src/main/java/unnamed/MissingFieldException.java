/*
 * Signals that a required field was null, and the message names that field after "MREQ ".
 */
package unnamed;

public final class MissingFieldException extends DecodeException {
    
    public MissingFieldException(String fieldName) {
        super("MREQ "+fieldName);
    }
    
}
