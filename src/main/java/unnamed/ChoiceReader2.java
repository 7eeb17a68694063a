/*
 * Decodes an integer choice. A leading bit set means an extension value, which is read as a
 * length; otherwise a 5-bit index is read and stored as the value. Only indices 0 to 4 are
 * accepted.
 */
package unnamed;

import java.io.IOException;

public final class ChoiceReader2 extends IntValueBase {
	
    public final void decode(final Asn1Reader reader) throws DecodeException, IOException {
        final boolean extended = reader.readBit();
        if (extended) {
            super.value = reader.readLength();
        }
        else {
            // Five bits can hold 0 to 31, so a value such as 7 raises InvalidValueException.
            final int choice = (int) reader.readBits(5L);
            switch (choice) {
                case 0: {
                    super.value = 0;
                    return;
                }
                case 1: {
                    super.value = 1;
                    return;
                }
                case 2: {
                    super.value = 2;
                    return;
                }
                case 3: {
                    super.value = 3;
                    return;
                }
                case 4: {
                    super.value = 4;
                    return;
                }
                default: {
                    throw new InvalidValueException(choice);
                }
            }
        }
    }
}
