/*
 * Unit tests for CircleViewport, a circular map area built from a center ConnectionContext, an
 * integer radius and a float direction. suite() registers each test method under its name with a
 * TestInvoker that casts the runner's TestCase back to this class, so each registered test runs on
 * its own new instance. Each test builds fresh viewports, mostly centred at the origin. It calls
 * one operation (construction, isInside, move, setLevel or moveCenterTo) and reads back the public
 * center and radius fields. setUp and tearDown do nothing, so no state is carried from one test to
 * the next.
 */
package test293classes;

import unnamed.TestInvoker;
import unnamed.CircleViewport;
import unnamed.TestCase;
import unnamed.MapException;
import unnamed.Test;
import unnamed.ConnectionContext;
import unnamed.TestSuite;

public class TestCircleGeographicArea extends TestCase
{
    public TestCircleGeographicArea() {
        super();
    }

    /**
     * Used by suite(): methodName labels the test and testMethod is the callback the runner hands
     * this instance to, which then calls the named method.
     */
    public TestCircleGeographicArea(String methodName, TestInvoker testMethod) {
        super(methodName, testMethod);
    }

    /**
     * The suite is built by hand, so a new test method needs its own addTest entry here to run
     * through this suite. The name string only labels the test; the anonymous invoker does the
     * dispatch.
     */
    public Test suite() {
        TestSuite suite = new TestSuite();

        suite.addTest(new TestCircleGeographicArea("testConstructor", new TestInvoker() {
            public final void run(TestCase tc) {
                ((TestCircleGeographicArea)tc).testConstructor();
            }}));

        suite.addTest(new TestCircleGeographicArea("testContainsCoordinates", new TestInvoker() {
            public final void run(TestCase tc) {
                ((TestCircleGeographicArea)tc).testContainsCoordinates();
            }}));

        suite.addTest(new TestCircleGeographicArea("testPan", new TestInvoker() {
            public final void run(TestCase tc) {
                ((TestCircleGeographicArea)tc).testPan();
            }}));

        suite.addTest(new TestCircleGeographicArea("testRescale", new TestInvoker() {
            public final void run(TestCase tc) {
                ((TestCircleGeographicArea)tc).testRescale();
            }}));

        suite.addTest(new TestCircleGeographicArea("testCenterOn", new TestInvoker() {
            public final void run(TestCase tc) {
                ((TestCircleGeographicArea)tc).testCenterOn();
            }}));

        return suite;
    }

    //-------------------------------------------------------------------------

    public void tearDown()  { }

    /**
     * There is no shared fixture: every case creates its own ConnectionContext and CircleViewport.
     */
    public void setUp() {
    }

    //-------------------------------------------------------------------------

