package unnamed;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Runs geocoding and reverse geocoding queries against a provider and
 * returns the results as an Enumeration.
 */
public final class RouteEnumerator extends ServiceRequest implements GeocodingProvider
{
	/**
	 * Creates a new enumerator for the given provider.
	 * @param service The provider to query.
	 */
	public RouteEnumerator(SettingsStore service)
		throws IllegalArgumentException
	{
		super(service);
	}

	/**
	 * Looks for the places of an address. Parameters may be given
	 * to limit the search.
	 * @param fields The fields of the address to search for.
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
	 * Looks for the addresses at a point. Parameters may be given
	 * to limit the search.
	 * @param point The point to look up.
	 * @throws InterruptedException If the operation was interrupted.
	 * @throws MapException In case of a query error.
	 */
	public final Enumeration reverseGeocode(ConnectionContext point, boolean streets)
		throws InterruptedException, MapException
	{
		// The point is required.
		if(point==null) throw new NullPointerException();
		execute(new PointQuery(point,streets,this,service));
		// A query with no result gives an empty enumeration rather than null.
		if(result==null) result=new Vector().elements();
		return (Enumeration)result;
	}

	public final SettingsStore getSource() { return service; }

}
