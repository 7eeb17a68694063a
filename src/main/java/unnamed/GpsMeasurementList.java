/*
 * Writes a list of integers as a constrained length count followed by each element in the range
 * 0..127, in order.
 */
package unnamed;

import java.io.IOException;

public final class GpsMeasurementList extends Asn1Base {
    public Asn1Integer elements[] = null;

    public final void encode(Asn1Writer dest) throws DecodeException, IOException {
        // The count is bounded to 1..14 (0x0E), and elements must be set before encode is called.
        dest.writeConstrainedLength(elements.length, 0x01L, 0x0EL);
        //----------------------------------------------
        for(int i = 0; i < elements.length; i++) {
            elements[i].encodeRanged(dest, 0L, 127L);
        }
        //----------------------------------------------
    }

}
