package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The demo GPS: LocationManager plays a route through LnDemoLocationProvider, one step of its speed a second. */
public class GpsDemoTest {

    @Test
    public void demoFixMovesAlongTheRoute() throws Exception {
        LocationManager gps = new LocationManager();
        // Frishman from Ibn Gabirol west past Dizengoff to HaYarkon (stubs/server/data/city.txt)
        UtmPosition[] route = {new UtmPosition(666800, 3549800, (byte) 36, false),
            new UtmPosition(666100, 3549800, (byte) 36, false), new UtmPosition(664900, 3549800, (byte) 36, false)};
        gps.startDemo(route, 10);
        assertTrue("demo running", gps.isDemoRunning());
        assertEquals("demo status", 3, gps.getStatus());
        assertEquals("at the route's start", 666800, gps.getLocation().coord.easting);
        GpsFix fix = nextFix(gps, 666800);
        GpsFix next = nextFix(gps, fix.coord.easting);
        assertTrue("moves on west: " + fix.coord + ", " + next.coord, next.coord.easting < fix.coord.easting);
        assertEquals("along Frishman in steps of 10 m", 0, (666800 - next.coord.easting) % 10);
        assertEquals(3549800, next.coord.northing);
        assertEquals(36, next.coord.getZone());
        assertEquals("heading west", 270.0, next.azimuth, 0.0);
        assertEquals(10, next.speed);
        gps.stopDemo();
        assertTrue("stopped", !gps.isDemoRunning());
        // a leg mostly east (1000 m east, 100 m north): the course is its bearing, 84 degrees
        gps.startDemo(new UtmPosition[] {new UtmPosition(666100, 3549800, (byte) 36, false),
            new UtmPosition(667100, 3549900, (byte) 36, false), new UtmPosition(668100, 3550000, (byte) 36, false)}, 10);
        assertEquals(84.0, nextFix(gps, 666100).azimuth, 0.0);
        gps.stopDemo();
    }

    /** waits for the demo's next step: the first fix whose easting differs from this one */
    private static GpsFix nextFix(LocationManager gps, int easting) throws InterruptedException {
        GpsFix[] fix = new GpsFix[1];
        assertTrue("a step within 5 s", Phone.waitUntil(() -> (fix[0] = gps.getLocation()).coord.easting != easting, 5000));
        return fix[0];
    }
}
