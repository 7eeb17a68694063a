/*
 * Checks a Polygon built from latitude/longitude corners. It covers construction and its
 * vertex-count rule, point containment including points on edges, panning by a direction code and
 * an amount, and recentring. Nearly every case builds a fresh right triangle whose legs span 10
 * degrees in both latitude and longitude, runs one operation, and compares each vertex by exact
 * equality through the public coordinates array. Cases that must fail also check that the vertices
 * are left as built, so a failing move must not change the polygon partly. suite registers five
 * cases, and testRescale has an empty body.
 */
package test293classes;

import unnamed.TestCase;
import unnamed.ConnectionContext;
import unnamed.MapException;
import unnamed.Polygon;
import unnamed.TestSuite;
import unnamed.TestInvoker;
import unnamed.Test;

/**
 * Each test builds its own Polygon, so cases share no state; setUp and tearDown are empty.
 */
public class TestPolygonGeographicArea extends TestCase {

	public TestPolygonGeographicArea() {
		super();
	}
	
	public TestPolygonGeographicArea(String name, TestInvoker method) {
		super(name, method);
	}
	
	/**
	 * Each case is a new instance bound by name to one method through an anonymous TestInvoker; a
	 * method left out here is never run by this suite.
	 */
	public Test suite() {
		TestSuite suite= new TestSuite();
		
		TestCase testCase= null;
		testCase= new TestPolygonGeographicArea("testConstructor", new TestInvoker() { 
			public void run(TestCase tc) { ((TestPolygonGeographicArea) tc).testConstructor(); }}
		);
		suite.addTest(testCase);
		
		testCase= new TestPolygonGeographicArea("testContainsCoordinates", new TestInvoker() { 
			public void run(TestCase tc) { ((TestPolygonGeographicArea) tc).testContainsCoordinates(); }}
		);
		suite.addTest(testCase);
		
		testCase= new TestPolygonGeographicArea("testPan", new TestInvoker() { 
			public void run(TestCase tc) { ((TestPolygonGeographicArea) tc).testPan(); }}
		);
		suite.addTest(testCase);
		
		testCase= new TestPolygonGeographicArea("testRescale", new TestInvoker() { 
			public void run(TestCase tc) { ((TestPolygonGeographicArea) tc).testRescale(); }}
		);
		suite.addTest(testCase);
		
		testCase= new TestPolygonGeographicArea("testCenterOn", new TestInvoker() { 
			public void run(TestCase tc) { ((TestPolygonGeographicArea) tc).testCenterOn(); }}
		);
		
		suite.addTest(testCase);
		
		return suite;
	}
	
	/**
	 * @see TestCase#tearDown()
	 */
	public void tearDown() {
	}
	
	public void setUp() {
	}
	

	/**
	 * Expects the three vertices back in the order given, with direction 0 as passed, then expects
	 * two vertices to be rejected.
	 */
	public void testConstructor() {	
		Polygon polygon = null;
		
		try {
			// ConnectionContext takes latitude first, then longitude, as the assertions below read
			// (0, 10) back as latitude 0, longitude 10.
			ConnectionContext cc1 = new ConnectionContext(0, 0, 0);
			ConnectionContext cc2 = new ConnectionContext(0, 10, 0);
			ConnectionContext cc3 = new ConnectionContext(10, 0, 0);
			
			polygon = new Polygon(new ConnectionContext[] {cc1, cc2, cc3}, 0);
			// coordinates is read directly as a field, so these checks rely on it being exposed
			// and holding the vertices in input order.
			assertTrue("Got wrong nr of coords back.", polygon.coordinates.length == 3);		
			assertTrue("Got wrong direction back.", polygon.getDirection() == 0);
			assertTrue("Got wrong coords back.", 
					polygon.coordinates[0].latitude == 0 &&
					polygon.coordinates[0].longitude == 0);
			assertTrue("Got wrong coords back.", 
					polygon.coordinates[1].latitude == 0 &&
					polygon.coordinates[1].longitude == 10);
			assertTrue("Got wrong coords back.", 
					polygon.coordinates[2].latitude == 10 &&
					polygon.coordinates[2].longitude == 0);
		} catch (Exception e) {
			fail("Should not get Exception." + e);
		}
		
		try {
			ConnectionContext cc1 = new ConnectionContext(0, 0, 0);
			ConnectionContext cc2 = new ConnectionContext(0, 0, 0);
			
			// Two coordinates must raise IllegalArgumentException; any other exception, or none,
			// fails. Both points are also equal, so either a count rule or a distinct-point rule
			// satisfies this case.
			polygon = new Polygon(new ConnectionContext[] {cc1, cc2}, 0);
			fail("should get exception.");
		} catch (IllegalArgumentException iae) {
			//ok
		} catch(Exception e){
			fail("Wrong exception.");
		}
	}

