/*
 * Holds a bit string of length bits, packed into (length+7)/8 bytes. read and write choose between
 * two length encodings by the upper bound. Below 0x10000 they use a single ranged length, aligning
 * first unless the size is fixed at 16 bits or less. Above that they use fragments. The same
 * choice must be made on both sides for the stream to round-trip.
 */
package unnamed;

import java.io.IOException;

public final class ExtraBits extends Asn1Base {

  public transient int length = 0;
  public transient byte[] bytes = null;

  /**
   * Each chunk length is read in turn. A chunk of 0x4000 or more means more chunks follow. The
   * first chunk allocates the buffer, and later chunks grow it while keeping the bytes already
   * read. The local length shadows the field, but allocate and resize store it into the field.
   */
  private void readChunks(final Asn1Reader input)
      throws DecodeException, IOException {
    int chunkLength;
    int length = 0;
    int startByte = 0;
    do {
      chunkLength = (int) input.readLength();
      if (chunkLength > 0) {
        length += chunkLength;
        input.align();
        if (startByte == 0) {
          allocate(length);
        } else {
          resize(length);
        }
        input.readBits(bytes, startByte, chunkLength);
        if (chunkLength >= 0x4000) {
          // The next chunk is placed at the byte after this one. For example, 16384 bits advances
          // startByte by 2048.
          startByte += chunkLength / 8;
        }
      }
    } while (chunkLength >= 0x4000);
  }

  public final void read(final Asn1Reader in, final long lower,
      final long upper) throws DecodeException, IOException {
    if (upper < 0x10000) {
      length = (int) in.readRangedLength(lower, upper);
      if (length > 0) {
        // Alignment is skipped only when lower == upper and upper <= 16, which is a short
        // fixed-size string. This same test appears in write.
        if (lower != upper || upper > 0x10) {
          in.align();
        }
        allocate(length);
        in.readBits(bytes, 0, length);
      }
    } else {
      readChunks(in);
    }
  }

  private void writeChunks(final Asn1Writer output)
      throws DecodeException, IOException {
    int remaining = length;
    int startByte = 0;
    while (true) {
      // writeLength decides how many bits go into this chunk, given what remains. The loop ends
      // when nothing remains, and endFragments then receives the total length.
      final int chunkLength = (int) output.writeLength(remaining);
      if (chunkLength > 0) {
        output.align();
        output.writeBits(bytes, startByte, chunkLength);
      }
      remaining -= chunkLength;
      if (remaining <= 0) {
        output.endFragments(length);
        return;
      }
      startByte += chunkLength / 8;
    }
  }

  public final void write(final Asn1Writer out, final long lower,
      final long upper) throws DecodeException, IOException {
    // The length is checked against the bounds before anything is written, so an out-of-range
    // value writes nothing.
    if (length < lower || length > upper) {
      throw new RangeException("Asn1BitString.length", length);
    } else if (upper < 0x10000) {
      out.writeRangedLength(length, lower, upper);
      if (length > 0) {
        if (lower != upper || upper > 0x10) {
          out.align();
        }
        out.writeBits(bytes, 0, length);
      }
    } else {
      writeChunks(out);
    }
  }

  /**
   * Compares whole bytes, so padding bits beyond length in the last byte also take part. For
   * example, length 10 compares 2 bytes.
   */
  private boolean matches(final int otherLength, final byte[] otherBytes) {
    if (otherLength == length) {
      final int maxBytes = (otherLength + 7) / 8;
      boolean matches = true;
      for (int i = 0; i < maxBytes; i++) {
        if (otherBytes[i] != bytes[i]) {
          matches = false;
          break;
        }
      }
      return matches;
    } else {
      return false;
    }
  }

  public final boolean equals(final Object obj) {
    return obj instanceof ExtraBits
        && matches(((ExtraBits) obj).length, ((ExtraBits) obj).bytes);
  }

  /**
   * Reuses the existing array when it is large enough, so stale bytes past the new data may
   * remain.
   */
  private void allocate(final int length) {
    this.length = length;
    final int newBytesCount = (this.length + 7) / 8;
    if (bytes == null || bytes.length < newBytesCount) {
      bytes = new byte[newBytesCount];
    }
  }

  /**
   * Copies the old contents into the resized array, so bits read in earlier fragments are kept.
   */
  private void resize(final int length) {
    this.length = length;
    final int newBytesCount = (this.length + 7) / 8;
    if (bytes.length == newBytesCount) {
      return;
    }
    final byte[] oldArray = bytes;
    bytes = new byte[newBytesCount];
    if (oldArray != null) {
      System.arraycopy(oldArray, 0, bytes, 0, Math.min(oldArray.length,
              newBytesCount));
    }
  }

  static {
    new Asn1Tag((short) 0, (short) 0, 3);
  }

}
