/*
 * The service gateway's binary protocol on the client side: each encode method builds a request
 * (int version 1, int handle, byte opcode, then the request) and each decode method reads a reply
 * (short status, where 901, 902 and 903 are errors, int handle, then the answer). It also keeps
 * the service URL and the application id sent with the Configuration request, and parses the
 * provider configuration into the lists of map, POI, geocoding and navigation providers.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Encoding and decoding of streamed protocol data for the various service calls.
 */
public final class ProtocolCodec {

	/* The service url. */
	private static String serviceUrl = "http://gateway.example:8086/Gateway/SSJavaME";

	/* The application id sent with the Configuration request. */
	private static String appId = null;

	/* Specifies to use a fixed packaged provider config. */
	public static boolean useStaticProviders = false;

	/**
	 * Encode a search request.
	 * @param address the address to search for.
	 * @param areaLocation the area location.
	 * @param requestHandle the request handle.
	 */
	public static byte[] encodeSearchRequest(ServerConfig address, ConnectionContext areaLocation, int requestHandle) throws IOException {

		DataOutputStream dataOut = null;
		ByteArrayOutputStream data = null;
		try {

			data = new ByteArrayOutputStream();
            dataOut = new DataOutputStream(data);
			writeHeader(dataOut, requestHandle, (byte) 0);

			// Write search specific contents.
			dataOut.writeByte(1); // protocol version
			dataOut.writeShort(1); // Nr of interfaces.

			// Write area location.
			ProtocolUtil.writeConnectionContext(areaLocation, data);

			// Write the maximum nr of results.
			dataOut.writeShort(20);

			ProtocolUtil.writeServerConfig(address, data);

			return data.toByteArray();

		} finally {
			try {
				dataOut.close();
				data.close();
			} catch (Exception e) {}
		}
	}

	/**
	 * Decode a Search response.
	 * @param data the response data.
	 * @return the list with results. Each element in the list is a ServerEntry instance.
	 */
	public static Vector decodeLocationList(byte[] data) throws IOException, MapException {

		DataInputStream dataIn = null;
		ByteArrayInputStream dataStream = null;

		try {

			Vector result = null;

            dataStream = new ByteArrayInputStream(data);
            dataIn = new DataInputStream(dataStream);
            checkResponseHeader(dataIn);
			
			// Data specific stuff.
			dataIn.readByte(); // protocol version
			dataIn.readShort(); // supported functionalities.

			int nrEntries = dataIn.readByte();
			result = new Vector();
			QualifiedCoordinate location;
			ServerEntry entry;
			ServerConfig address;

			for(int i = 0; i < nrEntries; i++) {
				location = ProtocolUtil.readQualifiedCoordinate(dataStream);
				address = ProtocolUtil.readServerConfig(dataStream);
				entry = new ServerEntry("",null, location, address);
				result.addElement(entry);
				location = null;
			}

			return result;

		} catch (IOException e) {
			throw e;
		} catch (MapException e) {
			throw e;
		} finally {
			try {
				dataIn.close();

				dataStream.close();

			} catch (Exception e) {}
		}
	}

	/**
	 * Encode a Reverse Geocode request.
	 * @param point the point to find the addresses of.
	 * @param requestHandle the request handle.
	 */
	public static byte[] encodeReverseGeocodeRequest(ConnectionContext point, int requestHandle) throws IOException {

		DataOutputStream dataOut = null;
		ByteArrayOutputStream data = null;

		try {

			data = new ByteArrayOutputStream();
            dataOut = new DataOutputStream(data);
			writeHeader(dataOut, requestHandle, (byte) 1);

			// Write search specific contents.
			dataOut.writeByte(1); // protocol version
			dataOut.writeShort(1); // Nr of interfaces.

			ProtocolUtil.writeConnectionContext(point, data);

			// Write the maximum nr of results.
			dataOut.writeShort(20);

			return data.toByteArray();

		} finally {
			try {
				// Clean up.
				dataOut.close();
				data.close();
			} catch (Exception e) {}
		}
	}