    public void testConstructor() {
        // These locals are reassigned inside each try block, so every case starts from a freshly
        // constructed viewport.
        CircleViewport area;
        ConnectionContext centerPoint;
        int radius;
        float direction;

        // Cases which should work:

        try {
            // Valid case: center at latitude 37, longitude 122, radius 1000 and direction 0. The
            // asserts read center and radius back through public fields and the direction through
            // the static getDirection().
            centerPoint = new ConnectionContext(37.0, 122.0, 0.0f);
            radius = 1000; // 1K
            direction = 0.0f;
            area = new CircleViewport(centerPoint,radius,direction);

            assertTrue("Got wrong center point back.",
                area.center.latitude == 37.0 &&
                area.center.longitude == 122.0);
            assertTrue("Got wrong radius back.", area.radius == radius);
            assertTrue("Got wrong direction back.",
                CircleViewport.getDirection() == direction);
        } catch (Exception e) {
            // Any exception, checked or not, fails this valid case, and the message carries the
            // exception's text.
            fail("Should not get Exception." + e);
        }

        //---------------------------------------------------------------------

        // Cases which should result in a MapException.

        try {
            centerPoint = new ConnectionContext(37.0, 122.0, 0.0f);
            radius = 1000; // 1K
            // The constructor is expected to reject a direction of 100 with MapException; reaching
            // fail() means it accepted the value.
            direction = 100.0f;     // Bogus direction
            area = new CircleViewport(centerPoint,radius,direction);
            fail("Should get Exception.");
        } catch (MapException nde) {
        } catch (Exception e) {
            // Any exception type other than MapException counts as a failure, so the constructor
            // must report bad input with that type specifically.
            fail("Wrong Exception." + e);
        }


        try {
            centerPoint = new ConnectionContext(0.0, 0.0, 0.0f);
            // The cast truncates the double literal 365440216.6646733 to the int 365440216, and
            // adding 1000 gives a radius of 365441216, which the constructor is expected to
            // reject.
            radius = (int) 3.654402166646733E08 + 1000;
            direction = 0;
            area = new CircleViewport(centerPoint,radius,direction);
            fail("Should get Exception.");
        } catch(MapException nde) {
        } catch (Exception e) {
            fail("Wrong Exception." + e);
        }



        try {
            // A center at latitude 89.99999 with radius 1000 must also raise MapException;
            // testCenterOn expects moveCenterTo to refuse the same latitude.
            centerPoint = new ConnectionContext(89.99999, 0.0, 0.0f);
            radius = 1000; // 1K
            direction = 0;
            area = new CircleViewport(centerPoint,radius,direction);
            area = null;
            fail("Should get Exception.");
        } catch(MapException nde) {
        } catch (Exception e) {
            fail("Wrong Exception." + e);
        }
    }

    //-------------------------------------------------------------------------

    public void testContainsCoordinates() {
        CircleViewport area;
        ConnectionContext centerPoint;
        int radius;
        float direction;

        //---------------------------------------------------------------------

        // Cases which should return true.  The input coordinates are immediately around the
        // radius, and the calculation can be inaccurate, so these possibly will have to change.

        try {
            // The probe lies on the equator at longitude 0.008974172502395957 and must count as
            // inside a radius of 1000 around the origin. The false case below uses a slightly
            // larger longitude.
            centerPoint = new ConnectionContext(0.0, 0.0, 0.0f); // center
            radius = 1000; // 1K
            direction = 0.0f;
            area = new CircleViewport(centerPoint,radius,direction);


            assertTrue("Should be contained.", area.isInside(
                new ConnectionContext(0.0, 0.008974172502395957, 0.0f)));
        } catch (Exception e) {
            fail("Should not get Exception." + e);
        }

        //---------------------------------------------------------------------

        // Cases which should return false

        try {
            centerPoint = new ConnectionContext(0.0, 0.0, 0.0f); // center
            radius = 1000; // 1K
            direction = 0.0f;
            area = new CircleViewport(centerPoint,radius,direction);

            // Same viewport, with the probe moved east to longitude 0.008992138813712065, which
            // must fall outside. The two cases bracket the circle's eastern edge on the equator,
            // so a change to the distance calculation can flip either one.
            assertTrue("Should NOT be contained.", area.isInside(
                new ConnectionContext(0.0, 0.008992138813712065, 0.0f)) == false);
        } catch (Exception e) {
            fail("Should not get Exception." + e);
        }
    }

    //-------------------------------------------------------------------------

