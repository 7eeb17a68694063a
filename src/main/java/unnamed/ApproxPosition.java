/*
 * Encodes an approximate position into a fixed 13-byte big-endian record. The layout is 4 bytes of
 * longitude, 4 of latitude, 2 of altitude, 1 of position uncertainty and 2 of altitude
 * uncertainty.
 */
package unnamed;

public final class ApproxPosition extends ByteEncodable {

  public int longitude;
  public int latitude;
  public short altitude;
  public byte positionUncert;
  public short altitudeUncert;

  public ApproxPosition(final int longitude, final int latitude,
      final short altitude, final byte positionUncert,
      final short altitudeUncert) {
    messageId = 0x13;
    this.longitude = longitude;
    this.latitude = latitude;
    this.altitude = altitude;
    this.positionUncert = positionUncert;
    this.altitudeUncert = altitudeUncert;
  }

  /**
   * messageId is not part of these bytes. For example, longitude 0x01020304 yields bytes 01 02 03
   * 04. The sign-extending shift on the top byte is harmless because the cast keeps only the low 8
   * bits.
   */
  public final byte[] toBytes() {
    final byte[] result = new byte[getLength()];
    result[0] = (byte) ((longitude & 0xFF000000) >> 24);
    result[1] = (byte) ((longitude & 0xFF0000) >> 16);
    result[2] = (byte) ((longitude & 0xFF00) >> 8);
    result[3] = (byte) (longitude & 0xFF);
    result[4] = (byte) ((latitude & 0xFF000000) >> 24);
    result[5] = (byte) ((latitude & 0xFF0000) >> 16);
    result[6] = (byte) ((latitude & 0xFF00) >> 8);
    result[7] = (byte) (latitude & 0xFF);
    result[8] = (byte) ((altitude & 0xFF00) >> 8);
    result[9] = (byte) (altitude & 0xFF);
    result[10] = positionUncert;
    result[11] = (byte) ((altitudeUncert & 0xFF00) >> 8);
    result[12] = (byte) (altitudeUncert & 0xFF);
    return result;
  }

  /**
   * Must match the highest index written in toBytes plus one, which is 12 + 1.
   */
  public final int getLength() {
    return 13;
  }

}