	/**
	 * Decode a location list response.
	 * @param data the response data.
	 * @return the list with results. Each element in the list is a ServerEntry instance.
	 */
	public static Vector decodeLocationListAlt(byte[] data) throws IOException, MapException {

		DataInputStream dataIn = null;
		ByteArrayInputStream dataStream = null;

		try {

			Vector result = null;

            dataStream = new ByteArrayInputStream(data);
            dataIn = new DataInputStream(dataStream);
            checkResponseHeader(dataIn);

			// Data specific stuff.
			dataIn.readByte(); // protocol version
			dataIn.readShort(); // supported functionalities.

			int nrEntries = dataIn.readByte();
			result = new Vector();
			QualifiedCoordinate location;
			ServerEntry entry;
			ServerConfig address;

			for(int i = 0; i < nrEntries; i++) {
				location = ProtocolUtil.readQualifiedCoordinate(dataStream);
				address = ProtocolUtil.readServerConfig(dataStream);
				entry = new ServerEntry("",null, location, address);
				result.addElement(entry);
				location = null;
			}

			return result;

		} catch (IOException e) {
			throw e;
		} catch (MapException e) {
			throw e;
		} finally {
			try {
				dataIn.close();

				dataStream.close();

			} catch (Exception e) {}
		}
	}

	/**
	 * Encode a POI search request.
	 * @param categoryId the id of the category.
	 * @param keyword the keyword.
	 * @param area the area to search.
	 * @param max the maximum number of results.
	 * @param requestHandle the request handle.
	 */
	public static byte[] encodePoiSearchRequest(short categoryId, String keyword, Viewport area, int max, int requestHandle) throws IOException {

		DataOutputStream dataOut = null;
		ByteArrayOutputStream data = null;
		try {

			data = new ByteArrayOutputStream();
            dataOut = new DataOutputStream(data);

            writeHeader(dataOut, requestHandle, (byte) 2);

			// Write search specific contents.
			dataOut.writeShort(categoryId);
			writeNullableUTF(keyword, dataOut);
			ProtocolUtil.writeArea(area, dataOut);
			dataOut.writeShort(max);

			return data.toByteArray();

		} finally {
			try {
				// Clean up.
				dataOut.close();

				data.close();

			} catch (Exception e) {}
		}
	}

	/**
	 * Decode a POI search response.
	 * @param data the response data.
	 * @return the array with results. Each element in the array is a ServerEntry instance.
	 */
	public static ServerEntry[] decodePoiSearchResults(byte[] data) throws IOException, MapException {

		DataInputStream dataIn = null;
		ByteArrayInputStream dataStream = null;

		try {

            dataStream = new ByteArrayInputStream(data);
            dataIn = new DataInputStream(dataStream);
            checkResponseHeader(dataIn);

			ServerEntry[] result = null;

			short nrLocs = dataIn.readShort();

			result = new ServerEntry[0];
			if (nrLocs > 0) {

				result = new ServerEntry[nrLocs];
				for (int i = 0; i < nrLocs; i++) {
					result[i] = ProtocolUtil.readServerEntry(dataStream);
				}
			}

			return result;

		} finally {
			try {
				dataIn.close();

				dataStream.close();

			} catch (Exception e) {}
		}
	}

	/**
	 * Encode a Generate Routes Request.
	 * @param points the points.
	 * @param options the route options
	 * @param width the width of the route image (0 for none).
	 * @param height the height of the route image (0 for none).
	 * @param requestHandle the request handle.
	 */
	public static byte[] encodeRouteRequest(ConnectionContext[] points, RoutePreferences options, short width, short height, int requestHandle) throws IOException {

		DataOutputStream dataOut = null;
		ByteArrayOutputStream data = null;

		try {

			data = new ByteArrayOutputStream();
            dataOut = new DataOutputStream(data);
			writeHeader(dataOut, requestHandle, (byte) 3);

			// Nr of data points.
			dataOut.writeShort(points.length);
			for (int i = 0; i < points.length; i++) {
				dataOut.writeDouble(points[i].latitude);
				dataOut.writeDouble(points[i].longitude);
			}

			String[] strArray = null;

			// Write generate routes specific contents.
			if (options != null) {

				// Start name.
				writeNullableUTF(options.startName, dataOut);

				// End name.
				writeNullableUTF(options.endName, dataOut);

				// Features to avoid.
				strArray = options.avoidFeatures;
				if (strArray != null && strArray.length > 0) {

					dataOut.write(strArray.length);
					for (int i=0; i < strArray.length; i++) {
						writeNullableUTF(strArray[i], dataOut);
					}

				} else
					dataOut.write(0);

				// Waypoints.
				Viewport[] wayPoints = options.waypoints;
				if (wayPoints != null && wayPoints.length > 0) {

					dataOut.write(wayPoints.length);
					for (int i=0; i < wayPoints.length; i++)
						ProtocolUtil.writeArea(wayPoints[i], data);

				} else
					dataOut.write(0);

			} else {

				dataOut.writeUTF("");

				dataOut.writeUTF("");

				// Features to avoid.
				dataOut.write(0);

				// Waypoints.
				dataOut.write(0);
			}

			// Route image width.
			dataOut.writeShort(width);

			// Route image height.
			dataOut.writeShort(height);

			return data.toByteArray();

		} finally {
			try {
				// Clean up.
				dataOut.close();

				data.close();

			} catch (Exception e) {}
		}
	}

