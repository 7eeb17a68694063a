/*
 * Callbacks that report whether a Request completed, was canceled or failed. A provider's
 * listener (ServiceRequest.listener) is one of these: ServiceListener for the map and service
 * requests, the navigation listener for routes.
 */
package unnamed;

public interface RequestListener2 {

  public void requestCompleted(ServiceRequest request);

  public void requestCanceled(ServiceRequest request);

  public void requestError(ServiceRequest request);

}
