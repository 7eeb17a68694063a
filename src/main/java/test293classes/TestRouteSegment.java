/*
 * Exercises RouteSegment through a hand-built TestSuite: suite() wraps each test method in a
 * TestRouteSegment whose TestInvoker casts the case back and calls that one method. Each test
 * builds its own ConnectionContext points and a fresh RouteSegment, so no state is shared between
 * tests and setUp and tearDown stay empty. The tests pin down the expected contract: segments need
 * at least two coordinates, appended and index-inserted coordinates and instructions keep a
 * defined order, and invalid travel times, transport modes, indexes and null inputs are rejected
 * with specific exceptions that leave the segment unchanged.
 */
package test293classes;

import unnamed.Viewport;
import unnamed.TestInvoker;
import unnamed.TestCase;
import unnamed.MapException;
import unnamed.Test;
import unnamed.ConnectionContext;
import unnamed.RouteSegment;
import unnamed.TestSuite;

/**
 * Tests the RouteSegment class.
 */
public class TestRouteSegment extends TestCase
{

  // constructors


  /** Construct the test case. */
  public TestRouteSegment ()
  {
    // Passes neither a name nor an invoker to TestCase, so an instance built this way is not tied
    // to any test method; only the two-argument form below binds one.
    super ();
  }

  /** Construct the named test case.
   * @param name the name of the test case.
   */
  public TestRouteSegment (String name, TestInvoker test)
  {
    // The name and invoker go straight to TestCase; suite() always pairs a name string with an
    // invoker that calls the method of the same name, so renaming a test method means changing
    // both places.
    super (name, test);
  }


  // public methods


  public Test suite ()
  {
    // Cases are added in a fixed order, and that order is the order the eleven tests sit in the
    // returned suite.
    TestSuite suite = new TestSuite ();

    // constructor

    suite.addTest (new TestRouteSegment (
                        "testConstructor", new TestInvoker ()
                        {
                          // run receives the base TestCase type, so it must cast back to
                          // TestRouteSegment before the test method can be reached; the instance
                          // it gets is the one built around this invoker.
                          public final void run (TestCase tc)
                          {
                            ((TestRouteSegment)tc).testConstructor ();
                          }
                        }
                  ));

    // setter, getter

    suite.addTest (new TestRouteSegment (
                        "testSetGetDescription", new TestInvoker ()
                        {
                          public final void run (TestCase tc)
                          {
                            ((TestRouteSegment)tc).testSetGetDescription ();
                          }
                        }
                  ));

    suite.addTest (new TestRouteSegment (
                        "testGetGeometry", new TestInvoker ()
                        {
                          public final void run (TestCase tc)
                          {
                            ((TestRouteSegment)tc).testGetGeometry ();
                          }
                        }
                  ));

    suite.addTest (new TestRouteSegment (
                        "testGetLength", new TestInvoker ()
                        {
                          public final void run (TestCase tc)
                          {
                            ((TestRouteSegment)tc).testGetLength ();
                          }
                        }
                  ));

    suite.addTest (new TestRouteSegment (
                        "testSetGetTravelTime", new TestInvoker ()
                        {
                          public final void run (TestCase tc)
                          {
                            ((TestRouteSegment)tc).testSetGetTravelTime ();
                          }
                        }
                  ));

    suite.addTest (new TestRouteSegment (
                        "testGetGeographicArea", new TestInvoker ()
                        {
                          public final void run (TestCase tc)
                          {
                            ((TestRouteSegment)tc).testGetGeographicArea ();
                          }
                        }
                  ));

    suite.addTest (new TestRouteSegment (
                        "testAddCoordinates", new TestInvoker ()
                        {
                          public final void run (TestCase tc)
                          {
                            ((TestRouteSegment)tc).testAddCoordinates ();
                          }
                        }
                  ));

    suite.addTest (new TestRouteSegment (
                        "testAddCoordinatesToSpecificIndex", new TestInvoker ()
                        {
                          public final void run (TestCase tc)
                          {
                            ((TestRouteSegment)tc).testAddCoordinatesToSpecificIndex ();
                          }
                        }
                  ));


    suite.addTest (new TestRouteSegment (
                        "testSetGetTransportMode", new TestInvoker ()
                        {
                          public final void run (TestCase tc)
                          {
                            ((TestRouteSegment)tc).testSetGetTransportMode ();
                          }
                        }
                  ));

    suite.addTest (new TestRouteSegment (
                        "testAddGetRouteInstructions", new TestInvoker ()
                        {
                          public final void run (TestCase tc)
                          {
                            ((TestRouteSegment)tc).testAddGetRouteInstructions ();
                          }
                        }
                  ));

    suite.addTest (new TestRouteSegment (
                        "testAddGetRouteInstructionsToSpecificIndex", new TestInvoker ()
                        {
                          public final void run (TestCase tc)
                          {
                            ((TestRouteSegment)tc).testAddGetRouteInstructionsToSpecificIndex ();
                          }
                        }
                  ));

    // The suite holds eleven cases, one for each test method defined below.
    return suite;
  }
    /**
     * Empty because every test creates its own coordinates and segment inside its try blocks, so
     * nothing needs to be prepared or reset between tests.
     */
    public void setUp()
  {
  }

