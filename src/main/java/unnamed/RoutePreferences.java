/*
 * What a route request asks for: the route type (such as "fastest"), names for its start and end,
 * the features to avoid and the areas to pass through on the way.
 */
package unnamed;

public class RoutePreferences {

    public String routeType;

    public String startName;

    public String endName;

    public String[] avoidFeatures;

    public Viewport[] waypoints;
}
