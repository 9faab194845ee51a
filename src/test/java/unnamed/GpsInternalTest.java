package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;

/**
 * The phone's own GPS (JAD as shipped: gps-type 2): at the start the program picks LnInternalLocationProvider
 * through LocationManager, and the GPS statistics show the fixes of the JSR-179 stand-in playing
 * stubs/gps/track.nmea: a fix, the track's course and the fix's UTC time, no HDOP (the provider gives none).
 */
public class GpsInternalTest {

    @Test
    public void statisticsShowTheInternalGpsFixes() throws Exception {
        // the track from its second street on (Arlozorov, east: course 90), as the stand-in plays it
        List<String> lines = Files.readAllLines(Paths.get("stubs/gps/track.nmea"));
        File track = File.createTempFile("track", ".nmea");
        track.deleteOnExit();
        Files.write(track.toPath(), lines.subList(203, lines.size()));
        System.setProperty("location.track", track.getPath());
        Phone.startAtMainMenu();
        Phone.goTo(6, 116);
        assertEquals("no Bluetooth scan on this phone", null, Phone.label(63));
        Phone.goTo(68, 1166);
        final String latitude = Phone.waitLabel(2, "Lat: 32.08");
        assertEquals("Fix: 1", Phone.label(1));
        assertEquals("Course: 90", Phone.waitLabel(6, l -> l.length() > 8, 5000));
        assertEquals("HDOP: ", Phone.label(7));
        // the stand-in stamps each fix with the time it is given (UTC time of day h:mm:ss.mmm)
        String utc = Phone.label(8);
        assertTrue(utc, utc.matches("UTC: \\d+:\\d\\d:\\d\\d\\.\\d+"));
        String[] t = utc.substring(5).split("[:.]");
        long age = System.currentTimeMillis() / 1000 - (Integer.parseInt(t[0]) * 3600 + Integer.parseInt(t[1]) * 60 + Integer.parseInt(t[2]));
        assertTrue(utc + " is now", (age % 86400 + 86400) % 86400 <= 5);
        assertNotEquals("the next fix moves on", latitude, Phone.waitLabel(2, l -> !latitude.equals(l), 3000));
        GpsFix fix = Phone.app().getGpsFix();
        assertEquals("UTM zone of Tel Aviv", 36, fix.coord.getZone());
        // on the loop of the track (stubs/server/data/city.txt streets), projected 1.5 s ahead at most
        assertTrue("easting " + fix.coord.easting, fix.coord.easting >= 664870 && fix.coord.easting <= 666830);
        assertTrue("northing " + fix.coord.northing, fix.coord.northing >= 3549770 && fix.coord.northing <= 3551030);
    }
}
