/*
 * Unit tests for Route, which is built from an array of RouteSegment objects, each made from
 * ConnectionContext points whose first constructor argument is read back as latitude. suite()
 * registers each test by pairing a TestRoute instance with an anonymous TestInvoker that casts the
 * running TestCase back to TestRoute and calls one test method. setUp and tearDown are empty and
 * every test builds its own points, segments and route, so no state carries over between tests.
 * The tests cover construction rules, total length, segment replacement, summary and route type
 * fields, summed duration, the bounding box and the route's end points.
 */
package test293classes;

import unnamed.TestCase;
import unnamed.ConnectionContext;
import unnamed.Route;
import unnamed.RouteSegment;
import unnamed.Test;
import unnamed.TestInvoker;
import unnamed.TestSuite;

public class TestRoute extends TestCase 
{
	/**
	 * Creates an instance with no name or invoker; suite() is an instance method, so an instance
	 * like this must exist before the suite can be built.
	 */
	public TestRoute() {}
	
	/**
	 * The name and invoker go to TestCase; the invoker decides which test method this instance
	 * runs.
	 */
	public TestRoute(final String inTestName, final TestInvoker inTestMethod) {
		super(inTestName, inTestMethod);
	}
    
	//
	// Methods from TestCase
	//
    
	public Test suite() {
		// Each addTest call creates a fresh TestRoute, so each test runs on its own object.
		TestSuite theSuite = new TestSuite();
        
		// The anonymous invoker holds no state; it only casts its argument and forwards to one
		// method, and the same pattern repeats for every entry below.
		theSuite.addTest(new TestRoute("testConstructor", new TestInvoker(){
			public void run(TestCase inTest) { ((TestRoute)inTest).testConstructor(); }
		}));
        
		theSuite.addTest(new TestRoute("testGetLength", new TestInvoker(){
			public void run(TestCase inTest) { ((TestRoute)inTest).testGetLength(); }
		}));
        
		theSuite.addTest(new TestRoute("testGetSetSegments", new TestInvoker(){
			public void run(TestCase inTest) { ((TestRoute)inTest).testGetSetSegments(); }
		}));
        
		theSuite.addTest(new TestRoute("testSetGetSummary", new TestInvoker(){
			public void run(TestCase inTest) { ((TestRoute)inTest).testGetSetSummary(); }
		}));
        
		theSuite.addTest(new TestRoute("testGetSetTraveltime", new TestInvoker(){
			public void run(TestCase inTest) { ((TestRoute)inTest).testGetSetTraveltime(); }
		}));
        
		theSuite.addTest(new TestRoute("testGetGeographicArea", new TestInvoker(){
			public void run(TestCase inTest) { ((TestRoute)inTest).testGetGeographicArea(); }
		}));
        
		theSuite.addTest(new TestRoute("testGetSetRoutetype", new TestInvoker(){
			public void run(TestCase inTest) { ((TestRoute)inTest).testGetSetRoutetype(); }
		}));
        
		theSuite.addTest(new TestRoute("testGetStartAndDestinationPoints", new TestInvoker(){
			public void run(TestCase inTest) { ((TestRoute)inTest).testGetStartAndDestinationPoints(); }
		}));
        
		return theSuite;
	}
	
	public void tearDown() {
	}
	
	public void setUp() {
	}
    
	//
	// Test Methods
	//
	
	public void testConstructor() {
		// Two segments that meet at latitude 10.0, so the end of one is the start of the next.
		try {
			// Normal cases.
			ConnectionContext[] thePoints0 = { new ConnectionContext(0.0,  0.0, 0.0f), new ConnectionContext(10.0, 0.0, 0.0f) };
			ConnectionContext[] thePoints1 = { new ConnectionContext(10.0, 0.0, 0.0f), new ConnectionContext(20.0, 0.0, 0.0f) };
			RouteSegment[] theSegments = { new RouteSegment(thePoints0), new RouteSegment(thePoints1) };
			Route theRoute = new Route(theSegments);
            
			theRoute = null;
		} catch(Exception e) {
			fail("Should not get Exception." + e);
		}
        
		// Three chained segments check that construction is not limited to two.
		try {
			ConnectionContext[] thePoints0 = { new ConnectionContext(0.0,  0.0, 0.0f), new ConnectionContext(10.0, 0.0, 0.0f) };
			ConnectionContext[] thePoints1 = { new ConnectionContext(10.0, 0.0, 0.0f), new ConnectionContext(20.0, 0.0, 0.0f) };
			ConnectionContext[] thePoints2 = { new ConnectionContext(20.0, 0.0, 0.0f), new ConnectionContext(30.0, 0.0, 0.0f) };
			RouteSegment[] theSegments2 = { new RouteSegment(thePoints0), new RouteSegment(thePoints1), new RouteSegment(thePoints2) };
			Route theRoute = new Route(theSegments2);
		} catch(Exception e) {
			fail("Should not get Exception." + e);
		}
        
		// Only NullPointerException counts as a pass here; any other Exception subtype reaches the
		// second catch and fails the test.
		try {
			// Exceptional cases.
			Route theRoute = new Route(null);
			fail("should get exception.");
		} catch (NullPointerException e) {
		} catch (Exception e) {
			fail("Wrong exception.");
		}
        
		// An empty but non-null array must be rejected with IllegalArgumentException, which is a
		// different rule from the null case above.
		try {
			// Exceptional cases.
            RouteSegment[] theSegments = {};
			Route theRoute = new Route(theSegments);
			fail("should get exception.");
		} catch (IllegalArgumentException e) {
		} catch (Exception e) {
			fail("Wrong exception.");
		}
	}
    