	/**
	 * Uses the triangle with corners (0,0), (0,10) and (10,0) in latitude/longitude. Points on its
	 * edges and at a vertex must count as inside; points one degree outside must not.
	 */
	public void testContainsCoordinates() {
		try {
			ConnectionContext cc1 = new ConnectionContext(0, 0, 0);
			ConnectionContext cc2 = new ConnectionContext(0, 10, 0);
			ConnectionContext cc3 = new ConnectionContext(10, 0, 0);
			
			Polygon polygon = new Polygon(new ConnectionContext[] {cc1, cc2, cc3}, 0);		
			assertTrue("Should contain given coords.",
					polygon.isInside(new ConnectionContext(1.0, 1.0, 0)));
		} catch (Exception e) {
			fail("Should not get Exception." + e);
		}
		
		try {
			ConnectionContext cc1 = new ConnectionContext(0, 0, 0);
			ConnectionContext cc2 = new ConnectionContext(0, 10, 0);
			ConnectionContext cc3 = new ConnectionContext(10, 0, 0);
			
			Polygon polygon = new Polygon(new ConnectionContext[] {cc1, cc2, cc3}, 0);		
			// (0, 1) lies on the leg where latitude is 0, so a check that treats the boundary as
			// outside fails here.
			assertTrue("Should contain given coords.",
					polygon.isInside(new ConnectionContext(0.0, 1.0, 0)));
		} catch (Exception e) {
			fail("Should not get Exception." + e);
		}
		
		try {
			ConnectionContext cc1 = new ConnectionContext(0, 0, 0);
			ConnectionContext cc2 = new ConnectionContext(0, 10, 0);
			ConnectionContext cc3 = new ConnectionContext(10, 0, 0);
			
			Polygon polygon = new Polygon(new ConnectionContext[] {cc1, cc2, cc3}, 0);		
			// (9.9, 0) lies on the leg where longitude is 0, just short of the vertex at (10, 0).
			assertTrue("Should contain given coords.",
					polygon.isInside(new ConnectionContext(9.9, 0.0, 0)));
		} catch (Exception e) {
			fail("Should not get Exception." + e);
		}
		
		try {
			ConnectionContext cc1 = new ConnectionContext(0, 0, 0);
			ConnectionContext cc2 = new ConnectionContext(0, 10, 0);
			ConnectionContext cc3 = new ConnectionContext(10, 0, 0);
			
			Polygon polygon = new Polygon(new ConnectionContext[] {cc1, cc2, cc3}, 0);		
			// A vertex itself must count as inside.
			assertTrue("Should contain given coords.",
					polygon.isInside(new ConnectionContext(0.0, 0.0, 0)));
		} catch (Exception e) {
			fail("Should not get Exception." + e);
		}
		
		try {
			ConnectionContext cc1 = new ConnectionContext(0, 0, 0);
			ConnectionContext cc2 = new ConnectionContext(0, 10, 0);
			ConnectionContext cc3 = new ConnectionContext(10, 0, 0);
			
			Polygon polygon = new Polygon(new ConnectionContext[] {cc1, cc2, cc3}, 0);		
			// From here on, each point lies one degree below latitude 0 or west of longitude 0,
			// outside the triangle.
			assertTrue("Should NOT contain given coords.",
					!polygon.isInside(new ConnectionContext(-1.0, -1.0, 0)));
		} catch (Exception e) {
			fail("Should not get Exception." + e);
		}
		
		try {
			ConnectionContext cc1 = new ConnectionContext(0, 0, 0);
			ConnectionContext cc2 = new ConnectionContext(0, 10, 0);
			ConnectionContext cc3 = new ConnectionContext(10, 0, 0);
			
			Polygon polygon = new Polygon(new ConnectionContext[] {cc1, cc2, cc3}, 0);		
			assertTrue("Should NOT contain given coords.",
					!polygon.isInside(new ConnectionContext(-1.0, 0.0, 0)));
		} catch (Exception e) {
			fail("Should not get Exception." + e);
		}
		
		try {
			ConnectionContext cc1 = new ConnectionContext(0, 0, 0);
			ConnectionContext cc2 = new ConnectionContext(0, 10, 0);
			ConnectionContext cc3 = new ConnectionContext(10, 0, 0);
			
			Polygon polygon = new Polygon(new ConnectionContext[] {cc1, cc2, cc3}, 0);		
			assertTrue("Should NOT contain given coords.",
					!polygon.isInside(new ConnectionContext(0.0, -1.0, 0)));
		} catch (Exception e) {
			fail("Should not get Exception." + e);
		}
		
		try {
			ConnectionContext cc1 = new ConnectionContext(0, 0, 0);
			ConnectionContext cc2 = new ConnectionContext(0, 10, 0);
			ConnectionContext cc3 = new ConnectionContext(10, 0, 0);
			
			Polygon polygon = new Polygon(new ConnectionContext[] {cc1, cc2, cc3}, 0);		
			// (10, -1) sits one degree west of the vertex at (10, 0), so it falls outside even
			// though its latitude equals that vertex's.
			assertTrue("Should NOT contain given coords.",
					!polygon.isInside(new ConnectionContext(10.0, -1.0, 0)));
		} catch (Exception e) {
			fail("Should not get Exception." + e);
		}
	}
	