  /** Called by the test framework to tear down the test case. */
  public void tearDown()
  {
  }


  // public methods / test methods


  /** Tests the constructor. */
  public void testConstructor ()
  {
    // First block is the success path: any exception from building or reading a valid three-point
    // segment counts as a failure.
    try
    {
      ConnectionContext a = new ConnectionContext (37.374898, -121.913009, 0);
      ConnectionContext b = new ConnectionContext (37.374250, -121.913953, 0);
      ConnectionContext c = new ConnectionContext (37.375716, -121.915669, 0);

      // Array order is the route order; the assertions below expect getCoordinates to return the
      // points at the same indexes.
      ConnectionContext [] coords = { a, b, c};

      RouteSegment route = new RouteSegment (coords);

      // Read-back checks count and values together, so a segment that drops, reorders or alters
      // points fails here.
      ConnectionContext [] ret = route.getCoordinates ();

      assertTrue ("Wrong nr of coords returned.",
                  ret.length == 3);

      // Exact double comparison works because the expected literals are the same literals passed
      // to the constructor, with no arithmetic applied to them in between.
      assertTrue ("Did not get correct coords back.",
                  ret [0].latitude == 37.374898 &&
                  ret [0].longitude == -121.913009 &&
                  ret [0].altitude == 0);

      assertTrue ("Did not get correct coords back.",
                  ret [1].latitude == 37.374250 &&
                  ret [1].longitude == -121.913953 &&
                  ret [1].altitude == 0);

      assertTrue ("Did not get correct coords back.",
                  ret [2].latitude == 37.375716 &&
                  ret [2].longitude == -121.915669 &&
                  ret [2].altitude == 0);

    }
    catch (Exception e)
    {
      fail ("Should not get Exception."+e);
    }

    // A one-point array must be rejected with IllegalArgumentException; three points were accepted
    // above and two are accepted in the travel-time test, so two is the smallest accepted count
    // seen in these tests.
    try
    {
      ConnectionContext a = new ConnectionContext (37.374898, -121.913009, 0);
      ConnectionContext [] coords = {a};

      // The result is thrown away because only the constructor's throw is under test; reaching the
      // fail call on the next line means no exception was raised.
      new RouteSegment (coords);

      fail ("should get exception.");
    }
    catch (IllegalArgumentException e) {}
    catch (Exception e)
    {
      fail ("Wrong exception.");
    }

    try
    {
      // A null array must raise NullPointerException specifically; the catch for it sits before
      // the general Exception catch because Java rejects a subclass catch placed after its
      // superclass.
      new RouteSegment (null);

      fail ("should get exception.");
    }
    catch (NullPointerException e) {}
    catch (Exception e)
    {
      fail ("Wrong exception.");
    }
  }

  /** Tests the setter/getter description. */
  public void testSetGetDescription ()
  {
    try
    {
      // Description is read and written as a public field, so these checks only confirm that a
      // plain field keeps the last value stored.
      ConnectionContext a = new ConnectionContext (37.374898, -121.913009, 0);
      ConnectionContext b = new ConnectionContext (37.374250, -121.913953, 0);
      ConnectionContext c = new ConnectionContext (37.375716, -121.915669, 0);

      ConnectionContext [] coords = { a, b, c};

      RouteSegment route = new RouteSegment (coords);

      route.description = "Description";
      assertTrue ("Got back wrong description.",
                  route.description.equals ("Description"));

      route.description = "Another Description";
      assertTrue ("Got back wrong description.",
                  route.description.equals ("Another Description"));

      // Null is expected to be stored as is, with no exception and no substitution.
      route.description = null;
      assertTrue ("Got back wrong description.",
                  route.description == null);

    }
    catch (Exception e)
    {
      fail ("Should not get Exception."+e);
    }
  }

