/*
 * Reads and writes a fixed sequence of eight integers, alfa0 to alfa3 and then beta0 to beta3,
 * each constrained to -128..127. read fills every field in that order, and write emits them in the
 * same order through the ranged integer codec. The order is the wire layout, so read and write
 * must stay in step.
 */
package unnamed;

import java.io.IOException;

public final class SignedByteSequence extends Asn1Base {

  public Asn1Integer alfa0;
  public Asn1Integer alfa1;
  public Asn1Integer alfa2;
  public Asn1Integer alfa3;
  public Asn1Integer beta0;
  public Asn1Integer beta1;
  public Asn1Integer beta2;
  public Asn1Integer beta3;

  /**
   * Resets every field so that a failed read leaves the fields after the failing one null rather
   * than holding values from an earlier decode.
   */
  private void clear() {
    alfa0 = null;
    alfa1 = null;
    alfa2 = null;
    alfa3 = null;
    beta0 = null;
    beta1 = null;
    beta2 = null;
    beta3 = null;
  }

  public final void read(final Asn1Reader input)
      throws DecodeException, IOException {
    // If a decode throws partway through, the fields already decoded keep their new values and the
    // rest stay null from clear().
    clear();
    alfa0 = new Asn1Integer();
    alfa0.decodeRanged(input, -128, 127);
    alfa1 = new Asn1Integer();
    alfa1.decodeRanged(input, -128, 127);
    alfa2 = new Asn1Integer();
    alfa2.decodeRanged(input, -128, 127);
    alfa3 = new Asn1Integer();
    alfa3.decodeRanged(input, -128, 127);
    beta0 = new Asn1Integer();
    beta0.decodeRanged(input, -128, 127);
    beta1 = new Asn1Integer();
    beta1.decodeRanged(input, -128, 127);
    beta2 = new Asn1Integer();
    beta2.decodeRanged(input, -128, 127);
    beta3 = new Asn1Integer();
    beta3.decodeRanged(input, -128, 127);
  }

  /**
   * Fields are checked one at a time. A null field throws MissingFieldException only after the
   * fields before it have already been written to output.
   */
  public final void write(final Asn1Writer output)
      throws DecodeException, IOException {
    if (alfa0 != null) {
      alfa0.encodeRanged(output, -128, 127);
    } else {
      throw new MissingFieldException("alfa0");
    }
    if (alfa1 != null) {
      alfa1.encodeRanged(output, -128, 127);
    } else {
      throw new MissingFieldException("alfa1");
    }
    if (alfa2 != null) {
      alfa2.encodeRanged(output, -128, 127);
    } else {
      throw new MissingFieldException("alfa2");
    }
    if (alfa3 != null) {
      alfa3.encodeRanged(output, -128, 127);
    } else {
      throw new MissingFieldException("alfa3");
    }
    if (beta0 != null) {
      beta0.encodeRanged(output, -128, 127);
    } else {
      throw new MissingFieldException("beta0");
    }
    if (beta1 != null) {
      beta1.encodeRanged(output, -128, 127);
    } else {
      throw new MissingFieldException("beta1");
    }
    if (beta2 != null) {
      beta2.encodeRanged(output, -128, 127);
    } else {
      throw new MissingFieldException("beta2");
    }
    if (beta3 != null) {
      beta3.encodeRanged(output, -128, 127);
    } else {
      throw new MissingFieldException("beta3");
    }
  }

}