	public void testGetLength() {
		// thePoint1 is shared by both segments as the end of the first and the start of the
		// second, which matches how the other tests chain segments.
		try {
			// Normal cases.
			ConnectionContext thePoint0 = new ConnectionContext(0.0, 0.0, 0.0f);
			ConnectionContext thePoint1 = new ConnectionContext(10.0, 0.0, 0.0f);
			ConnectionContext thePoint2 = new ConnectionContext(20.0, 0.0, 0.0f);
			ConnectionContext[] thePoints0 = { thePoint0, thePoint1 };
			ConnectionContext[] thePoints1 = { thePoint1, thePoint2 };
			RouteSegment theSegment0 = new RouteSegment(thePoints0);
			RouteSegment theSegment1 = new RouteSegment(thePoints1);
			RouteSegment[] theSegments = { theSegment0, theSegment1 };
			Route theRoute = new Route(theSegments);
			long theLength = theRoute.getTotalLength();
            
			// The expected value is the float sum of the two point-to-point distances, in whatever
			// unit distanceTo returns.
			float theDistance = thePoint0.distanceTo(thePoint1) + thePoint1.distanceTo(thePoint2);
			// getTotalLength returns a long, so a fractional sum cannot match exactly. A gap below
			// 2 is accepted; for example, an expected 2223.9 against a length of 2223 differs by
			// 0.9 and passes.
			assertTrue("Got wrong length.", Math.abs(theLength - theDistance) < 2);
		} catch(Exception e) {
			fail("Should not get Exception." + e);
		}
	}
    
