/*
 * Encodes an integer value as a 3-bit field. Only 0, 1 and 2 are accepted and written unchanged;
 * for example, 2 is written as 010. Any other value raises InvalidValueException before anything
 * is written.
 */
package unnamed;

import java.io.IOException;

public final class ModeFlags extends IntValueBase {
	
    public ModeFlags() {
    }
    
    public ModeFlags(final int value) {
        super(value);
    }
    
    public final void encode(final Asn1Writer writer) throws DecodeException, IOException {
        int bits = 0;
        switch (super.value) {
            case 0: {
                bits = 0;
                break;
            }
            case 1: {
                bits = 1;
                break;
            }
            case 2: {
                bits = 2;
                break;
            }
            default: {
                throw new InvalidValueException(super.value);
            }
        }
        writer.writeBits(bits, 3L);
    }
}
