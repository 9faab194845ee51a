package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The phone's own GPS (JAD as shipped: gps-type 2): at the start the program picks LnInternalLocationProvider
 * through LocationManager, and the GPS statistics (job 28) show the fixes of the JSR-179 stand-in playing
 * stubs/gps/track.nmea.
 */
public class GpsInternalTest {

    @Test
    public void statisticsShowTheInternalGpsFixes() throws Exception {
        System.setProperty("location.track", "stubs/gps/track.nmea");
        Phone.startAtMainMenu();
        Phone.goTo(6, 116);
        assertEquals("no Bluetooth scan on this phone", null, SearchSteps.label(63));
        Phone.goTo(68, 1166);
        String latitude = GpsBluetoothTest.waitForLabel(2, "Lat:  ", 5000);
        assertNotNull("a latitude", latitude);
        assertTrue(latitude, latitude.startsWith("Lat: 32.07"));
        assertNotNull("the next fix moves on", GpsBluetoothTest.waitForLabel(2, latitude, 3000));
        GpsFix fix = Phone.screens().app.getRouteInfo();
        assertEquals("UTM zone of Tel Aviv", 36, fix.coord.getZone());
        // on the loop of the track (stubs/server/data/city.txt streets), projected 1.5 s ahead at most
        assertTrue("easting " + fix.coord.easting, fix.coord.easting >= 664870 && fix.coord.easting <= 666830);
        assertTrue("northing " + fix.coord.northing, fix.coord.northing >= 3549770 && fix.coord.northing <= 3551030);
    }
}
