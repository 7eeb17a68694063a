/*
 * Wraps one boolean value and writes it through the encoder's writeBoolean.
 */
package unnamed;

import java.io.IOException;















public final class BooleanValue
    extends Asn1Base
{
    public transient boolean value;

    static {
        new BooleanValue(true);
        new BooleanValue(false);
    }

    public BooleanValue() {
        value = false;
    }

    public BooleanValue(
        final boolean value
    ) {
        this.value = value;
    }

    public void write(final Encoder encoder)
        throws ParseException,
               IOException
    {
        encoder.writeBoolean(value);
    }

    /**
     * Compares only the wrapped value. obj must be a BooleanValue or the cast throws
     * ClassCastException.
     */
    public boolean equals(final Object obj) {
        return value == ((BooleanValue)obj).value;
    }
}
