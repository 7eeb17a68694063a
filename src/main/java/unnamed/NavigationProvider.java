/*
 * Runs route calculations against a service, either asynchronously through a NavigationListener or
 * synchronously by returning routes. The asynchronous calls read a provider id from the service
 * settings. When ProviderRegistry finds a provider with that id, they start a RoutingCanvas built
 * with it. Otherwise waypoint routes fall back to a RouteCanvas, and user-generated routes are
 * refused. The synchronous call runs a RouteCalculator through execute and returns the stored
 * result as a Route array.
 */
package unnamed;

/**
 * Calculates routes between points, using the configured navigation
 * provider where one is available.
 */
public final class NavigationProvider
		extends ServiceRequest
		implements RouteProvider, ResponseCallback {
	/**
	 * Public constructor. Creates a NavigationProvider for a service.
	 */
	public NavigationProvider(SettingsStore service)
			throws IllegalArgumentException {
		super(service);
	}

	// ================ CALL ================

	/**
	 * Calculate a route.
	 */
	public final void calculateRoute(ConnectionContext waypoints[],
			RoutePreferences params,
			NavigationListener cb) throws MapException {
		if (waypoints == null || cb == null)
			throw new NullPointerException();
		// At least two waypoints are required; one or zero waypoints gives
		// IllegalArgumentException.
		if (waypoints.length < 2)
			throw new IllegalArgumentException();
		this.listener = cb;

		// The setting must hold an Integer; a null value fails with NullPointerException at
		// intValue, and any other type fails at the cast.
		int activeId = ((Integer) this.service.lookup("com.pelmerel.studio.nav.mapprov.id")).intValue();
		SettingsStore activeProvider = ProviderRegistry.findProviderById(activeId,
				1);
		if (activeProvider != null) {
			start(new RoutingCanvas(waypoints, params, cb,
					this, this.service, activeProvider));
		} else {
			start(new RouteCanvas(waypoints, params, cb,
					this, this.service));
		}
	}

	/**
	 * Calculate a route along a user-generated route.
	 */
	public final void calculateUserRoute(Route ur, RoutePreferences params,
			NavigationListener cb)
			throws MapException {
		if (ur == null || cb == null)
			throw new NullPointerException();
		this.listener = cb;

		int activeId = ((Integer) this.service.lookup("com.pelmerel.studio.nav.mapprov.id")).intValue();
		SettingsStore activeProvider = ProviderRegistry.findProviderById(activeId,
				1);
		if (activeProvider != null) {
			start(new RoutingCanvas(ur, cb, this,
					this.service, activeProvider));
		} else {
			// A user-generated route can only run through a registered provider, so without one
			// this throws instead of falling back.
			throw new MapException("Provider cannot navigate "
					+ "user-generated routes.");
		}
	}

	/**
	 * Calculate a route synchronously.
	 */
	public final Route[] calculateRouteSync(ConnectionContext waypoints[],
			RoutePreferences params)
			throws InterruptedException, MapException {
		if (waypoints == null)
			throw new NullPointerException();
		if (waypoints.length < 2)
			throw new IllegalArgumentException();

		this.execute(new RouteCalculator(waypoints, params, this,
				(short) 0, (short) 0, this.service));
		// The value is read right after execute returns and is cast to Route[], so the calculator
		// must leave that type in result.
		return ((Route[]) this.result);
	}

	/**
	 * Return the provider.
	 */
	public final SettingsStore getProvider() {
		return this.service;
	}
}