	/**
	 * As asserted, the shift equals the polygon's extent times amount / 100. With both spans 10
	 * degrees, 100 moves by 10, 200 by 20 and 60 by 6. The direction codes are 1 for increasing
	 * latitude, 2 for decreasing latitude, 4 for decreasing longitude and 8 for increasing
	 * longitude; 6 combines 2 and 4.
	 */
	public void testPan() {	
		Polygon polygon = null;
		
		try {
			ConnectionContext cc1 = new ConnectionContext(0, 0, 0);
			ConnectionContext cc2 = new ConnectionContext(0, 10, 0);
			ConnectionContext cc3 = new ConnectionContext(10, 0, 0);
			
			polygon = new Polygon(new ConnectionContext[] {cc1, cc2, cc3}, 0);
			// Code 4 with 100 subtracts the full 10-degree longitude span from every vertex and
			// leaves latitudes alone.
			polygon.move (4, 100);
			assertTrue("Got wrong nr of coords back.", polygon.coordinates.length == 3);		
			assertTrue("Got wrong direction back.", polygon.getDirection() == 0);
			assertTrue("Got wrong coords back.", 
					polygon.coordinates[0].latitude == 0 &&
					polygon.coordinates[0].longitude == -10);
			assertTrue("Got wrong coords back.", 
					polygon.coordinates[1].latitude == 0 &&
					polygon.coordinates[1].longitude == 0);
			assertTrue("Got wrong coords back.", 
					polygon.coordinates[2].latitude == 10 &&
					polygon.coordinates[2].longitude == -10);
		} catch (Exception e) {
			fail("Should not get Exception." + e);
		}
				
		try {
			ConnectionContext cc1 = new ConnectionContext(0, 0, 0);
			ConnectionContext cc2 = new ConnectionContext(0, 10, 0);
			ConnectionContext cc3 = new ConnectionContext(10, 0, 0);
			
			polygon = new Polygon(new ConnectionContext[] {cc1, cc2, cc3}, 0);
			// Code 8 adds 10 to each longitude.
			polygon.move (8, 100);
			
			assertTrue("Got wrong nr of coords back.", polygon.coordinates.length == 3);
			assertTrue("Got wrong direction back.", polygon.getDirection() == 0);
			assertTrue("Got wrong coords back.", 
					polygon.coordinates[0].latitude == 0 &&
					polygon.coordinates[0].longitude == 10);
			assertTrue("Got wrong coords back.", 
					polygon.coordinates[1].latitude == 0 &&
					polygon.coordinates[1].longitude == 20);
			assertTrue("Got wrong coords back.", 
					polygon.coordinates[2].latitude == 10 &&
					polygon.coordinates[2].longitude == 10);
		} catch (Exception e) {
			fail("Should not get Exception." + e);
		}

		try {
			ConnectionContext cc1 = new ConnectionContext(0, 0, 0);
			ConnectionContext cc2 = new ConnectionContext(0, 10, 0);
			ConnectionContext cc3 = new ConnectionContext(10, 0, 0);
			
			polygon = new Polygon(new ConnectionContext[] {cc1, cc2, cc3}, 0);
			// Code 1 adds 10 to each latitude.
			polygon.move (1, 100);
			
			assertTrue("Got wrong nr of coords back.", polygon.coordinates.length == 3);		
			assertTrue("Got wrong direction back.", polygon.getDirection() == 0);
			assertTrue("Got wrong coords back.", 
					polygon.coordinates[0].latitude == 10 &&
					polygon.coordinates[0].longitude == 0);
			assertTrue("Got wrong coords back.", 
					polygon.coordinates[1].latitude == 10 &&
					polygon.coordinates[1].longitude == 10);
			assertTrue("Got wrong coords back.", 
					polygon.coordinates[2].latitude == 20 &&
					polygon.coordinates[2].longitude == 0);
		} catch (Exception e) {
			fail("Should not get Exception." + e);
		}

		try {
			ConnectionContext cc1 = new ConnectionContext(0, 0, 0);
			ConnectionContext cc2 = new ConnectionContext(0, 10, 0);
			ConnectionContext cc3 = new ConnectionContext(10, 0, 0);
			
			polygon = new Polygon(new ConnectionContext[] {cc1, cc2, cc3}, 0);
			// Code 2 subtracts 10 from each latitude.
			polygon.move (2, 100);
			
			assertTrue("Got wrong nr of coords back.", polygon.coordinates.length == 3);
			assertTrue("Got wrong direction back.", polygon.getDirection() == 0);
			assertTrue("Got wrong coords back.", 
					polygon.coordinates[0].latitude == -10 &&
					polygon.coordinates[0].longitude == 0);
			assertTrue("Got wrong coords back.", 
					polygon.coordinates[1].latitude == -10 &&
					polygon.coordinates[1].longitude == 10);
			assertTrue("Got wrong coords back.", 
					polygon.coordinates[2].latitude == 0 &&
					polygon.coordinates[2].longitude == 0);
		} catch (Exception e) {
			fail("Should not get Exception." + e);
		}

		try {
			ConnectionContext cc1 = new ConnectionContext(0, 0, 0);
			ConnectionContext cc2 = new ConnectionContext(0, 10, 0);
			ConnectionContext cc3 = new ConnectionContext(10, 0, 0);
			
			polygon = new Polygon(new ConnectionContext[] {cc1, cc2, cc3}, 0);
			// Code 6 applies both 2 and 4, so each vertex moves by -10 in latitude and -10 in
			// longitude.
			polygon.move (6, 100);
			
			assertTrue("Got wrong nr of coords back.", polygon.coordinates.length == 3);
			assertTrue("Got wrong direction back.", polygon.getDirection() == 0);
			assertTrue("Got wrong coords back.", 
					polygon.coordinates[0].latitude == -10 &&
					polygon.coordinates[0].longitude == -10);
			assertTrue("Got wrong coords back.", 
					polygon.coordinates[1].latitude == -10 &&
					polygon.coordinates[1].longitude == 0);
			assertTrue("Got wrong coords back.", 
					polygon.coordinates[2].latitude == 0 &&
					polygon.coordinates[2].longitude == -10);
		} catch (Exception e) {
			fail("Should not get Exception." + e);
		}
		
		try {
			ConnectionContext cc1 = new ConnectionContext(0, 0, 0);
			ConnectionContext cc2 = new ConnectionContext(0, 10, 0);
			ConnectionContext cc3 = new ConnectionContext(10, 0, 0);
			
			polygon = new Polygon(new ConnectionContext[] {cc1, cc2, cc3}, 0);
			// Doubling the amount to 200 doubles the shift to 20 on both axes.
			polygon.move (6, 200);
			
			assertTrue("Got wrong nr of coords back.", polygon.coordinates.length == 3);
			assertTrue("Got wrong direction back.", polygon.getDirection() == 0);
			assertTrue("Got wrong coords back.", 
					polygon.coordinates[0].latitude == -20 &&
					polygon.coordinates[0].longitude == -20);
			assertTrue("Got wrong coords back.", 
					polygon.coordinates[1].latitude == -20 &&
					polygon.coordinates[1].longitude == -10);
			assertTrue("Got wrong coords back.", 
					polygon.coordinates[2].latitude == -10 &&
					polygon.coordinates[2].longitude == -20);
		} catch (Exception e) {
			fail("Should not get Exception." + e);
		}
		
		try {
			ConnectionContext cc1 = new ConnectionContext(0, 0, 0);
			ConnectionContext cc2 = new ConnectionContext(0, 10, 0);
			ConnectionContext cc3 = new ConnectionContext(10, 0, 0);
			
			polygon = new Polygon(new ConnectionContext[] {cc1, cc2, cc3}, 0);
			// 60 gives 10 * 60 / 100 = 6, so (0, 10) becomes (-6, 4).
			polygon.move (6, 60);
			
			assertTrue("Got wrong nr of coords back.", polygon.coordinates.length == 3);
			assertTrue("Got wrong direction back.", polygon.getDirection() == 0);
			assertTrue("Got wrong coords back.", 
					polygon.coordinates[0].latitude == -6 &&
					polygon.coordinates[0].longitude == -6);
			assertTrue("Got wrong coords back.", 
					polygon.coordinates[1].latitude == -6 &&
					polygon.coordinates[1].longitude == 4);
			assertTrue("Got wrong coords back.", 
					polygon.coordinates[2].latitude == 4 &&
					polygon.coordinates[2].longitude == -6);
		} catch (Exception e) {
			fail("Should not get Exception." + e);
		}
		
		try{
			ConnectionContext cc1 = new ConnectionContext(0, 0, 0);
			ConnectionContext cc2 = new ConnectionContext(0, 10, 0);
			ConnectionContext cc3 = new ConnectionContext(10, 0, 0);
			
			polygon = new Polygon(new ConnectionContext[] {cc1, cc2, cc3}, 0);
			// An amount of 0 must raise IllegalArgumentException. polygon is assigned before move,
			// so the catch block can check that the triangle is unchanged.
			polygon.move (6, 0);
			
			fail("Should get Exception.");
		}catch (IllegalArgumentException iae) {
			assertTrue("Got wrong nr of coords back.", polygon.coordinates.length == 3);
			assertTrue("Got wrong direction back.", polygon.getDirection() == 0);
			assertTrue("Got wrong coords back.", 
					polygon.coordinates[0].latitude == 0 &&
					polygon.coordinates[0].longitude == 0);
			assertTrue("Got wrong coords back.", 
					polygon.coordinates[1].latitude == 0 &&
					polygon.coordinates[1].longitude == 10);
			assertTrue("Got wrong coords back.", 
					polygon.coordinates[2].latitude == 10 &&
					polygon.coordinates[2].longitude == 0);
		} catch (Exception e) {
			fail("wrong exception");
		}
		
		try {
			ConnectionContext cc1 = new ConnectionContext(0, 0, 0);
			ConnectionContext cc2 = new ConnectionContext(0, 10, 0);
			ConnectionContext cc3 = new ConnectionContext(10, 0, 0);
			
			polygon = new Polygon(new ConnectionContext[] {cc1, cc2, cc3}, 0);
			// Code 3 pairs the latitude increase of 1 with the decrease of 2, and the assertions
			// expect them to cancel: the call must not throw and must leave every vertex in place.
			polygon.move (3, 60);
			
			assertTrue("Got wrong nr of coords back.", polygon.coordinates.length == 3);
			assertTrue("Got wrong direction back.", polygon.getDirection() == 0);
			assertTrue("Got wrong coords back.", 
					polygon.coordinates[0].latitude == 0 &&
					polygon.coordinates[0].longitude == 0);
			assertTrue("Got wrong coords back.", 
					polygon.coordinates[1].latitude == 0 &&
					polygon.coordinates[1].longitude == 10);
			assertTrue("Got wrong coords back.", 
					polygon.coordinates[2].latitude == 10 &&
					polygon.coordinates[2].longitude == 0);
		} catch (Exception e) {
			fail("Should NOT get Exception.");
		}
		
		// This triangle already reaches latitude 90 and longitude 179.9999. Under the shift rule
		// above, moving it by 85 percent of its 90-degree latitude span (76.5) puts a vertex at
		// 166.5. The case passes only when move throws MapException and the vertices stay
		// unchanged.
		try{
			ConnectionContext cc1 = new ConnectionContext(0, 0, 0);
			ConnectionContext cc2 = new ConnectionContext(90, 0, 0);
			ConnectionContext cc3 = new ConnectionContext(0, 179.9999, 0);
			
			polygon = new Polygon(new ConnectionContext[] {cc1, cc2, cc3}, 0);
			polygon.move (1, 85);
						
			fail("should not get exception");
		}catch (MapException nas) {
			assertTrue("Got wrong coords back.", 
					polygon.coordinates[0].latitude == 0 &&
					polygon.coordinates[0].longitude == 0);
			assertTrue("Got wrong coords back.", 
					polygon.coordinates[1].latitude == 90 &&
					polygon.coordinates[1].longitude == 0);
			assertTrue("Got wrong coords back.", 
					polygon.coordinates[2].latitude == 0 &&
					polygon.coordinates[2].longitude == 179.9999);
		}catch(Exception e){
			fail("wrong exception");
		}
		
	}


