/*
 * An alert from the GeoAgent: its text (name) and the place it is about (detail).
 */
package unnamed;

public final class GeoAlert {

    public String name;

    public ConnectionContext detail;

    public GeoAlert(String name, ConnectionContext detail) {
        this.name = name;
        this.detail = detail;
    }
}
