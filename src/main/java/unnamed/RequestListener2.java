/*
 * Callbacks that report whether a Request completed, was canceled or failed.
 */
package unnamed;

public interface RequestListener2 {

  public void requestCompleted(Request request);

  public void requestCanceled(Request request);

  public void requestError(Request request);

}
