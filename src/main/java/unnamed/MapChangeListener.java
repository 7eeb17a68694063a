/*
 * Told when a map layer has changed what it shows: a new image or tile arrived, the view was
 * panned or zoomed, or its loading message changed.
 */
package unnamed;

public interface MapChangeListener {

    public void mapChanged(Map map);
}
