/*
 * Thrown when a landmark to be deleted is not in the landmark store.
 */
package unnamed;

public final class LandmarkNotFoundException extends Exception {
}