	/**
	 * Decode a route response package.
	 * @param data the response data.
	 * @return the array with results. Each element in the array is a Route instance.
	 */
	public static Route[] decodeRoutes(byte[] data) throws IOException, MapException {

		DataInputStream dataIn = null;
		ByteArrayInputStream dataStream = null;

		try {

			Route[] result = null;
            dataStream = new ByteArrayInputStream(data);
           dataIn = new DataInputStream(dataStream);

           checkResponseHeader(dataIn);

			Vector resultList = new Vector();

			// Nr of routes.
			int nrRoutes = dataIn.readByte();
			RouteSegment[] routes;
			Vector attributeVector;
			double length;
			long duration;
			int mode;
			Route group;
			short nrAttributes;
			
			for (int i = 0; i < nrRoutes; i++) {
				String name=readNullableUTF(dataIn);
				String description=readNullableUTF(dataIn);
				int nrOfRoutes=dataIn.readByte();
				routes=null;
				if (nrOfRoutes>0){
					routes = new RouteSegment[nrOfRoutes];
				
					for (int k = 0; k < nrOfRoutes; k++) {
						String route_name=readNullableUTF(dataIn);
						String route_description=readNullableUTF(dataIn);
						// Duration.
						duration = dataIn.readLong();
						
						// Length.
						length = dataIn.readDouble();
						
						AppLogger.getInstance().log(0,"Route lenght:"+length);
	
						// Locns.
						
						nrAttributes = 0;
	
						ConnectionContext[] locns = new ConnectionContext[dataIn.readShort()];
						for (int j = 0; j < locns.length; j++) {
							double latitude =  dataIn.readDouble();
							double longitude =  dataIn.readDouble();
	
							locns[j] = new ConnectionContext(latitude, longitude, 0);
						}
	
						// Create route.
						routes[k] = new RouteSegment(locns);
						routes[k].name=route_name;
						if (route_description!=null)
							routes[k].description=route_description;
						if (duration >= 1) {
							routes[k].setTravelTime(duration);
						}
						routes[k].setDistance(length);
	
						// Attributes.
						mode = dataIn.readByte();
						nrAttributes = dataIn.readShort();
						for (int j = 0; j < nrAttributes; j++) {
	
							if (mode == 1) {
								routes[k].setAttribute(readNullableUTF(dataIn), ProtocolUtil.readObject(dataIn));
							} else {
								routes[k].setAttribute(readNullableUTF(dataIn),null);
							}
						}
					}
				}
				if (routes!=null){
					group=new Route(routes);
					group.name=name;
					group.description=description;
					resultList.addElement(group);
					int img=dataIn.readByte();
					if (img==1){
						MapResponse response=readMapImage(dataIn);
						group.info=response;
					}
				}
			}

			
			// Create result Array and return.
			Route[] buf = new Route[resultList.size()];
			resultList.copyInto(buf);
			result = buf;

			return result;

		} finally {
   			try {
   				// Clean up.
   				dataIn.close();

   				dataStream.close();

   			} catch (Exception e) {}
 		}
	}

	/**
	 * Encode a map request (this includes get map and generate routes).
	 * @param area the area to show or null.
	 * @param landmarks the landmarks to show or null.
	 * @param position the position to show or null.
	 * @param width the width.
	 * @param height the height.
	 * @param format the image format.
	 * @param zoom the zoom level (if appplicable).
	 * @param requestHandle the request handle.
	 */
	public static byte[] encodeMapRequest(Viewport area, ServerEntry[] landmarks, ConnectionContext position, int width, int height, String format, int zoom, int requestHandle) throws IOException {

		DataOutputStream dataOut = null;
		ByteArrayOutputStream data = null;
		try {

			data = new ByteArrayOutputStream();
            dataOut = new DataOutputStream(data);
			writeHeader(dataOut, requestHandle, (byte) 4);


			// Write map specific contents.
			dataOut.writeInt(width);
			dataOut.writeInt(height);

			writeNullableUTF(format, dataOut);
			
			dataOut.writeInt(zoom);
			byte selfield = 0;
			if (area!=null) selfield |= 0x01; 
			if (landmarks!=null) selfield |= 0x02;
			if (position!=null) selfield |= 0x04;
			
			dataOut.writeByte(selfield);
			// Write the area.
			if (area!=null)
				ProtocolUtil.writeArea(area,data);
			System.out.println("encodeGetMapRequest:"+area);

			// Write the landmarks.
			if (landmarks!=null){
				dataOut.writeShort(landmarks.length);
				for (int i = 0; i < landmarks.length; i++) {
					ProtocolUtil.writeServerEntry(landmarks[i],data);
				}
			}
			// Write the position.
			if (position!=null)
				ProtocolUtil.writeConnectionContext(position, data);

			return data.toByteArray();

		} finally {
			try {
				// Clean up.
				dataOut.close();

				data.close();

			} catch (Exception e) {}
		}
	}