	public void testGetSetSegments() {
		try {
			// Normal cases.
			ConnectionContext[] thePoints0 = { new ConnectionContext(0.0,  0.0, 0.0f), new ConnectionContext(10.0, 0.0, 0.0f) };
			ConnectionContext[] thePoints1 = { new ConnectionContext(10.0, 0.0, 0.0f), new ConnectionContext(20.0, 0.0, 0.0f) };
			ConnectionContext[] thePoints2 = { new ConnectionContext(20.0, 0.0, 0.0f), new ConnectionContext(30.0, 0.0, 0.0f) };
			RouteSegment theSegment0 = new RouteSegment(thePoints0);
			RouteSegment theSegment1 = new RouteSegment(thePoints1);
			RouteSegment theSegment2 = new RouteSegment(thePoints2);
			RouteSegment[] theSegments = { theSegment0, theSegment1, theSegment2 };
			Route theRoute = new Route(theSegments);
            
			// The elements field is read directly, and the == checks below need the route to hold
			// the same segment objects in the same order, not copies.
			RouteSegment[] theSegmentsFetched = theRoute.elements;
			assertTrue("Got wrong number of segments.", theSegmentsFetched.length == 3);
			assertTrue("Got wrong segments.", theSegmentsFetched[0] == theSegment0);
			assertTrue("Got wrong segments.", theSegmentsFetched[1] == theSegment1);
			assertTrue("Got wrong segments.", theSegmentsFetched[2] == theSegment2);
            
			RouteSegment[] theNewSegments = { theSegment1, theSegment2 };
			// setElements replaces the whole array. Afterward the route has two entries, starting
			// with the segment that was at index 1.
			theRoute.setElements(theNewSegments);
			theSegmentsFetched = theRoute.elements;
			assertTrue("Got wrong number of segments.", theSegmentsFetched.length == 2);
			assertTrue("Got wrong segments.", theSegmentsFetched[0] == theSegment1);
			assertTrue("Got wrong segments.", theSegmentsFetched[1] == theSegment2);
		} catch(Exception e) {
			fail("Should not get Exception." + e);
		}
        
		// Error cases.
		ConnectionContext[] thePoints0 = { new ConnectionContext(0.0,  0.0, 0.0f), new ConnectionContext(10.0, 0.0, 0.0f) };
		ConnectionContext[] thePoints1 = { new ConnectionContext(10.0, 0.0, 0.0f), new ConnectionContext(20.0, 0.0, 0.0f) };
		ConnectionContext[] thePoints2 = { new ConnectionContext(20.0, 0.0, 0.0f), new ConnectionContext(30.0, 0.0, 0.0f) };
		RouteSegment theSegment0 = new RouteSegment(thePoints0);
		RouteSegment theSegment1 = new RouteSegment(thePoints1);
		RouteSegment theSegment2 = new RouteSegment(thePoints2);
		RouteSegment[] theSegments = { theSegment0, theSegment1, theSegment2 };
		// Declared outside the try blocks so each catch block can still inspect the route after
		// setElements has thrown.
		Route theRoute = null;
        
		try {
			// Error cases: null array.
			theRoute = new Route(theSegments);
			theRoute.setElements(null);
			fail("Should get exception.");
		} catch (NullPointerException e) {
			// After the NullPointerException, the route must still hold its original three
			// segments; a failed setElements must leave elements untouched.
			RouteSegment[] theSegmentsFetched = theRoute.elements;
			assertTrue("Got wrong number of segments.", theSegmentsFetched.length == 3);
			assertTrue("Got wrong segments.", theSegmentsFetched[0] == theSegment0);
			assertTrue("Got wrong segments.", theSegmentsFetched[1] == theSegment1);
			assertTrue("Got wrong segments.", theSegmentsFetched[2] == theSegment2);
		} catch (Exception e) {
			fail("Wrong Exception." + e);
		}
        
		try {
			// Error cases: empty array.
			theRoute = new Route(theSegments);
			RouteSegment[] theNewSegments = {};
			// An empty array must raise IllegalArgumentException, and the catch checks again that
			// the original three segments survive.
			theRoute.setElements(theNewSegments);
			fail("Should get exception.");
		} catch (IllegalArgumentException e) {
			RouteSegment[] theSegmentsFetched = theRoute.elements;
			assertTrue("Got wrong number of segments.", theSegmentsFetched.length == 3);
			assertTrue("Got wrong segments.", theSegmentsFetched[0] == theSegment0);
			assertTrue("Got wrong segments.", theSegmentsFetched[1] == theSegment1);
			assertTrue("Got wrong segments.", theSegmentsFetched[2] == theSegment2);
		} catch (Exception e) {
			fail("Wrong Exception." + e);
		}
	}
    
	public void testGetSetSummary() {
		try {
			// Normal cases.
			ConnectionContext[] thePoints0 = { new ConnectionContext(0.0,  0.0, 0.0f), new ConnectionContext(10.0, 0.0, 0.0f) };
			ConnectionContext[] thePoints1 = { new ConnectionContext(10.0, 0.0, 0.0f), new ConnectionContext(20.0, 0.0, 0.0f) };
			RouteSegment theSegment0 = new RouteSegment(thePoints0);
			RouteSegment theSegment1 = new RouteSegment(thePoints1);
			RouteSegment[] theSegments = { theSegment0, theSegment1 };
			Route theRoute = new Route(theSegments);
            
			// The summary is kept in the public name field, which the test writes and reads
			// directly.
			theRoute.name = "summary";
			String theSummary = theRoute.name;
			assertTrue("Got wrong summary.", theSummary.equals("summary"));
            
			// null is an accepted value; reading it back must give null and not throw.
			theRoute.name = null;
			theSummary = theRoute.name;
			assertTrue("Got wrong summary.", theSummary == null);
		} catch(Exception e) {
			fail("Should not get Exception." + e);
		}
	}
    
	public void testGetSetTraveltime() {
		try {
			// Normal cases.
			ConnectionContext[] thePoints0 = { new ConnectionContext(0.0,  0.0, 0.0f), new ConnectionContext(10.0, 0.0, 0.0f) };
			ConnectionContext[] thePoints1 = { new ConnectionContext(10.0, 0.0, 0.0f), new ConnectionContext(20.0, 0.0, 0.0f) };
			RouteSegment theSegment0 = new RouteSegment(thePoints0);
			RouteSegment theSegment1 = new RouteSegment(thePoints1);
			RouteSegment[] theSegments = { theSegment0, theSegment1 };
			Route theRoute = new Route(theSegments);
            
			// Without any setTravelTime calls, the duration of a two-segment route must be 0.
			long theTime = theRoute.getDuration();
			assertTrue("Travel time should be 0", theTime == 0);
            
			// Travel times are set after the route exists. Getting 1000 + 2000 = 3000 shows
			// getDuration sums the segments' current times at call time rather than a value
			// captured at construction.
			theSegment0.setTravelTime(1000);
			theSegment1.setTravelTime(2000);
			theTime = theRoute.getDuration();
			assertTrue("Travel time should be 3000", theTime == 3000);
		} catch(Exception e) {
			fail("Should not get Exception." + e);
		}
	}
    
