/*
 * Optional integer in 0..127, preceded by one presence bit. On read, a false bit leaves the field
 * null. On write, a null field produces a false bit and nothing else.
 */
package unnamed;

import java.io.IOException;

public final class OptionalSevenBitValue extends Asn1Base {

  public Asn1Integer sevenBit;

  private void clear() {
    sevenBit = null;
  }

  public final void read(final Asn1Reader input)
      throws DecodeException, IOException {
    clear();
    if (input.readBit()) {
      sevenBit = new Asn1Integer();
      sevenBit.decodeRanged(input, 0, 127);
    } else {
      sevenBit = null;
    }
  }

  public final void write(final Asn1Writer output)
      throws DecodeException, IOException {
    output.writeBit(sevenBit != null);
    if (sevenBit != null) {
      sevenBit.encodeRanged(output, 0, 127);
    }
  }

}
