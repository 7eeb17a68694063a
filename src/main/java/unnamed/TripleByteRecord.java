/*
 * Holds three single-byte values in a 3-byte record. The byte-array constructor reads them from
 * offsets 2 to 4 of the source, while toBytes writes them at offsets 0 to 2.
 */
package unnamed;

public final class TripleByteRecord extends ByteEncodable {

  public byte subVerified;
  public byte svUsed;
  public byte usedTroposphericDelay;

  public TripleByteRecord() {
    messageId = Byte.MIN_VALUE + 0x20;
  }

  /**
   * source must have at least 5 bytes. Its first two bytes are skipped.
   */
  public TripleByteRecord(final byte[] source) {
    this();
    subVerified = source[2];
    svUsed = source[3];
    usedTroposphericDelay = source[4];
  }

  public final byte[] toBytes() {
    final byte[] result = new byte[getLength()];
    result[0] = subVerified;
    result[1] = svUsed;
    result[2] = usedTroposphericDelay;
    return result;
  }

  public final int getLength() {
    return 3;
  }

}