  /** Tests the getGeometry method of the RouteSegment class. */
  public void testGetGeometry ()
  {
    try
    {
      ConnectionContext a = new ConnectionContext (37.374898, -121.913009, 0);
      ConnectionContext b = new ConnectionContext (37.374250, -121.913953, 0);
      ConnectionContext c = new ConnectionContext (37.375716, -121.915669, 0);

      ConnectionContext [] coords = { a, b, c};

      RouteSegment route = new RouteSegment (coords);

      // Changes the caller's first point after the segment was built; the assertions below still
      // expect the original values at index 0, so a change to the caller's object must not show
      // through the segment.
      a.setLatitude(0);
      a.setLongitude(0);

      // If the segment kept the caller's reference, ret[0] would now read latitude 0 and longitude
      // -121.913009 would also be gone, failing the next check.
      ConnectionContext[] ret = route.getCoordinates ();

      assertTrue ("Wrong nr of coords returned.",
                  ret.length == 3);

      assertTrue ("Did not get correct coords back.",
                  ret [0].latitude == 37.374898 &&
                  ret [0].longitude == -121.913009 &&
                  ret [0].altitude == 0);

      assertTrue ("Did not get correct coords back.",
                  ret [1].latitude == 37.374250 &&
                  ret [1].longitude == -121.913953 &&
                  ret [1].altitude == 0);

      assertTrue ("Did not get correct coords back.",
                  ret [2].latitude == 37.375716 &&
                  ret [2].longitude == -121.915669 &&
                  ret [2].altitude == 0);
    }
    catch (Exception e)
    {
      fail ("Should not get Exception."+e);
    }
  }

  /** Tests the length for a segment. */
  public void testGetLength ()
  {
    // NORMAL

    ConnectionContext a = new ConnectionContext (0, 0, 0);
    // Points (0,0), (10,0) and (0,10) give two legs, so the expected length is the sum of two
    // distanceTo calls.
    ConnectionContext b = new ConnectionContext (10, 0, 0);
    ConnectionContext c = new ConnectionContext (0, 10, 0);

    ConnectionContext [] coords = {a, b, c};
    // No try/catch in this test, so any exception goes straight to the framework rather than
    // through a fail message.
    RouteSegment route = new RouteSegment (coords);

    // Uses exact equality on doubles, so getLength must add the legs a to b then b to c in that
    // order; summing the same distances in another order could differ in the last bits and fail.
    assertTrue ("Got wrong length.",
                route.getLength () == a.distanceTo (b) + b.distanceTo (c));

    // along the equator, up to the 180th meridian

    a = new ConnectionContext (0,   -180, 0);
    // Starts on the equator at longitude -180 and runs through 0.
    b = new ConnectionContext (0,   0, 0);
    // Stops just short of 180 so the last point stays distinct from the first one, which sits on
    // the same meridian at -180.
    c = new ConnectionContext (0, 179.999999, 0);

    coords = new ConnectionContext[]
    {
      a, b, c
    };
    // The same three points as the array; the segment is checked against distanceTo summed leg by
    // leg.
    route = new RouteSegment (coords);

    // Prints the computed length to standard output for inspection; nothing checks the printed
    // value.
    System.out.println("Equator lenght:"+route.getLength());

    // Again demands bit-for-bit agreement with the two distanceTo calls added in route order.
    assertTrue ("Got wrong length.",
                route.getLength () == a.distanceTo (b) + b.distanceTo (c));
  }

  /** Tests the setter/getter travelTime. */
  public void testSetGetTravelTime ()
  {
    // Declared outside the try blocks so the IllegalArgumentException handler further down can
    // still read the segment's travelTime.
    RouteSegment route = null;
    try
    {
      ConnectionContext a = new ConnectionContext (37.374898, -121.913009, 0);
      ConnectionContext b = new ConnectionContext (37.374250, -121.913953, 0);

      ConnectionContext [] coords = { a, b };

      // Two points are enough for the constructor here, unlike the one-point case rejected in
      // testConstructor.
      route = new RouteSegment (coords);

      // The setter is used for writing but the value is read back through the public travelTime
      // field.
      route.setTravelTime (10);
      assertTrue ("Got back wrong traveltime.",
                  route.travelTime == 10);

      route.setTravelTime (100);
      assertTrue ("Got back wrong description.",
                  route.travelTime == 100);

    }
    catch (Exception e)
    {
      fail ("Should not get Exception."+e);
    }

    try
    {
      ConnectionContext a = new ConnectionContext (37.374898, -121.913009, 0);
      ConnectionContext b = new ConnectionContext (37.374250, -121.913953, 0);

      ConnectionContext [] coords = { a, b };
      // A fresh segment, so the check in the handler sees its initial travelTime and not the 100
      // set above.
      route = new RouteSegment (coords);

      // Zero must be rejected with IllegalArgumentException; positive values such as 10 and 100
      // were accepted above.
      route.setTravelTime (0);

      fail ("Should get Exception.");
    }
    catch (IllegalArgumentException e)
    {
      // A new segment whose only setTravelTime call was rejected is expected to hold -1, so -1 is
      // the initial value and a rejected call must not overwrite it.
      assertTrue ("Got back wrong description.",
                  route.travelTime == -1);
    }
    catch (Exception e)
    {
      fail ("Wronge exception.");
    }
  }

