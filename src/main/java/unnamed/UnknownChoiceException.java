/*
 * Decode error for an unrecognised choice; its message is a fixed prefix followed by the index, or
 * a fixed code.
 */
package unnamed;

public final class UnknownChoiceException extends DecodeException {
	
    public UnknownChoiceException(final Asn1Reader reader, final int index) {
        super(reader, new StringBuffer().append("IEC").append(index).toString());
    }
    
    public UnknownChoiceException() {
        super("INVE");
    }
}
