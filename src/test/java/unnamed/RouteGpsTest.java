package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

/**
 * Navigation from the GPS position with the phone's own GPS playing stubs/gps/track.nmea (north on
 * HaYarkon from Frishman): Navigate asks the stand-in for the route from the fix, 118 asks to confirm, Continue starts
 * RouteGuide on the GPS fixes and the arrows screen counts the distance down as the fixes come.
 */
public class RouteGpsTest {

    @Test
    public void navigateFromTheGpsPositionIsGuidedByTheFixes() throws Exception {
        System.setProperty("location.track", "stubs/gps/track.nmea");
        Phone.startAtMainMenu();
        Phone.goTo(34, 112);
        Phone.goTo(3, 1121);
        Phone.waitUntil(() -> Phone.app().getGpsStatus() == 2, 10000);
        assertEquals("a GPS fix", 2, Phone.app().getGpsStatus());
        Phone.pick(105, LocalizedStrings.getInstance().get("GPSPos"));
        assertEquals(LocalizedStrings.getInstance().get("GPSPos"), Phone.label(105));
        Phone.pickAddress(106, "HaYarkon", "200");
        Phone.goTo(107, 118);
        Phone.waitLabel(307, l -> l != null, 15000);
        UtmPosition from = Phone.app().lastResult.sections[0];
        assertTrue("from the fix on HaYarkon: " + from, Math.abs(from.easting - 664900) <= 1 && from.northing > 3549700);
        Phone.goTo(307, 1112);
        assertEquals("Arrival is the next maneuver on HaYarkon", LocalizedStrings.getInstance().get("Arrival"),
                Phone.waitLabel(1002, l -> LocalizedStrings.getInstance().get("Arrival").equals(l), 10000));
        List<Integer> seen = Phone.distances(4, 6000);
        assertTrue("distance to the arrival as the fixes come: " + seen, seen.size() >= 3);
        // the fixes are projected ahead between two fixes, so a value may step back a little: overall it counts down
        assertTrue("counts down: " + seen, seen.get(seen.size() - 1) < seen.get(0) - 20);
    }
}