	/**
	 * Decode a GetMap response.
	 * @param data the response data.
	 * @return a MapResponse instance.
	 */
	public static MapResponse decodeMapImageResponse(byte[] data) throws IOException, MapException {

		DataInputStream dataIn = null;
		ByteArrayInputStream dataStream = null;

		try {

			MapResponse result = null;
			
            dataStream = new ByteArrayInputStream(data);
            dataIn = new DataInputStream(dataStream);
            checkResponseHeader(dataIn);

			result = readMapImage(dataIn);

			return result;

		} catch (IOException e) {
			throw e;
		} catch (MapException e) {
			throw e;
		} finally {
			try {
				// Clean up.
				dataIn.close();

				dataStream.close();

			} catch (Exception e) {}
		}

	}

    private static MapResponse readMapImage(DataInputStream dataIn)throws IOException {
    	MapResponse result=new MapResponse();
        //Image Height
		int height = 0;
		height = dataIn.readInt();
		//Image Width
		int width = 0;
		width = dataIn.readInt();
		int zoom=dataIn.readInt();
		//Bounding box ConnectionContext
		try {
			double lat1=dataIn.readDouble();
			double lng1=dataIn.readDouble();
			double lat2=dataIn.readDouble();
			double lng2=dataIn.readDouble();

			BoxViewport bb=new BoxViewport(
					new ConnectionContext((lat1<lat2?lat1:lat2),(lng2<lng1?lng2:lng1),0),
					new ConnectionContext((lat2>lat1?lat2:lat1),(lng1>lng2?lng1:lng2),0));
			System.out.println("decodeImageResponse:"+bb.toString());
			result.extent=bb;
		} catch (MapException e) {
			
		}
		//BI - Status
		String status=readNullableUTF(dataIn);
		// Image Data
		int nr = dataIn.readInt();
		
		byte[] buf = null;
		if (nr > 0) {

			buf = new byte[nr];
			if (dataIn.read(buf) == buf.length) {
				result.image=Image.createImage(buf, 0, buf.length);
				return result;

			} else {
				throw new IOException("Read wrong nr of bytes.");
			}
		} else {
			return null;
		}
	}

	/**
	 * Decode a TestResponse response.
	 * @param data the response data.
	 * @return the message from the reply.
	 */
	public static String decodeTextResponse(byte[] data) throws IOException, MapException {

		DataInputStream dataIn = null;
		ByteArrayInputStream dataStream = null;
		try {

            dataStream = new ByteArrayInputStream(data);
            dataIn = new DataInputStream(dataStream);
            checkResponseHeader(dataIn);

			String result = null;

			// Check the status.
			byte status = dataIn.readByte();
			result = dataIn.readUTF();
			if (status != 1) {
				result = null;
			}
			return result;
		} finally {
			try {
				// Clean up.
				dataIn.close();
				dataStream.close();

			} catch (Exception e) {}
		}
	}

	/**
	 * Encode a Configuration request.
	 */
	public static byte[] encodeConfigRequest() throws IOException {

		DataOutputStream dataOut = null;
		ByteArrayOutputStream data = null;

		try {
			data = new ByteArrayOutputStream();
            dataOut = new DataOutputStream(data);

			ProtocolCodec.writeHeader(dataOut, 0, (byte) 9);

			dataOut.writeUTF(appId == null ? "" : appId);

			return data.toByteArray();

		} finally {

			try {
				// Clean up.
				dataOut.close();
				data.close();

			} catch (Exception e) {}
		}
	}

	/**
	 * Encode a Cancel request.
	 * @param requestHandle the request handle of the request to cancel.
	 */
	public static byte[] encodeCancelRequest(int requestHandle) throws IOException {

		DataOutputStream dataOut = null;
		ByteArrayOutputStream data = null;

		try {
			data = new ByteArrayOutputStream();
            dataOut = new DataOutputStream(data);

			ProtocolCodec.writeHeader(dataOut, 0, (byte) 5);

			dataOut.writeInt(requestHandle);

			return data.toByteArray();

		} finally {

			try {
				// Clean up.
				dataOut.close();
				data.close();

			} catch (Exception e) {}
		}
	}

