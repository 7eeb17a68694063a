/*
 * The build's name and version, shown in the map's debug line.
 */
package unnamed;

public final class BuildInfo {

    private BuildInfo() {
    }

    public static String getInfo() {
        return "LBS 1.0.0";
    }
}
