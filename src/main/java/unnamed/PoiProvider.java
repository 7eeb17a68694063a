/*
 * A POI provider (type 8). getCategories lists the categories the provider offers; search waits
 * for the points of interest of a category inside an area, at most max of them, whose name or
 * description holds the keyword when one is given. getProvider gives the provider's settings.
 */
package unnamed;

public interface PoiProvider {

    String[] getCategories();

    ServerEntry[] search(String category, String keyword, Viewport area, int max)
        throws InterruptedException, MapException;

    SettingsStore getProvider();
}
