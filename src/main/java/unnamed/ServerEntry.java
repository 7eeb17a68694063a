/*
 * A landmark: a named place with a description, its coordinate and its address (either may be
 * null). id is the record index a landmark store gives it.
 */
package unnamed;

public class ServerEntry {

    public String name;

    public String description;

    public ConnectionContext location;

    public ServerConfig config;

    public int id;

    public ServerEntry(String name, String description, ConnectionContext location, ServerConfig config) {
        this.name = name;
        this.description = description;
        this.location = location;
        this.config = config;
    }

    public String toString() {
        return name;
    }
}
