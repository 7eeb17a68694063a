/*
 * Callbacks for start, stop, reset, flush and updates carrying a Test source.
 */
package unnamed;

public interface GpsListener {
	
	public abstract void onStart();

	public abstract void onStop();
	
	public abstract void onReset();
	
	public abstract void onFlush();
	
	public abstract void onUpdate(Test src);
}