    public void testPan() {
        CircleViewport area;
        ConnectionContext centerPoint;
        int radius;
        float direction;

        //---------------------------------------------------------------------

        try {
            centerPoint = new ConnectionContext(0.0, 0.0, 0.0f); // center
            radius = 1000; // 1K
            direction = 0.0f;
            area = new CircleViewport(centerPoint, radius, direction);

            // A move distance of 100 is expected to shift the center by expectedOffset degrees on
            // each axis it affects. The asserts compare doubles with exact ==, so any change in
            // the rounding of move's arithmetic breaks them.
            int distance = 100;
            // Expected shift of the center in degrees.
            double expectedOffset = 0.008983155658054012;

            // Code 4 is left: only longitude changes, becoming the negative offset, and latitude
            // stays 0.
            area.move(4, distance); // left

            assertTrue("Center point not correct after panning.",
                area.center.longitude == -expectedOffset);
        } catch (Exception e) {
            fail("Should not get Exception." + e);
        }

        try {
            centerPoint = new ConnectionContext(0.0, 0.0, 0.0f); // center
            radius = 1000; // 1K
            direction = 0.0f;
            area = new CircleViewport(centerPoint, radius, direction);

            int distance = 100;
            double expectedOffset = 0.008983155658054012;

            // Code 8 is right, so longitude becomes +expectedOffset.
            area.move(8, distance); // right

            assertTrue("Center point not correct after panning.",
                area.center.longitude == expectedOffset);
        } catch (Exception e) {
            fail("Should not get Exception." + e);
        }

        try {
            centerPoint = new ConnectionContext(0.0, 0.0, 0.0f); // center
            radius = 1000; // 1K
            direction = 0.0f;
            area = new CircleViewport(centerPoint, radius, direction);

            int distance = 100;
            double expectedOffset = 0.008983155658054012;

            // Code 1 is up and raises latitude from 0 to the offset.
            area.move(1, distance); // up

            assertTrue("Center point not correct after panning.",
                area.center.latitude == expectedOffset);
        } catch (Exception e) {
            fail("Should not get Exception." + e);
        }

        try {
            centerPoint = new ConnectionContext(0.0, 0.0, 0.0f); // center
            radius = 1000; // 1K
            direction = 0.0f;
            area = new CircleViewport(centerPoint, radius, direction);

            int distance = 100;
            double expectedOffset = 0.008983155658054012;

            // Code 2 is down and lowers latitude from 0 to minus the offset.
            area.move(2, distance); // down

            assertTrue("Center point not correct after panning.",
                area.center.latitude == -expectedOffset);
        } catch (Exception e) {
            fail("Should not get Exception." + e);
        }

        try {
            centerPoint = new ConnectionContext(0.0, 0.0, 0.0f); // center
            radius = 1000; // 1K
            direction = 0.0f;
            area = new CircleViewport(centerPoint, radius, direction);

            int distance = 100;
            double expectedOffset = 0.008983155658054012;

            // Code 6 is the sum of down (2) and left (4). Both latitude and longitude are expected
            // to drop by the same offset, so one call moves the center along two axes.
            area.move(6, distance); // down and left

            double lat = area.center.latitude;
            double lon = area.center.longitude;

            assertTrue("Center point not correct after panning.",
                lat == -expectedOffset &&
                lon == -expectedOffset);
        } catch (Exception e) {
            fail("Should not get Exception." + e);
        }

        // Declared outside the try so the catch block can still inspect the viewport after move
        // throws.
        CircleViewport origArea = null;
        try {
            centerPoint = new ConnectionContext(0.0, 0.0, 0.0f); // center
            radius = 1000; // 1K
            direction = 0.0f;
            origArea = new CircleViewport(centerPoint, radius, direction);

            int distance = 0;  // Distance of zero is illegal.
            // move must throw IllegalArgumentException before changing any field, because the
            // catch block then checks that center (0,0) and radius 1000 are unchanged.
            origArea.move(2, distance);
            fail("Should get Exception.");
        } catch (IllegalArgumentException iae) {
            // Check that the area has not been changed.
            assertTrue ("Area was not intact.",
                origArea.center.latitude == 0.0 &&
                origArea.center.longitude == 0.0 &&
                origArea.radius == 1000);
        } catch (Exception e) {
            // Any other exception, including one thrown during construction, fails with a fixed
            // message.
            fail("wrong exception");
        }

        // Invalid direction.
        try {
            centerPoint = new ConnectionContext(0.0, 0.0, 0.0f); // center
            radius = 1000; // 1K
            direction = 0.0f;
            area = new CircleViewport(centerPoint, radius, direction);

            int distance = 50;
            // Code 3 is the sum of up (1) and down (2). move is expected neither to throw nor to
            // change center or radius.
            area.move(3, distance);
            // Check that the area has not been changed.
            assertTrue ("Area was not intact.",
                area.center.latitude == 0.0 &&
                area.center.longitude == 0.0 &&
                area.radius == radius);
        } catch (Exception e) {
            fail("Should not get exception");
        }
    }

