/*
 * Decodes a reference followed by an optional, extensible list of extension slots. A leading bit
 * says whether extensions follow. If they do, there is a count minus one, then one presence bit
 * per slot, then the present elements in order. write emits the same layout and treats an empty
 * list as no extensions.
 */
package unnamed;

import java.io.IOException;

public final class ExtendedReference extends Asn1Base {

  public AidingPair reference;
  public OptionalFieldList extensions;

  private void clear() {
    reference = null;
    extensions = null;
  }

  public final void read(final Asn1Reader input)
      throws DecodeException, IOException {
    clear();
    final boolean hasExtensions = input.readBit();
    reference = new AidingPair();
    reference.read(input);
    if (hasExtensions) {
      // The count is sent as count − 1, so the value read is one less than the number of slots.
      // write matches this with extensionBitMaskSize − 1.
      final int extensionsCount = input.readSmallLength() + 1;
      // All presence bits come before any element data, so they must be buffered before the
      // elements are read.
      final boolean[] preamble = new boolean[extensionsCount];
      int counter_extensions = 0;
      while (counter_extensions < extensionsCount) {
        preamble[counter_extensions++] = input.readBit();
      }
      counter_extensions = 0;
      if (counter_extensions < extensionsCount) {
        int hasElementsCount = 0;
        extensions = new OptionalFieldList();
        while (counter_extensions < extensionsCount) {
          if (preamble[counter_extensions]) {
            // Both branches advance the slot index, so absent slots keep their positions as null
            // entries in the list.
            extensions.readElement(input, true, hasElementsCount++);
          } else {
            extensions.setElement(null, hasElementsCount++);
          }
          counter_extensions++;
        }
      }
      input.align();
    }
  }

  public final void write(final Asn1Writer output)
      throws DecodeException, IOException {
    // A non-null but empty list writes a false bit, so it decodes back as null extensions.
    final boolean hasExtensions = extensions != null
        && !extensions.elements.isEmpty();
    output.writeBit(hasExtensions);
    if (reference != null) {
      reference.write(output);
    } else {
      throw new MissingFieldException("extended_reference");
    }
    if (hasExtensions) {
      int extensionBitMaskSize = 0;
      if (extensions != null) {
        extensionBitMaskSize += extensions.elements.size();
      }
      output.writeSmallLength(extensionBitMaskSize - 1);
      if (extensions != null) {
        if (extensions.elements.size() > 0) {
          extensions.writePresence(output);
        }
      }
      if (extensions != null) {
        if (extensions.elements.size() > 0) {
          extensions.write(output);
        }
      }
    }
  }

}
