/*
 * Adds length bytes from offset as unsigned values; for example, bytes 1 and -1 give 1 + 255 =
 * 256.
 */
package unnamed;

public final class Checksum {
	
    // sums the bytes as unsigned values
    public static int checksum(final byte[] data, final int offset, final int length) {
        int sum = 0;
        for (int i = 0; i < length; ++i) {
            sum += data[offset + i];
            if (data[offset + i] < 0) {
                sum += 256;
            }
        }
        return sum;
    }
}