    //-------------------------------------------------------------------------

    public void testRescale() {
        CircleViewport area;
        ConnectionContext centerPoint;
        int radius;
        float direction;

        //---------------------------------------------------------------------

        // The scale factor is a percentage of the current radius.

        try {
            centerPoint = new ConnectionContext(0.0, 0.0, 0.0f); // center
            radius = 1000; // 1K
            direction = 0.0f;
            area = new CircleViewport(centerPoint, radius, direction);

            // setLevel(100) is expected to leave the radius at 1000, that is 100 percent of its
            // current value.
            int scaleAmount = 100;
            area.setLevel(scaleAmount);

            assertTrue("Radius was not intact.", area.radius == radius);
        } catch (Exception e) {
            fail("Should not get exception");
        }

        try {
            centerPoint = new ConnectionContext(0.0, 0.0, 0.0f); // center
            radius = 1000; // 1K
            direction = 0.0f;
            area = new CircleViewport(centerPoint, radius, direction);

            int scaleFactorInt = 10;
            // With 10 the radius becomes 1000 / 10 = 100, which is also 10 percent of 1000.
            area.setLevel(scaleFactorInt);

            assertTrue("Radius was not correct.", area.radius == radius / scaleFactorInt);
        } catch (Exception e) {
            fail("Should not get exception");
        }

        try {
            centerPoint = new ConnectionContext(0.0, 0.0, 0.0f); // center
            radius = 1000; // 1K
            direction = 0.0f;
            area = new CircleViewport(centerPoint, radius, direction);

            int scaleFactorInt = 200;
            area.setLevel(scaleFactorInt);

            // 200 percent: 1000 * 200 / 100 = 2000. The multiplication runs first in int
            // arithmetic, so no fraction is lost before the division.
            assertTrue("Radius was not correct.", area.radius == radius * scaleFactorInt / 100);
        } catch (Exception e) {
            fail("Should not get exception");
        }
    }

    //-------------------------------------------------------------------------

    public void testCenterOn() {
        CircleViewport area;
        ConnectionContext centerPoint;
        int radius;
        float direction;

        //---------------------------------------------------------------------

        try {
            centerPoint = new ConnectionContext(0.0, 0.0, 0.0f); // center
            radius = 1000; // 1K
            direction = 0.0f;
            area = new CircleViewport(centerPoint, radius, direction);

            // moveCenterTo is expected to replace the center with this point while leaving the
            // radius alone. The assert compares latitude 10, longitude 0 and radius 1000 exactly.
            ConnectionContext expectedCenter = new ConnectionContext(10.0, 0.0, 0.0f);
            area.moveCenterTo(expectedCenter);

            assertTrue("Center point not correct after panning.",
                area.center.latitude == 10.0 &&
                area.center.longitude == 0.0 &&
                area.radius == radius);
        } catch (Exception e) {
            fail("Should not get Exception." + e);
        }

        try {
            centerPoint = new ConnectionContext(0.0, 0.0, 0.0f); // center
            radius = 1000; // 1K
            direction = 0.0f;
            area = new CircleViewport(centerPoint, radius, direction);

            ConnectionContext expectedCenter = 
                new ConnectionContext(89.99999, 0.0, 0.0f);
            // Moving the center to latitude 89.99999 with radius 1000 is expected to throw
            // MapException, like the constructor case that uses the same point.
            area.moveCenterTo(expectedCenter);

            fail("Should get exception.");
        } catch(MapException nde) {
        } catch (Exception e) {
            fail("Wrong Exception." + e);
        }
    }
}
