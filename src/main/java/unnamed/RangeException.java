/*
 * Range violation error with a message such as "Element x with value 5 violates defined
 * constraint."
 */
package unnamed;

public final class RangeException extends DecodeException {

  public RangeException(final String name, final long value) {
    super(new StringBuffer().append("Element ").append(name).append(
        " with value ").append(Long.toString(value)).append(
        " violates defined constraint.").toString());
  }

}