  /** Tests the getGeographicArea method of the RouteSegment class. */
  public void testGetGeographicArea ()
  {
    try
    {
      // Points (0,0), (10,0) and (0,20) span latitudes 0 to 10 and longitudes 0 to 20.
      ConnectionContext a = new ConnectionContext (0, 0, 0);
      ConnectionContext b = new ConnectionContext (10, 0, 0);
      ConnectionContext c = new ConnectionContext (0, 20, 0);

      ConnectionContext [] coords = { a, b, c};

      RouteSegment route = new RouteSegment (coords);
      // Both getArea and getBoundingBox are called with 0 here; the second block calls
      // getBoundingBox with 10 instead.
      Viewport area = route.getArea (0);

      // getCorners returns an array whose first two entries are checked below.
      ConnectionContext [] ret = area.getBoundingBox (0).getCorners();

      // Traced from the three points: the smallest latitude and longitude are both 0, stored at
      // index 0; the largest are 10 and 20, stored at index 1.
      assertTrue ("Got wrong topRight coords.",
                  ret [1].latitude == 10 &&
                  ret [1].longitude == 20 &&
                  ret [0].latitude == 0 &&
                  ret [0].longitude == 0);
    }
    catch (Exception e)
    {
      fail ("Should not get Exception."+e);
    }

    try
    {
      ConnectionContext a = new ConnectionContext (0, 0, 0);
      ConnectionContext b = new ConnectionContext (10, 0, 0);
      ConnectionContext c = new ConnectionContext (0, 20, 0);

      ConnectionContext [] coords = { a, b, c};

      RouteSegment route = new RouteSegment (coords);
      Viewport area = route.getArea (0);

      // The block passes whether this call returns normally or throws MapException, because there
      // is no fail after it; any other exception fails the test.
      area.getBoundingBox (10);
    }
    catch (MapException e)
    {
    }
    catch (Exception e)
    {
      fail ("Wrong Exception."+e);
    }
  }

  /** Tests adding of coords to segment. */
  public void testAddCoordinates ()
  {
    try
    {
      ConnectionContext a = new ConnectionContext (0, 0, 0);
      ConnectionContext b = new ConnectionContext (1, 0, 0);
      ConnectionContext c = new ConnectionContext (2, 0, 0);

      ConnectionContext [] coords = { a, b, c};

      // Starts at latitudes 0, 1 and 2, all on longitude 0.
      RouteSegment route = new RouteSegment (coords);
      ConnectionContext a1 = new ConnectionContext (3, 0, 0);
      // Single-argument addCoordinate appends: latitudes 3, 4 and 5 must follow the original
      // three, giving 0 through 5 at indexes 0 through 5.
      route.addCoordinate (a1);
      route.addCoordinate (new ConnectionContext (4, 0, 0));
      route.addCoordinate (new ConnectionContext (5, 0, 0));

      ConnectionContext [] ret = route.getCoordinates ();

      // Six is the three from the constructor plus the three appended.
      assertTrue ("Wrong nr of coords returned.",
                  ret.length == 6);

      assertTrue ("Did not get correct coords back.",
                  ret [0].latitude == 0 &&
                  ret [0].longitude == 0 &&
                  ret [0].altitude == 0);

      assertTrue ("Did not get correct coords back.",
                  ret [1].latitude == 1 &&
                  ret [1].longitude == 0 &&
                  ret [1].altitude == 0);

      assertTrue ("Did not get correct coords back.",
                  ret [2].latitude == 2 &&
                  ret [2].longitude == 0 &&
                  ret [2].altitude == 0);

      assertTrue ("Did not get correct coords back.",
                  ret [3].latitude == 3 &&
                  ret [3].longitude == 0 &&
                  ret [3].altitude == 0);

      assertTrue ("Did not get correct coords back.",
                  ret [4].latitude == 4 &&
                  ret [4].longitude == 0 &&
                  ret [4].altitude == 0);

      assertTrue ("Did not get correct coords back.",
                  ret [5].latitude == 5 &&
                  ret [5].longitude == 0 &&
                  ret [5].altitude == 0);
    }
    catch (Exception e)
    {
      fail ("Should not get Exception."+e);
    }

    try
    {
      ConnectionContext a = new ConnectionContext (0, 0, 0);
      ConnectionContext b = new ConnectionContext (1, 0, 0);
      ConnectionContext c = new ConnectionContext (2, 0, 0);

      ConnectionContext [] coords = { a, b, c};

      RouteSegment route = new RouteSegment (coords);
      // A null coordinate must be accepted without an exception and ignored: the count stays 3 and
      // the original points keep their indexes.
      route.addCoordinate (null);

      ConnectionContext[] ret = route.getCoordinates ();

      assertTrue ("Wrong nr of coords returned.",
                  ret.length == 3);

      assertTrue ("Did not get correct coords back.",
                  ret [0].latitude == 0 &&
                  ret [0].longitude == 0 &&
                  ret [0].altitude == 0);

      assertTrue ("Did not get correct coords back.",
                  ret [1].latitude == 1 &&
                  ret [1].longitude == 0 &&
                  ret [1].altitude == 0);

      assertTrue ("Did not get correct coords back.",
                  ret [2].latitude == 2 &&
                  ret [2].longitude == 0 &&
                  ret [2].altitude == 0);
    }
    catch (Exception e)
    {
      fail ("Should not get Exception."+e);
    }
  }

