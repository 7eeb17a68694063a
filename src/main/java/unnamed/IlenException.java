/*
 * Decode error whose message is the fixed text "ILEN".
 */
package unnamed;

public final class IlenException extends DecodeException {

  public IlenException() {
    super("ILEN");
  }

}
