/*
 * Decodes an extensible enumeration. A leading extension bit chooses between two cases: an
 * extension value, stored as read, or a bounded root value, where 0 through 6 are accepted
 * unchanged.
 */
package unnamed;

import java.io.IOException;














public final class EnumValue
    extends IntValueBase
{
    public void read(final Decoder decoder)
        throws ParseException,
               IOException
    {
        final boolean extensible = decoder.readExtensionBit();

        // Extension values skip the range check below and may be any int the decoder returns.
        if (extensible) {
            final int choice = decoder.readExtensionValue();
            this.value = choice;
            return;
        }
        final int choice;

        // Passes the bound 7 to readBounded. Any result outside 0..6 throws InvalidValueException
        // carrying that value.
        switch (choice = (int) decoder.readBounded(7L)) {
            case 0:
                this.value = 0;
                break;
            case 1:
                this.value = 1;
                break;
            case 2:
                this.value = 2;
                break;
            case 3:
                this.value = 3;
                break;
            case 4:
                this.value = 4;
                break;
            case 5:
                this.value = 5;
                break;
            case 6:
                this.value = 6;
                break;
            default:
                throw new InvalidValueException(choice);
        }
    }
}
