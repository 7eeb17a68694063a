/*
 * Interface whose single method supplies the SettingsStore for a request.
 */
package unnamed;

public interface Request {
	
	public abstract SettingsStore getProvider();	
}
