/*
 * Plain holder for request data. Defaults are an empty url, disabled, null buffers and owner, and
 * a response code of zero.
 */
package unnamed;

public final class HttpRequest {

  public String url;
  public boolean enabled;
  public byte[] data;
  public Task owner;
  public int responseCode;
  public byte[] response;

  {
    url = "";
    data = null;
    owner = null;
    responseCode = 0;
    response = null;
    enabled = false;
  }

}