  /** Tests adding of coords to segment. */
  public void testAddCoordinatesToSpecificIndex ()
  {
    try
    {
      ConnectionContext a = new ConnectionContext (0, 0, 0);
      ConnectionContext b = new ConnectionContext (1, 0, 0);
      ConnectionContext c = new ConnectionContext (2, 0, 0);

      ConnectionContext [] coords = { a, b, c};

      RouteSegment route = new RouteSegment (coords);

      ConnectionContext a1 = new ConnectionContext (3, 0, 0);
      // Index 0 inserts at the front, so each later insert pushes the earlier ones back: after 3,
      // 4 and 5 the order is 5, 4, 3, 0, 1, 2.
      route.addCoordinate (a1, 0);
      route.addCoordinate (new ConnectionContext (4, 0, 0), 0);
      route.addCoordinate (new ConnectionContext (5, 0, 0), 0);

      ConnectionContext [] ret = route.getCoordinates ();

      // Six is the three from the constructor plus the three inserted.
      assertTrue ("Wrong nr of coords returned.",
                  ret.length == 6);

      // Index 0 holds the last point inserted, latitude 5, confirming front insertion rather than
      // append.
      assertTrue ("Did not get correct coords back.",
                  ret [0].latitude == 5 &&
                  ret [0].longitude == 0 &&
                  ret [0].altitude == 0);

      assertTrue ("Did not get correct coords back.",
                  ret [1].latitude == 4 &&
                  ret [1].longitude == 0 &&
                  ret [1].altitude == 0);

      assertTrue ("Did not get correct coords back.",
                  ret [2].latitude == 3 &&
                  ret [2].longitude == 0 &&
                  ret [2].altitude == 0);

      assertTrue ("Did not get correct coords back.",
                  ret [3].latitude == 0 &&
                  ret [3].longitude == 0 &&
                  ret [3].altitude == 0);

      assertTrue ("Did not get correct coords back.",
                  ret [4].latitude == 1 &&
                  ret [4].longitude == 0 &&
                  ret [4].altitude == 0);

      assertTrue ("Did not get correct coords back.",
                  ret [5].latitude == 2 &&
                  ret [5].longitude == 0 &&
                  ret [5].altitude == 0);
    }
    catch (Exception e)
    {
      fail ("Should not get Exception."+e);
    }

    // Declared outside the try so the IndexOutOfBoundsException handler can inspect the segment
    // after the failed insert.
    RouteSegment route = null;
    try
    {
      ConnectionContext a = new ConnectionContext (0, 0, 0);
      ConnectionContext b = new ConnectionContext (1, 0, 0);
      ConnectionContext c = new ConnectionContext (2, 0, 0);

      ConnectionContext [] coords = { a, b, c};

      route = new RouteSegment (coords);

      ConnectionContext a1 = new ConnectionContext (3, 0, 0);
      // Index 10 is past the end of a three-point segment and must raise
      // IndexOutOfBoundsException.
      route.addCoordinate (a1, 10);

      fail ("Should get Exception.");
    }
    catch (IndexOutOfBoundsException e)
    {
      // After the rejected insert the segment must still hold exactly the original three points in
      // their original order, so a bad index leaves it unchanged.
      ConnectionContext [] ret = route.getCoordinates ();

      assertTrue ("Wrong nr of coords returned.",
                  ret.length == 3);

      assertTrue ("Did not get correct coords back.",
                  ret [0].latitude == 0 &&
                  ret [0].longitude == 0 &&
                  ret [0].altitude == 0);

      assertTrue ("Did not get correct coords back.",
                  ret [1].latitude == 1 &&
                  ret [1].longitude == 0 &&
                  ret [1].altitude == 0);

      assertTrue ("Did not get correct coords back.",
                  ret [2].latitude == 2 &&
                  ret [2].longitude == 0 &&
                  ret [2].altitude == 0);
    }
    catch (Exception e)
    {
      fail ("Should not get Exception."+e);
    }
  }

