/*
 * A geocoding provider (type 4). geocode finds the places of an address, near a point when one is
 * given; reverseGeocode finds the addresses at a point. Both wait for the gateway's answer and
 * return ServerEntry values with their ServerConfig addresses. getProvider gives the provider's
 * settings.
 */
package unnamed;

import java.util.Enumeration;

public interface GeocodingProvider {

    Enumeration geocode(ServerConfig address, boolean mins, ConnectionContext near)
        throws InterruptedException, MapException;

    Enumeration reverseGeocode(ConnectionContext point, boolean streets) throws InterruptedException, MapException;

    SettingsStore getProvider();
}
