/*
 * Receives what the user picked on the map screen: the areas, landmarks and locations chosen so
 * far, each as an array that is empty when nothing of that kind was picked.
 */
package unnamed;

public interface SelectionListener {

    public void selectionUpdated(Viewport[] areas, ServerEntry[] landmarks, ConnectionContext[] locations);
}