	/**
	 * Parse the provider config of the SSS or a packaged static version.
	 * @param data the config data.
	 * @param mapProviders a vector to collect the map providers.
	 * @param poiProviders a vector to collect the poi providers.
	 * @param geocodeProviders a vector to collect the geocode providers.
	 * @param navProviders a vector to collect the navigation providers.
	 * @throws java.lang.Exception if the scheme is not valid.
	 *
	 */
	public static void parseProviderConfigs(byte[] data, Vector mapProviders, Vector poiProviders, Vector geocodeProviders, Vector navProviders) throws Exception {

		DataInputStream dataIn = null;
		ByteArrayInputStream dataStream = null;

		Vector key;
		Vector value;
		SettingsStore store;
		String val;

		if (ProtocolCodec.useStaticProviders) data = ProtocolCodec.buildStaticProviderConfig();

		try {

            dataStream = new ByteArrayInputStream(data);
            dataIn = new DataInputStream(dataStream);
            checkResponseHeader(dataIn);

			byte nr = dataIn.readByte();
			for (int i = 0; i < nr; i++) {

				key = new Vector();
				value = new Vector();
				
				key.addElement("com.pelmerel.studio.sp.name");
				val = dataIn.readUTF();
				value.addElement(val);

				key.addElement("com.pelmerel.studio.sp.id");
				Integer nrInt = new Integer(dataIn.readInt());
				value.addElement(nrInt);

				key.addElement("com.pelmerel.studio.sp.url");
				val = dataIn.readUTF();
				value.addElement(val);

				key.addElement("com.pelmerel.studio.sp.supported_areas");
				Viewport[] locations = ProtocolCodec.readLocationArray(dataIn);
				value.addElement(locations);

				key.addElement("supported_languages");
				String[] stringArray = ProtocolCodec.readStringArray(dataIn);
				value.addElement(stringArray);

				key.addElement("create_network_traffic");
				value.addElement(new Boolean(dataIn.readBoolean()));

				key.addElement("service_fee_attached");
				value.addElement(new Boolean(dataIn.readBoolean()));

				key.addElement("map_sp_return_map_objects");
				value.addElement(new Boolean(dataIn.readBoolean()));

				key.addElement("map_sp_supported_map_types");
				int[] intArray = ProtocolCodec.readIntArray(dataIn);
				value.addElement(intArray);

				key.addElement("map_sp_zoom_levels");
				nrInt = new Integer(dataIn.readInt());
				value.addElement(nrInt);

				String type = dataIn.readUTF();	
				key.addElement("com.pelmerel.studio.map.layertype");
				value.addElement(type);
				
				key.addElement("com.pelmerel.studio.map.projection");
				value.addElement(dataIn.readUTF());
				
				key.addElement("com.pelmerel.studio.sp.default.viewport");
				value.addElement(new BoxViewport(new ConnectionContext(20.0, -130.0, 0F), new ConnectionContext(50.0, -70.0, 0F)));
				
				if (type .equals( "tiling")) {
					key.addElement("com.pelmerel.studio.map.tiled.version");
					nrInt = new Integer(dataIn.readInt());
					value.addElement(nrInt);
					
					key.addElement("com.pelmerel.studio.map.tiled.zoom");
					intArray = ProtocolCodec.readIntArray(dataIn);
					value.addElement(intArray);
				}
				
				byte vendorfields = dataIn.readByte();
				for (byte j=0;j<vendorfields;j++){
					val = dataIn.readUTF();
					key.addElement(val);
					val = dataIn.readUTF();
					value.addElement(val);
				}
				key.addElement("configuration_ui");
				value.addElement(new Boolean(false));
				
				key.addElement("com.pelmerel.studio.map.tiled.tilesize");
				value.addElement(new Integer(64));
				
				store = new SettingsStore(1, key, value);

				mapProviders.addElement(store);

			}

			nr = dataIn.readByte();
			for (int i = 0; i < nr; i++) {

				key = new Vector();
				value = new Vector();

				key.addElement("com.pelmerel.studio.sp.name");
				value.addElement(dataIn.readUTF());

				key.addElement("com.pelmerel.studio.sp.id");
				value.addElement(new Integer(dataIn.readInt()));

				key.addElement("com.pelmerel.studio.sp.url");
				value.addElement(dataIn.readUTF());

				key.addElement("com.pelmerel.studio.sp.supported_areas");
				value.addElement(ProtocolCodec.readLocationArray(dataIn));

				key.addElement("supported_languages");
				value.addElement(ProtocolCodec.readStringArray(dataIn));

				key.addElement("create_network_traffic");
				value.addElement(new Boolean(dataIn.readBoolean()));

				key.addElement("service_fee_attached");
				value.addElement(new Boolean(dataIn.readBoolean()));

				key.addElement("com.pelmerel.studio.poi.categories");
				value.addElement(ProtocolCodec.readStringArray(dataIn));

				key.addElement("com.pelmerel.studio.poi.category.id");
				value.addElement(ProtocolCodec.readShortArray(dataIn));
				
				byte vendorfields = dataIn.readByte();
				for (byte j=0;j<vendorfields;j++){
					key.addElement(dataIn.readUTF());
					value.addElement(dataIn.readUTF());
				}
				key.addElement("configuration_ui");
				value.addElement(new Boolean(false));

				store = new SettingsStore(8, key, value);

				poiProviders.addElement(store);

			}

			nr = dataIn.readByte();
			for (int i = 0; i < nr; i++) {

				key = new Vector();
				value = new Vector();

				key.addElement("com.pelmerel.studio.sp.name");
				value.addElement(dataIn.readUTF());

				key.addElement("com.pelmerel.studio.sp.id");
				value.addElement(new Integer(dataIn.readInt()));

				key.addElement("com.pelmerel.studio.sp.url");
				value.addElement(dataIn.readUTF());

				key.addElement("com.pelmerel.studio.sp.supported_areas");
				value.addElement(ProtocolCodec.readLocationArray(dataIn));

				key.addElement("supported_languages");
				value.addElement(ProtocolCodec.readStringArray(dataIn));

				key.addElement("create_network_traffic");
				value.addElement(new Boolean(dataIn.readBoolean()));

				key.addElement("service_fee_attached");
				value.addElement(new Boolean(dataIn.readBoolean()));

				key.addElement("geo_sp_supportes_geocoding");
				value.addElement(new Boolean(dataIn.readBoolean()));

				key.addElement("geo_sp_supportes_reverse_geocoding");
				value.addElement(new Boolean(dataIn.readBoolean()));
				
				byte vendorfields = dataIn.readByte();
				for (byte j=0;j<vendorfields;j++){
					key.addElement(dataIn.readUTF());
					value.addElement(dataIn.readUTF());
				}
				key.addElement("configuration_ui");
				value.addElement(new Boolean(false));

				store = new SettingsStore(4, key, value);

				geocodeProviders.addElement(store);

			}

			nr = dataIn.readByte();
			for (int i = 0; i < nr; i++) {

				key = new Vector();
				value = new Vector();

				key.addElement("com.pelmerel.studio.sp.name");
				value.addElement(dataIn.readUTF());

				key.addElement("com.pelmerel.studio.sp.id");
				value.addElement(new Integer(dataIn.readInt()));

				key.addElement("com.pelmerel.studio.sp.url");
				value.addElement(dataIn.readUTF());

				key.addElement("com.pelmerel.studio.sp.supported_areas");
				value.addElement(ProtocolCodec.readLocationArray(dataIn));

				key.addElement("supported_languages");
				value.addElement(ProtocolCodec.readStringArray(dataIn));

				key.addElement("create_network_traffic");
				value.addElement(new Boolean(dataIn.readBoolean()));

				key.addElement("service_fee_attached");
				value.addElement(new Boolean(dataIn.readBoolean()));

				key.addElement("nav_sp_generate_routes");
				value.addElement(new Boolean(dataIn.readBoolean()));

				key.addElement("nav_sp_supported_navigation_types");
				value.addElement(ProtocolCodec.readStringArray(dataIn));

				key.addElement("nav_sp_supported_route_types");
				value.addElement(ProtocolCodec.readStringArray(dataIn));

				key.addElement("nav_sp_supported_transport_modes");
				value.addElement(ProtocolCodec.readStringArray(dataIn));

				key.addElement("nav_sp_supported_avoid_features");
				value.addElement(ProtocolCodec.readStringArray(dataIn));

				key.addElement("com.pelmerel.studio.nav.mapprov.id");
				value.addElement(new Integer(dataIn.readInt()));
				
				byte vendorfields = dataIn.readByte();
				for (byte j=0;j<vendorfields;j++){
					key.addElement(dataIn.readUTF());
					value.addElement(dataIn.readUTF());
				}
				key.addElement("configuration_ui");
				value.addElement(new Boolean(false));
				
				store = new SettingsStore(2, key, value);

				navProviders.addElement(store);
			}

		} finally {
			try {
				// Clean up.
				dataIn.close();
				dataStream.close();

			} catch (Exception e) {}
		}
	}

