/*
 * Named credential that exposes its key bytes and checks given data.
 */
package unnamed;

public interface Credential {

  public String getName();

  public boolean verify(byte[] data);

  public byte[] getKey();

}
