/*
 * Decode error whose message is the prefix "INVEN " followed by the rejected value, for example
 * "INVEN 12".
 */
package unnamed;

/**
 * Exception thrown for an invalid enumeration value.
 *
 */
public final class InvalidValueException
    extends DecodeException
{

    /**
     * Constructor
     *
     * @param value Invalid index
     */
    public InvalidValueException(long value) {
        super(new StringBuffer()
            .append("INVEN ")
            .append(value).toString());
    }
}