	public void testGetGeographicArea() {
		try {
			ConnectionContext[] thePoints0 = { new ConnectionContext(0.0,  0.0, 0.0f), new ConnectionContext(10.0, 0.0, 0.0f) };
			// The second segment turns from (10,0) to (10,10), so the route forms an L shape. Its
			// box then spans both axes, which a route along a single line would not.
			ConnectionContext[] thePoints1 = { new ConnectionContext(10.0, 0.0, 0.0f), new ConnectionContext(10.0, 10.0, 0.0f) };
			RouteSegment theSegment0 = new RouteSegment(thePoints0);
			RouteSegment theSegment1 = new RouteSegment(thePoints1);
			RouteSegment[] theSegments = { theSegment0, theSegment1 };
			Route theRoute = new Route(theSegments);
			
			// Both calls take 0.0f. The corners array is expected to hold the minimum corner at
			// index 0 and the maximum corner at index 1.
			ConnectionContext[] thePoints = theRoute.getArea(0.0f).getBoundingBox(0.0f).getCorners();
			// For the L from (0,0) through (10,0) to (10,10), the minimum corner is (0,0) and the
			// maximum is (10,10).
			assertTrue(
					"Got wrong bounding box coords.", 
					thePoints[0].latitude == 0.0 && thePoints[0].longitude == 0.0 && thePoints[1].latitude == 10.0 && thePoints[1].longitude == 10.0);
		} catch(Exception e) {
			fail("Should not get Exception." + e);
		}
	}
    
	public void testGetSetRoutetype() {
		try {
			// Normal cases.
			ConnectionContext[] thePoints0 = { new ConnectionContext(0.0,  0.0, 0.0f), new ConnectionContext(10.0, 0.0, 0.0f) };
			ConnectionContext[] thePoints1 = { new ConnectionContext(10.0, 0.0, 0.0f), new ConnectionContext(20.0, 0.0, 0.0f) };
			RouteSegment theSegment0 = new RouteSegment(thePoints0);
			RouteSegment theSegment1 = new RouteSegment(thePoints1);
			RouteSegment[] theSegments = { theSegment0, theSegment1 };
			Route theRoute = new Route(theSegments);
            
			// The route type is a plain String field, set and read directly.
			theRoute.routeType = "fastest";
			String theType = theRoute.routeType;
			// Comparing with == passes only because identical string literals refer to the same
			// interned String object; a String built at run time with the same text would fail
			// this check.
			assertTrue("Route type should be FASTEST", theType == "fastest");
            
			theRoute.routeType = "least_traffic";
			theType = theRoute.routeType;
			assertTrue("Route type should be LEAST_TRAFFIC", theType == "least_traffic");
		} catch(Exception e) {
			fail("Should not get Exception." + e);
		}
	}
    
	public void testGetStartAndDestinationPoints() {
		try {
			ConnectionContext[] thePoints0 = { new ConnectionContext(0.0,  0.0, 0.0f), new ConnectionContext(10.0, 0.0, 0.0f) };
			ConnectionContext[] thePoints1 = { new ConnectionContext(10.0, 0.0, 0.0f), new ConnectionContext(20.0, 0.0, 0.0f) };
			RouteSegment theSegment0 = new RouteSegment(thePoints0);
			RouteSegment theSegment1 = new RouteSegment(thePoints1);
			// The segment array is created inline; the route is the only thing that refers to it.
			Route theRoute = new Route(new RouteSegment[] { theSegment0, theSegment1 });
			
			// The start point must be the first point of the first segment, (0,0).
			assertTrue("Got wrong start point.", theRoute.getFirstPoint().latitude == 0.0 && theRoute.getFirstPoint().longitude == 0.0);
			// The destination must be the last point of the last segment, (20,0), not the shared
			// point (10,0) where the two segments join.
			assertTrue("Got wrong destination point.", theRoute.getLastPoint().latitude == 20.0 && theRoute.getLastPoint().longitude == 0.0);
		} catch(Exception e) {
			fail("Should not get Exception." + e);
		}
	}
}
