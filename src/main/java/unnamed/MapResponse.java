/*
 * A map image from the service gateway with the box it shows.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class MapResponse {

    public Image image;

    public BoxViewport extent;
}