  /** Tests the setter/getter transportMode. */
  public void testSetGetTransportMode ()
  {
    try
    {
      ConnectionContext a = new ConnectionContext (37.374898, -121.913009, 0);
      ConnectionContext b = new ConnectionContext (37.374250, -121.913953, 0);
      ConnectionContext c = new ConnectionContext (37.375716, -121.915669, 0);

      ConnectionContext [] coords = { a, b, c};

      RouteSegment route = new RouteSegment (coords);

      // Four mode strings are accepted: transport_bicycle, transport_car, transport_pedestrian and
      // transport_public; each replaces the last one and is read back through the public
      // transportMode field.
      route.setTransportMode ("transport_bicycle");
      assertTrue ("Got back wrong transportmode.",
                  route.transportMode.equals ("transport_bicycle"));

      route.setTransportMode ("transport_car");
      assertTrue ("Got back wrong transportmode.",
                  route.transportMode.equals ("transport_car"));

      route.setTransportMode ("transport_pedestrian");
      assertTrue ("Got back wrong transportmode.",
                  route.transportMode.equals ("transport_pedestrian"));

      route.setTransportMode ("transport_public");
      assertTrue ("Got back wrong transportmode.",
                  route.transportMode.equals ("transport_public"));

    }
    catch (Exception e)
    {
      fail ("Should not get Exception."+e);
    }

    RouteSegment route = null;
    try
    {
      ConnectionContext a = new ConnectionContext (37.374898, -121.913009, 0);
      ConnectionContext b = new ConnectionContext (37.374250, -121.913953, 0);
      ConnectionContext c = new ConnectionContext (37.375716, -121.915669, 0);

      ConnectionContext [] coords = { a, b, c};

      // A fresh segment, so the handler sees its initial transportMode and not the value set in
      // the block above.
      route = new RouteSegment (coords);

      // Null must be rejected with IllegalArgumentException.
      route.setTransportMode (null);

      fail ("Should get Exception.");
    }
    catch (IllegalArgumentException e)
    {
      // A new segment whose only mode call was rejected is expected to have a null transportMode,
      // so null is the initial value and stays after the rejected call.
      assertTrue ("Got back wrong transportmode.",
                  route.transportMode == null);
    }
    catch (Exception e)
    {
      fail ("Wrong exception."+e);
    }

    route = null;
    try
    {
      ConnectionContext a = new ConnectionContext (37.374898, -121.913009, 0);
      ConnectionContext b = new ConnectionContext (37.374250, -121.913953, 0);
      ConnectionContext c = new ConnectionContext (37.375716, -121.915669, 0);

      ConnectionContext [] coords = { a, b, c};

      route = new RouteSegment (coords);
      // Any string outside the accepted set must also raise IllegalArgumentException and leave
      // transportMode null.
      route.setTransportMode ("BOGUS MODE");

      fail ("Should get Exception.");
    }
    catch (IllegalArgumentException e)
    {
      assertTrue ("Got back wrong transportmode.",
                  route.transportMode == null);
    }
    catch (Exception e)
    {
      fail ("Wrong exception."+e);
    }
  }