	/**
	 * Contains no assertions, so the case registered for it in suite checks nothing.
	 */
	public void testRescale() {
	}
	
	/**
	 * moveCenterTo shifts the triangle so the midpoint of its bounding box lands on the target.
	 * The corners (0,0), (10,0) and (0,10) have box centre (5,5), so moving to (-5,-5) shifts
	 * every vertex by -10 on both axes, as asserted.
	 */
	public void testCenterOn() {	
		try {
			ConnectionContext cc1 = new ConnectionContext(0, 0, 0);
			ConnectionContext cc2 = new ConnectionContext(10, 0, 0);
			ConnectionContext cc3 = new ConnectionContext(0, 10, 0);
			
			Polygon polygon = new Polygon(new ConnectionContext[] {cc1, cc2, cc3}, 0);
			polygon.moveCenterTo(new ConnectionContext(-5, -5, 0));
			
			assertTrue("Got wrong coords back.", 
					 polygon.coordinates[0].latitude == -10 && 
					polygon.coordinates[0].longitude == -10);
			assertTrue("Got wrong coords back.", 
							polygon.coordinates[1].latitude == 0 &&
							polygon.coordinates[1].longitude == -10);
			assertTrue("Got wrong coords back.", 
							polygon.coordinates[2].latitude == -10 &&
							polygon.coordinates[2].longitude == 0);
			
		} catch (Exception e) {
			fail("Should not get Exception." + e);
		}
		// Declared outside the try so the MapException handler can inspect the polygon built
		// before the failing call.
		Polygon polygon = null;
		try{
			ConnectionContext cc1 = new ConnectionContext(0, 0, 0);
			ConnectionContext cc2 = new ConnectionContext(10, 0, 0);
			ConnectionContext cc3 = new ConnectionContext(0, 10, 0);
			
			polygon = new Polygon(new ConnectionContext[] {cc1, cc2, cc3}, 0);
			// Centring on latitude 89 shifts by +84 and would carry the vertex at latitude 10 to
			// 94, past 90. The call must throw MapException and leave all three vertices as built.
			polygon.moveCenterTo(new ConnectionContext(89, 0, 0));
									
			fail("Should get Exception.");
		}catch (MapException nas) {
			assertTrue("Got wrong coords back.", 
							polygon.coordinates[0].latitude == 0 &&
							polygon.coordinates[0].longitude == 0);
			assertTrue("Got wrong coords back.", 
							polygon.coordinates[1].latitude == 10 &&
							polygon.coordinates[1].longitude == 0);
			assertTrue("Got wrong coords back.", 
							polygon.coordinates[2].latitude == 0 &&
							polygon.coordinates[2].longitude == 10);
		}catch(Exception e){
			fail("Wrong Exception." + e);
		}
	}
}
