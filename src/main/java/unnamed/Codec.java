/*
 * Base for byte-encoded messages, with static helpers for checksums and a packed 4-bit exponent /
 * 4-bit mantissa format.
 */
package unnamed;

public abstract class Codec {

  public byte tag;
  public byte kind;

  public abstract byte[] encode();

  /**
   * Sums the bytes as unsigned values and keeps the low 15 bits. For example, {0xFF, 0x01} gives
   * 255 + 1 = 256.
   */
  public static int checksum(final byte[] chunk, final int address,
      final int window) {
    int sum = 0;
    int i = 0;
    for (; i < window; i++) {
      sum += chunk[address + i];
      if (chunk[address + i] < 0) {
        sum += 256;
      }
    }
    return sum & 0x7fff;
  }

  /**
   * Counts halvings until the value drops below 2. floorLog2(1000) is 9, and inputs of 1 or less
   * give 0.
   */
  public static int floorLog2(final long num) {
    int log = 0;
    long numerator = num;
    while (numerator >= 2) {
      ++log;
      numerator = numerator / 2;
    }
    return log;
  }

  /**
   * Packs value = numerator×1000/denominatorFactor as exponent e = floorLog2(value) and mantissa
   * round(16×(value/2^e − 1)), both capped at 15. For example, 3 and 1000 give e = 1 and mantissa
   * 8, which is byte 0x18.
   */
  public static byte encodeFloat(final long numerator,
      final int denominatorFactor) {
    long exponent = floorLog2(numerator * 1000 / denominatorFactor);
    if (exponent > 15) {
      exponent = 15;
    }
    long mantissa = (16 * (numerator * 1000000000 / (denominatorFactor * (1
            << (int) exponent)) - 1000000) + 500000) / 1000000;
    if (mantissa > 15) {
      mantissa = 15;
    }
    return (byte) ((exponent << 4) + (mantissa & 0x0F));
  }

  public static int computeBitRate(final byte bitRateIndex,
      final int numTimeSlots) {
    return (16 + (bitRateIndex & 0x0F)) * (1
        << ((bitRateIndex & 0xF0) >> 4)) * numTimeSlots
        / 16000;
  }

  public static int toUnsigned(final byte signedValue) {
    return signedValue >= 0 ? signedValue : signedValue + 256;
  }

}