	private static void writeHeader(DataOutputStream dataOut, int requestHandle, byte opCode) throws IOException {

		dataOut.writeInt(1); // protocol version
		dataOut.writeInt(requestHandle); // Request handle.
		dataOut.writeByte(opCode); // Op code
	}

	private static void checkResponseHeader(DataInputStream dataIn) throws IOException, MapException {

		short serviceErrorCode = dataIn.readShort();
		if (serviceErrorCode == 903) {
			throw new MapException("GMS failure.");

		} else if (serviceErrorCode == 902) {
			throw new MapException("SSS internal failure.");

		} else if (serviceErrorCode == 901) {
			throw new MapException("Service failure.");
		}

		dataIn.readInt(); // Requesthandle.
	}

	private static void writeNullableUTF(String text, DataOutputStream dataOut) throws IOException {

		dataOut.writeUTF(text != null ? text : "");
	}

	private static String readNullableUTF(DataInputStream dataIn) throws IOException {

		String result = dataIn.readUTF();
		return result.equals("") ? null : result;
	}
	
	private static byte[] buildStaticProviderConfig() {
		
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		DataOutputStream output = new DataOutputStream(data);
		
		try {
		
			// Serialize 3 map providers.
			output.writeShort(0); // status
			output.writeInt(0); // request handle
			
			output.write(3); // Number of map providers.
			
			output.writeUTF("static image provider"); // name
			output.writeInt(0); // id
			output.writeUTF("http://gateway.example:8084/Gateway/SSJavaME"); // url
			output.writeByte(1); // nr of areas.
			BoxViewport area1 = new BoxViewport(new ConnectionContext(-89.99,-180.00,0), new ConnectionContext(89.99,0.00,0));
			ProtocolUtil.writeBoundingBox(area1, output); // supported area.
			ProtocolCodec.writeStringArray(output, new String[] {"EN-US"}); // supported language
			output.writeBoolean(true); // create network traffic.
			output.writeBoolean(true); // service fee attached.
			output.writeBoolean(true); // return map objects.
			output.writeByte(1); // nr of supported maptypes.
			output.writeInt(200); // supported maptypes.
			output.writeInt(1); // zoom levels.
			output.writeUTF("static"); // layertype.
			output.writeUTF("linear"); // projection.
			
			output.writeByte(0); //number of vendor fields
			
			// Tiling provider
			output.writeUTF("Maptiling provider"); // name
			output.writeInt(1); // id
			output.writeUTF("url"); // url
			output.writeByte(1); // nr of areas.
			
			area1 = new BoxViewport(new ConnectionContext(-89.99,-179.99,0), new ConnectionContext(89.99,0.00,0));
			ProtocolUtil.writeBoundingBox(area1, output); // supported area.
			ProtocolCodec.writeStringArray(output, new String[] {"EN-US"}); // supported language
			output.writeBoolean(true); // create network traffic.
			output.writeBoolean(true); // service fee attached.
			output.writeBoolean(true); // return map objects.
			output.writeByte(1); // nr of supported maptypes.
			output.writeInt(200); // supported maptypes.
			output.writeInt(11); // zoom levels.
			output.writeUTF("tiling"); // layertype.
			output.writeUTF("mercator"); // projection.
			
			output.writeInt(0); // TSVersion
			
			int[] zoom=new int[]{1,3,5,7,9,11,13,14,15,16,17};
			ProtocolCodec.writeIntArray(output, zoom); // ZoomLevels.
			output.writeByte(0); //number of vendor fields
			
			// Map Provider of China
			output.writeUTF("CMCC"); // name
			output.writeInt(2); // id
			output.writeUTF("http://gateway.example:8084/Gateway/SSJavaME"); // url
			output.writeByte(1); // nr of areas.
			
			area1 = new BoxViewport(new ConnectionContext(-89.99,0.00,0), new ConnectionContext(89.99,179.99,0));
			ProtocolUtil.writeBoundingBox(area1, output); // supported area.
			ProtocolCodec.writeStringArray(output, new String[] {"EN-US"}); // supported language
			output.writeBoolean(true); // create network traffic.
			output.writeBoolean(true); // service fee attached.
			output.writeBoolean(true); // return map objects.
			output.writeByte(1); // nr of supported maptypes.
			output.writeInt(200); // supported maptypes.
			output.writeInt(1); // zoom levels.
			output.writeUTF("static"); // layertype.
			output.writeUTF("linear"); // projection.
			
			output.writeByte(0); //number of vendor fields
			
			// Serialize 0 POI providers.
			output.writeByte(0); // Number of providers.
			
			// Serialize 1 geocode provider.
			output.writeByte(1); // Number of geocode providers.
			
			output.writeUTF("Autodesk geocoder"); // name
			output.writeInt(1); // id
			output.writeUTF("http://gateway.example:8084/Gateway/SSJavaME"); // url
			output.writeByte(1); // nr of areas.
			area1 = new BoxViewport(new ConnectionContext(-89.99,-179.99,0), new ConnectionContext(89.99,179.99,0));
			ProtocolUtil.writeBoundingBox(area1, output); // supported area.
			ProtocolCodec.writeStringArray(output, new String[] {"EN-US"}); // supported language
			output.writeBoolean(true); // create network traffic.
			output.writeBoolean(true); // service fee attached.
			output.writeBoolean(true); // supports geocoding.
			output.writeBoolean(true); // support reverse geocoding.
			
			output.writeByte(0); //number of vendor fields
			
			// Serialize 1 navigation provider.
			output.writeByte(1); // Number of nav providers.
			
			output.writeUTF("Autodesk navigation"); // name
			output.writeInt(1); // id
			output.writeUTF("http://gateway.example:8084/Gateway/SSJavaME"); // url
			output.writeByte(1); // nr of areas.
			area1 = new BoxViewport(new ConnectionContext(-89.99,-179.99,0), new ConnectionContext(89.99,179.99,0));
			ProtocolUtil.writeBoundingBox(area1, output); // supported area.
			ProtocolCodec.writeStringArray(output, new String[] {"EN-US"}); // supported language
			output.writeBoolean(true); // create network traffic.
			output.writeBoolean(true); // service fee attached.
			output.writeBoolean(true); // generate routes.
			
			ProtocolCodec.writeStringArray(output, new String[] {
				"turn_by_turn"}); // Supported navigation types.
			
			ProtocolCodec.writeStringArray(output, new String[] {
				"fastest"}); // Supported route types.
			
			ProtocolCodec.writeStringArray(output, new String[] {
				"transport_car"}); // Supported transport modes.
			
			ProtocolCodec.writeStringArray(output, new String[] {
				"Tollways", "Bridges"}); // Supported avoid features.
			
			output.writeInt(-1); // map provider id (none: text routes).
			
			output.writeByte(0); //number of vendor fields
			
			return data.toByteArray();
			
		} catch (Exception e) {
			return null;
		} finally {
			
			try {
				output.close();
				data.close();
				
			} catch (IOException e) {}
		}
	}

