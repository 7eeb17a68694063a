/*
 * Produces fake position fixes that zig-zag inside a latitude/longitude box. When given a midlet,
 * it pushes those fixes to it on a Timer. A single shared instance is created by getInstance,
 * which also sets the box and places the start point at its (maxLat, maxLon) corner. Each timer
 * tick calls nextLocation and delivers the result to the midlet. Calling switchMode with null cancels
 * the last scheduled task.
 */
package unnamed;

import com.pelmerel.demoapp.DemoMIDlet;

import java.util.Timer;
import java.util.TimerTask;

public final class SimulatedGpsSource extends Engine {

  private static SimulatedGpsSource instance = null;
  private double minLat = 37.373499d;
  private double maxLat = 37.38182d;
  private double maxLon = -121.904125d;
  private double minLon = -121.917686d;
  private double lonStep = 0.00015d;
  private double latStep = 0.0005d;
  private double currentLat = 37.3784786d;
  private double currentLon = -121.909618d;
  private TimerTask timerTask;
  private Timer timer;
  private DemoMIDlet midlet;

  /**
   * Only the first call applies its bounds. Later calls return the existing instance and ignore
   * their arguments. The parameter order is maxLat, minLat, maxLon, minLon.
   */
  public static SimulatedGpsSource getInstance(final double maxLat,
      final double minLat, final double maxLon, final double minLon)
      throws PositionException {
    if (instance == null) {
      instance = new SimulatedGpsSource();
      instance.setBounds(maxLat, minLat, maxLon, minLon);
    }
    return instance;
  }

  /**
   * The step is reversed only after the point has already crossed a bound, so one returned fix can
   * lie a step outside the box. For example, starting at maxLat 37.38182 gives 37.38232, which
   * flips latStep to -0.0005, and the next fix is back at 37.38182.
   */
  public final PositionSource nextLocation() {
    currentLat = currentLat + latStep;
    currentLon = currentLon + lonStep;
    // Bounce back once the position leaves the bounding box.
    if ((currentLat > maxLat) || (currentLat < minLat)) {
      latStep = -latStep;
    }
    if ((currentLon > maxLon) || (currentLon < minLon)) {
      lonStep = -lonStep;
    }
    final PositionSource fix = new PositionSource();
    // Only latitude and longitude are simulated, and the other three values are NaN.
    fix.position = new QualifiedCoordinate(currentLat, currentLon, Float.NaN, Float.NaN,
            Float.NaN);
    fix.valid = true;
    return fix;
  }

  private void setBounds(final double maxLat, final double minLat,
      final double maxLon, final double minLon) {
    this.maxLat = maxLat;
    this.minLat = minLat;
    this.maxLon = maxLon;
    this.minLon = minLon;
    currentLat = maxLat;
    currentLon = maxLon;
  }

  /**
   * intervalSeconds is converted to milliseconds, and the first run is immediate. Each non-null
   * call schedules a new Timer.
   */
  public final void switchMode(final DemoMIDlet forMidlet, final int intervalSeconds,
      final int timeout, final int maxAge) {
    midlet = forMidlet;
    if (midlet != null) {
      timerTask = new TimerTask() {

        public final void run() {
          // The midlet is read on every tick, so after switchMode(null) clears it, any tick still
          // pending delivers nothing.
          if (midlet != null) {
            midlet.onPositionUpdate(nextLocation());
          }
        }

      };
      timer = new Timer();
      timer.schedule(timerTask, 0, intervalSeconds * 1000);
    } else if (timerTask != null) {
      // The timer, not its task: MicroEmulator's TimerTask.cancel keeps a repeating task running.
      timer.cancel();
    }
  }

  /**
   * No fixes are stored: size always returns 0 and get always returns null.
   */
  public final int size() {
    return 0;
  }

  public final PositionSource get(final int index) throws PositionException,
      InterruptedException {
    return null;
  }

}