  /** Tests methods for instructions. */
  public void testAddGetRouteInstructions ()
  {
    try
    {
      ConnectionContext a = new ConnectionContext (37.374898, -121.913009, 0);
      ConnectionContext b = new ConnectionContext (37.374250, -121.913953, 0);
      ConnectionContext c = new ConnectionContext (37.375716, -121.915669, 0);

      ConnectionContext [] coords = { a, b, c};

      RouteSegment route = new RouteSegment (coords);

      // Twenty instructions are appended; the text and location indexes must both run 0 to 19 in
      // insertion order.
      for ( int i = 0; i < 20; i++ )
      {
        // i + 0.0 passes latitude as a double equal to i, so the later check locs[i].latitude == i
        // compares exactly.
        route.addRouteInstruction ("insruction"+i, new ConnectionContext (i + 0.0, 0, 0));
      }

      // getInstructions returns only the text; locations come from getInstructionLocations.
      String[] ret = route.getInstructions ();

      assertTrue ("Wrong nr of strings.",
                  ret.length == 20);

      for ( int i = 0; i < 20; i++ )
      {
        assertTrue ("Got wrong instruction string.",
                    ret [i].equals ("insruction"+i));
      }

      // Locations form a parallel array: locs[i] belongs to the instruction at ret[i], so both
      // arrays must be the same length.
      ConnectionContext[] locs = route.getInstructionLocations ();

      assertTrue ("Wrong nr of locs.",
                  locs.length == 20);

      for ( int i = 0; i < 20; i++ )
      {
        assertTrue ("Got wrong instruction locations.",
                    locs [i].latitude == i &&
                    locs [i].longitude == 0 &&
                    locs [i].altitude == 0);
      }
    }
    catch (Exception e)
    {
      fail ("Should not get Exception."+e);
    }

    // test add with null position
    try
    {
      ConnectionContext a = new ConnectionContext (37.374898, -121.913009, 0);
      ConnectionContext b = new ConnectionContext (37.374250, -121.913953, 0);
      ConnectionContext c = new ConnectionContext (37.375716, -121.915669, 0);

      ConnectionContext [] coords = { a, b, c};

      RouteSegment route = new RouteSegment (coords);

      for ( int i = 0; i < 20; i++ )
      {
        route.addRouteInstruction ("insruction"+i, new ConnectionContext (i + 0.0, 0, 0));
      }
      // A null location is accepted when the text is not null, and the instruction is still
      // appended.
      route.addRouteInstruction ("insruction1000", null);
      route.addRouteInstruction ("insruction1001", null);

      String[] ret = route.getInstructions ();

      assertTrue ("Wrong nr of strings.",
                  ret.length == 22);

      for ( int i = 0; i < 20; i++ )
      {
        assertTrue ("Got wrong instruction string.",
                    ret [i].equals ("insruction"+i));
      }

      assertTrue ("Got wrong instruction string.",
                  ret [20].equals ("insruction1000"));

      assertTrue ("Got wrong instruction string.",
                  ret [21].equals ("insruction1001"));

      ConnectionContext[] locs = route.getInstructionLocations ();

      // Twenty-two locations, one for each instruction, including the two added with null
      // locations.
      assertTrue ("Wrong nr of locs.",
                  locs.length == 22);

      for ( int i = 0; i < 20; i++ )
      {
        assertTrue ("Got wrong instruction locations.",
                    locs [i].latitude == i &&
                    locs [i].longitude == 0 &&
                    locs [i].altitude == 0);
      }

      // A null location is stored as null at its instruction's index, keeping the two arrays
      // aligned.
      assertTrue ("Got wrong instruction loc.",
                  locs [20] == null);

      assertTrue ("Got wrong instruction loc.",
                  locs [21] == null);
    }
    catch (Exception e)
    {
      fail ("Should not get Exception."+e);
    }

    // Declared outside the try so the NullPointerException handler can ask the segment for its
    // instructions.
    RouteSegment route = null;
    try
    {
      ConnectionContext a = new ConnectionContext (37.374898, -121.913009, 0);
      ConnectionContext b = new ConnectionContext (37.374250, -121.913953, 0);
      ConnectionContext c = new ConnectionContext (37.375716, -121.915669, 0);

      ConnectionContext [] coords = { a, b, c};

      route = new RouteSegment (coords);
      // Null text must raise NullPointerException specifically.
      route.addRouteInstruction (null, null);

      fail ("Should get Exception.");
    }
    catch (NullPointerException e)
    {
      // The failed call must add nothing, so a new segment reports an empty instruction array, not
      // null.
      assertTrue ("Should not get any instructions back.",
                  route.getInstructions ().length == 0);
    }
    catch (Exception e)
    {
      fail ("Wrong exception."+e);
    }

  }

