package unnamed;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Runs route and point queries against a data source and
 * returns the results as an Enumeration.
 */
public final class RouteEnumerator extends ServiceRequest implements GeocodingProvider
{
	/**
	 * Creates a new enumerator for the given data source.
	 * @param url The data source to query.
	 */
	public RouteEnumerator(SettingsStore url)
		throws IllegalArgumentException
	{
		super(url);
	}

	/**
	 * Looks for routes. Parameters may be given
	 * to limit the search.
	 * @param fields The fields of the routes to search for.
	 * @param landmark The position to search around.
	 * @throws InterruptedException If the operation was interrupted.
	 * @throws MapException In case of a query error.
	 */
	public final Enumeration geocode(ServerConfig fields, boolean mins,
		ConnectionContext landmark) throws InterruptedException, MapException
	{
		// Fields are required; the landmark may be null.
		if(fields==null) throw new NullPointerException();
		execute(new RouteQuery(fields, mins, landmark, this, service));
		// A query with no result gives an empty enumeration rather than null.
		if(result==null) result=new Vector().elements();
		return (Enumeration)result;
	}

	/**
	 * Looks for points. Parameters may be given
	 * to limit the search.
	 * @param hullRoi The search area.
	 * @throws InterruptedException If the operation was interrupted.
	 * @throws MapException In case of a query error.
	 */
	public final Enumeration reverseGeocode(ConnectionContext hullRoi, boolean streets)
		throws InterruptedException, MapException
	{
		// The search area is required.
		if(hullRoi==null) throw new NullPointerException();
		execute(new PointQuery(hullRoi,streets,this,service));
		// A query with no result gives an empty enumeration rather than null.
		if(result==null) result=new Vector().elements();
		return (Enumeration)result;
	}

	public final SettingsStore getSource() { return service; }

}
