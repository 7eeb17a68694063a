/*
 * Holds an indexed list of optional ExtensionChoice slots, where a null slot means absent. A
 * caller writes one presence bit per slot with writePresence, then the present elements with
 * write. On decode, the caller fills slots by index with readElement or setElement.
 */
package unnamed;

import java.io.IOException;

public final class OptionalFieldList extends Asn1Base {

  public transient ObjectList elements;

  public OptionalFieldList() {
    elements = new ObjectList();
  }

  /**
   * Reuses an existing element at slot i when there is one. A false hasElement stores null and
   * returns null. An index beyond the end appends rather than placing the element at i.
   */
  public final ExtensionChoice readElement(final Asn1Reader in,
      final boolean hasElement, final int i)
      throws DecodeException, IOException {
    ExtensionChoice element = null;
    if (!hasElement) {
      if (i < elements.size()) {
        elements.set(i, null);
      } else {
        elements.add(null);
      }
    } else {
      if (i < elements.size()) {
        element = (ExtensionChoice) elements.get(i);
        if (element == null) {
          element = new ExtensionChoice();
        }
        element.readFrom(in);
        elements.set(i, element);
      } else {
        element = new ExtensionChoice();
        element.readFrom(in);
        elements.add(element);
      }
    }
    return element;
  }

  /**
   * Null slots write nothing, so the presence bits from writePresence are the only record of their
   * positions.
   */
  public final void write(final Asn1Writer out)
      throws DecodeException, IOException {
    ExtensionChoice element;
    for (int i = 0; i < elements.size(); i++) {
      element = (ExtensionChoice) elements.get(i);
      if (element != null) {
        element.writeTo(out);
      }
    }
  }

  public final void writePresence(final Asn1Writer output) throws
      DecodeException, IOException {
    for (int i = 0; i < elements.size(); i++) {
      output.writeBit(elements.get(i) != null);
    }
  }

  /**
   * An index at or past size() appends at the end, so i = 5 on a list of size 2 lands at index 2.
   */
  public final void setElement(final ExtensionChoice element, final int i) {
    if (i >= elements.size()) {
      elements.add(element);
    } else {
      elements.set(i, element);
    }
  }

}