  /** Tests methods for instructions to specific index. */
  public void testAddGetRouteInstructionsToSpecificIndex ()
  {
    try
    {
      ConnectionContext a = new ConnectionContext (37.374898, -121.913009, 0);
      ConnectionContext b = new ConnectionContext (37.374250, -121.913953, 0);
      ConnectionContext c = new ConnectionContext (37.375716, -121.915669, 0);

      ConnectionContext [] coords = { a, b, c};

      RouteSegment route = new RouteSegment (coords);

      // Each instruction goes in at index 0, so the last one added comes first: after 0, 1, 2 and
      // 3 the order is 3, 2, 1, 0.
      route.addRouteInstruction ("insruction"+0, new ConnectionContext (0 + 0.0, 0, 0), 0);
      route.addRouteInstruction ("insruction"+1, new ConnectionContext (1 + 0.0, 0, 0), 0);
      route.addRouteInstruction ("insruction"+2, new ConnectionContext (2 + 0.0, 0, 0), 0);
      route.addRouteInstruction ("insruction"+3, new ConnectionContext (3 + 0.0, 0, 0), 0);

      String[] ret = route.getInstructions ();

      assertTrue ("Wrong nr of strings.",
                  ret.length == 4);

      assertTrue ("Got wrong instruction string.",
                  ret [0].equals ("insruction3"));

      assertTrue ("Got wrong instruction string.",
                  ret [1].equals ("insruction2"));

      assertTrue ("Got wrong instruction string.",
                  ret [2].equals ("insruction1"));

      assertTrue ("Got wrong instruction string.",
                  ret [3].equals ("insruction0"));

      ConnectionContext[] locs = route.getInstructionLocations ();

      // Locations move with their text, so they must be reversed the same way as the strings.
      assertTrue ("Wrong nr of locs.",
                  locs.length == 4);

      assertTrue ("Got wrong instruction locations.",
                  locs [0].latitude == 3 &&
                  locs [0].longitude == 0 &&
                  locs [0].altitude == 0);

      assertTrue ("Got wrong instruction locations.",
                  locs [1].latitude == 2 &&
                  locs [1].longitude == 0 &&
                  locs [1].altitude == 0);

      assertTrue ("Got wrong instruction locations.",
                  locs [2].latitude == 1 &&
                  locs [2].longitude == 0 &&
                  locs [2].altitude == 0);

      assertTrue ("Got wrong instruction locations.",
                  locs [3].latitude == 0 &&
                  locs [3].longitude == 0 &&
                  locs [3].altitude == 0);

    }
    catch (Exception e)
    {
      fail ("Should not get Exception."+e);
    }

    // test add with null position
    try
    {
      ConnectionContext a = new ConnectionContext (37.374898, -121.913009, 0);
      ConnectionContext b = new ConnectionContext (37.374250, -121.913953, 0);
      ConnectionContext c = new ConnectionContext (37.375716, -121.915669, 0);

      ConnectionContext [] coords = { a, b, c};

      RouteSegment route = new RouteSegment (coords);
      route.addRouteInstruction ("insruction"+0, new ConnectionContext (0 + 0.0, 0, 0), 0);
      // Null locations are also accepted by the indexed form; instructions 1 and 3 carry no
      // position.
      route.addRouteInstruction ("insruction"+1, null, 0);
      route.addRouteInstruction ("insruction"+2, new ConnectionContext (2 + 0.0, 0, 0), 0);
      route.addRouteInstruction ("insruction"+3, null, 0);

      String[] ret = route.getInstructions ();

      assertTrue ("Wrong nr of strings.",
                  ret.length == 4);

      assertTrue ("Got wrong instruction string.",
                  ret [0].equals ("insruction3"));

      assertTrue ("Got wrong instruction string.",
                  ret [1].equals ("insruction2"));

      assertTrue ("Got wrong instruction string.",
                  ret [2].equals ("insruction1"));

      assertTrue ("Got wrong instruction string.",
                  ret [3].equals ("insruction0"));

      ConnectionContext[] locs = route.getInstructionLocations ();

      assertTrue ("Wrong nr of locs.",
                  locs.length == 4);

      // After reversal the order is 3, 2, 1, 0, so the null locations of instructions 3 and 1 land
      // at indexes 0 and 2, and latitudes 2 and 0 sit at indexes 1 and 3.
      assertTrue ("Got wrong instruction locations.",
                  locs [0] == null);

      assertTrue ("Got wrong instruction locations.",
                  locs [1].latitude == 2 &&
                  locs [1].longitude == 0 &&
                  locs [1].altitude == 0);

      assertTrue ("Got wrong instruction locations.",
                  locs [2] == null);

      assertTrue ("Got wrong instruction locations.",
                  locs [3].latitude == 0 &&
                  locs [3].longitude == 0 &&
                  locs [3].altitude == 0);
    }
    catch (Exception e)
    {
      fail ("Should not get Exception."+e);
    }

    RouteSegment route = null;
    try
    {
      ConnectionContext a = new ConnectionContext (37.374898, -121.913009, 0);
      ConnectionContext b = new ConnectionContext (37.374250, -121.913953, 0);
      ConnectionContext c = new ConnectionContext (37.375716, -121.915669, 0);

      ConnectionContext [] coords = { a, b, c};

      route = new RouteSegment (coords);
      // The indexed form must also reject null text with NullPointerException.
      route.addRouteInstruction (null, null, 0);

      fail ("Should get Exception.");
    }
    catch (NullPointerException e)
    {
      // As with the append form, a rejected insert into a new segment leaves an empty instruction
      // array.
      assertTrue ("Should not get any instructions back.",
                  route.getInstructions ().length == 0);
    }
    catch (Exception e)
    {
      fail ("Wrong exception."+e);
    }
  }


}
