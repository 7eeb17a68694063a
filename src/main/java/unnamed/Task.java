/*
 * The owner of an HttpRequest: RequestQueue hands the request back here once its reply, or its
 * failure, is in (responseCode holds the HTTP response code, response the reply body).
 */
package unnamed;

public interface Task {

    void onResult(HttpRequest request);
}
