/*
 * The POI provider that the registry makes for a type 8 provider's settings. Its categories are
 * the provider's com.pelmerel.studio.poi.categories property. search sends the category's id
 * (com.pelmerel.studio.poi.category.id, in the same order), the keyword, the area and the
 * maximum to the gateway (opcode 2) and waits for the places found.
 */
package unnamed;

import java.io.IOException;

public final class PoiSearchProvider extends ServiceRequest implements PoiProvider {

    public PoiSearchProvider(SettingsStore service) {
        super(service);
    }

    public String[] getCategories() {
        return (String[]) service.lookup("com.pelmerel.studio.poi.categories");
    }

    public ServerEntry[] search(String category, final String keyword, final Viewport area, final int max)
        throws InterruptedException, MapException {
        if (area == null) {
            throw new NullPointerException();
        }
        String[] categories = getCategories();
        int i = 0;
        while (i < categories.length && !categories[i].equals(category)) {
            i++;
        }
        if (i == categories.length) {
            throw new IllegalArgumentException("Unknown category " + category);
        }
        final short id = ((short[]) service.lookup("com.pelmerel.studio.poi.category.id"))[i];
        execute(new GatewayRequest(this, service) {
            protected byte[] encode(int handle) throws IOException {
                return ProtocolCodec.encodePoiSearchRequest(id, keyword, area, max, handle);
            }

            protected Object decode(byte[] reply) throws IOException, MapException {
                return ProtocolCodec.decodePoiSearchResults(reply);
            }
        });
        return (ServerEntry[]) result;
    }
}
