/*
 * Plain holder for request data. Defaults are an empty name, disabled, null buffers and task, and
 * a count of zero.
 */
package unnamed;

public final class HttpRequest {

  public String name;
  public boolean enabled;
  public byte[] data;
  public Task handle;
  public int count;
  public byte[] extra;

  {
    name = "";
    data = null;
    handle = null;
    count = 0;
    extra = null;
    enabled = false;
  }

}
