/*
 * Pairs a time relation with a list of acquisition items, decoded and encoded in that fixed order.
 * write throws MissingFieldException for the first null field, after any earlier field has already
 * been written.
 */
package unnamed;

import java.io.IOException;

public final class TimeAndAcquisition extends Asn1Base {

  public TimeRelation timeRelation;
  public ItemList acquisList;

  private void clear() {
    timeRelation = null;
    acquisList = null;
  }

  public final void read(final Asn1Reader input)
      throws DecodeException, IOException {
    clear();
    timeRelation = new TimeRelation();
    timeRelation.read(input);
    acquisList = new ItemList();
    acquisList.decode(input);
  }

  public final void write(final Asn1Writer output)
      throws DecodeException, IOException {
    if (timeRelation != null) {
      timeRelation.write(output);
    } else {
      throw new MissingFieldException("timeRelation");
    }
    if (acquisList != null) {
      acquisList.encode(output);
    } else {
      throw new MissingFieldException("acquisList");
    }
  }

}
