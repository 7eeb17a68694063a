/*
 * Reads and writes four unsigned integers in a fixed order with ranges 0..2^23-1, 0..2^24-1,
 * 0..2^24-1 and 0..2^16-1. The ranges used in read and write must match pairwise, or the two sides
 * disagree on the field widths.
 */
package unnamed;

import java.io.IOException;

public final class ReservedFields extends Asn1Base {

  public Asn1Integer reserved1;
  public Asn1Integer reserved2;
  public Asn1Integer reserved3;
  public Asn1Integer reserved4;

  private void clear() {
    reserved1 = null;
    reserved2 = null;
    reserved3 = null;
    reserved4 = null;
  }

  public final void read(final Asn1Reader input)
      throws DecodeException, IOException {
    clear();
    reserved1 = new Asn1Integer();
    // 8388607 is 2^23-1, so this field is narrower than reserved2 and reserved3, which use 2^24-1.
    reserved1.decodeRanged(input, 0, 8388607);
    reserved2 = new Asn1Integer();
    reserved2.decodeRanged(input, 0, 16777215);
    reserved3 = new Asn1Integer();
    reserved3.decodeRanged(input, 0, 16777215);
    reserved4 = new Asn1Integer();
    reserved4.decodeRanged(input, 0, 65535);
  }

  /**
   * Throws MissingFieldException at the first null field, after the fields before it have already
   * been encoded.
   */
  public final void write(final Asn1Writer output)
      throws DecodeException, IOException {
    if (reserved1 != null) {
      reserved1.encodeRanged(output, 0, 8388607);
    } else {
      throw new MissingFieldException("reserved1");
    }
    if (reserved2 != null) {
      reserved2.encodeRanged(output, 0, 16777215);
    } else {
      throw new MissingFieldException("reserved2");
    }
    if (reserved3 != null) {
      reserved3.encodeRanged(output, 0, 16777215);
    } else {
      throw new MissingFieldException("reserved3");
    }
    if (reserved4 != null) {
      reserved4.encodeRanged(output, 0, 65535);
    } else {
      throw new MissingFieldException("reserved4");
    }
  }

}
