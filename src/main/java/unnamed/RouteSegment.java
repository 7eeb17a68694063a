/*
 * One leg of a route: its polyline of at least two coordinates (stored and handed out as copies),
 * the instructions along it with their optional locations, a name, a description, the transport
 * mode, the travel time in seconds and the length in metres, each -1 while unknown. getLength falls
 * back on the great-circle length of the polyline. A provider's route attributes arrive through
 * setAttribute as instructions: the key is the text and the value its location or null.
 */
package unnamed;

import java.util.Vector;

public final class RouteSegment {

    private static final String[] TRANSPORT_MODES = {
        "transport_bicycle", "transport_car", "transport_pedestrian", "transport_public"};

    public String name;

    public String description;

    public String transportMode;

    public long travelTime = -1;

    public long length = -1;

    private final Vector coordinates = new Vector();

    private final Vector instructions = new Vector();

    private final Vector instructionLocations = new Vector();

    public RouteSegment(ConnectionContext[] coordinates) {
        if (coordinates.length < 2) {
            throw new IllegalArgumentException();
        }
        for (int i = 0; i < coordinates.length; i++) {
            this.coordinates.addElement(copy(coordinates[i]));
        }
    }

    private static ConnectionContext copy(ConnectionContext c) {
        return new ConnectionContext(c.latitude, c.longitude, c.altitude);
    }

    public ConnectionContext[] getCoordinates() {
        ConnectionContext[] result = new ConnectionContext[coordinates.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = copy((ConnectionContext) coordinates.elementAt(i));
        }
        return result;
    }

    /** A null coordinate is ignored. */
    public void addCoordinate(ConnectionContext coordinate) {
        addCoordinate(coordinate, coordinates.size());
    }

    /** Inserts at index, 0 to the number of coordinates, or throws IndexOutOfBoundsException. */
    public void addCoordinate(ConnectionContext coordinate, int index) {
        if (coordinate != null) {
            coordinates.insertElementAt(copy(coordinate), index);
        }
    }

    public void setTravelTime(long seconds) {
        if (seconds <= 0) {
            throw new IllegalArgumentException();
        }
        travelTime = seconds;
    }

    public void setDistance(double metres) {
        length = (long) metres;
    }

    public float getLength() {
        if (length >= 0) {
            return length;
        }
        float sum = 0;
        ConnectionContext[] points = getCoordinates();
        for (int i = 1; i < points.length; i++) {
            sum += points[i - 1].distanceTo(points[i]);
        }
        return sum;
    }

    public void setTransportMode(String mode) {
        for (int i = 0; i < TRANSPORT_MODES.length; i++) {
            if (TRANSPORT_MODES[i].equals(mode)) {
                transportMode = mode;
                return;
            }
        }
        throw new IllegalArgumentException("Unknown transport mode " + mode);
    }

    /** The bounding box of the polyline. */
    public Viewport getArea(float direction) throws MapException {
        if (direction != BoxViewport.getDirection()) {
            throw new MapException("Only direction 0.0 is supported.");
        }
        return Polygon.boundingBoxOf(getCoordinates());
    }

    /** The text must not be null; the location may be. */
    public void addRouteInstruction(String text, ConnectionContext location) {
        addRouteInstruction(text, location, instructions.size());
    }

    public void addRouteInstruction(String text, ConnectionContext location, int index) {
        if (text == null) {
            throw new NullPointerException();
        }
        instructions.insertElementAt(text, index);
        instructionLocations.insertElementAt(location, index);
    }

    public String[] getInstructions() {
        String[] result = new String[instructions.size()];
        instructions.copyInto(result);
        return result;
    }

    public ConnectionContext[] getInstructionLocations() {
        ConnectionContext[] result = new ConnectionContext[instructionLocations.size()];
        instructionLocations.copyInto(result);
        return result;
    }

    public void setAttribute(String instruction, Object location) {
        addRouteInstruction(instruction, (ConnectionContext) location);
    }
}
