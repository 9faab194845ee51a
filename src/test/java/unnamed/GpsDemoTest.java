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
        long end = System.currentTimeMillis() + 10000;
        GpsFix fix = gps.getLocation();
        while (fix.coord.easting > 666780 && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            fix = gps.getLocation();
        }
        assertEquals("two steps of 10 m west", 666780, fix.coord.easting);
        assertEquals(3549800, fix.coord.northing);
        assertEquals(36, fix.coord.getZone());
        assertEquals("heading west", 270.0, fix.azimuth, 0.0);
        assertEquals(10, fix.speed);
        gps.stopDemo();
        assertTrue("stopped", !gps.isDemoRunning());
    }
}