	private static Viewport[] readLocationArray(DataInputStream data) throws IOException, Exception {

		byte nr = data.readByte();
		Viewport[] result = new Viewport[nr];
		for (int i = 0; i < nr; i++) {
			result[i] = ProtocolUtil.readArea(data);
		}

		return result;
	}

	private static String[] readStringArray(DataInputStream data) throws IOException {

		byte nr = data.readByte();
		String[] result = new String[nr];
		for (int i = 0; i < nr; i++) {
			result[i] = data.readUTF();
		}

		return result;
	}

	private static void writeStringArray(DataOutputStream dataOut, String[] text) throws IOException {

		dataOut.writeByte(text.length);
		for (int i=0; i < text.length; i++) {
			dataOut.writeUTF(text[i]);
		}
	}

	private static void writeIntArray(DataOutputStream dataOut, int[] values) throws IOException {

		dataOut.writeByte(values.length);
		for (int i=0; i < values.length; i++) {
			dataOut.writeInt(values[i]);
		}
	}

	private static int[] readIntArray(DataInputStream data) throws IOException {

		byte nr = data.readByte();
		int[] result = new int[nr];
		for (int i = 0; i < nr; i++) {
			result[i] = data.readInt();
		}

		return result;
	}

	private static short[] readShortArray(DataInputStream data) throws IOException {

		byte nr = data.readByte();
		short[] result = new short[nr];
		for (int i = 0; i < nr; i++) {
			result[i] = data.readShort();
		}

		return result;
	}

	/**
	 * Set the service url.
	 * @param url the URL of the SSS.
	 */
	public static void setServiceUrl(String url) {

		serviceUrl = url;
	}

	/**
	 * Get the service url.
	 */
	public static String getServiceUrl() {

		return serviceUrl;
	}

	/**
	 * Specify the application id to send with a Configuration request.
	 * @param id the application id.
	 */
	public static void setAppId(String id) {

		appId = id;
	}
}
