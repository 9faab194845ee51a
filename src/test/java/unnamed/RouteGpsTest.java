package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Navigation from the GPS position (jobs 16, 18, 20) with the phone's own GPS playing stubs/gps/track.nmea (north on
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
        long end = System.currentTimeMillis() + 10000;
        while (RouteUser.app().getCurrentZoom() != 2 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals("a GPS fix", 2, RouteUser.app().getCurrentZoom());
        Phone.pick(105, LocalizedStrings.getInstance().get("GPSPos"));
        assertEquals(LocalizedStrings.getInstance().get("GPSPos"), SearchSteps.label(105));
        RouteUser.pickAddress(106, "HaYarkon", "200");
        Phone.goTo(107, 118);
        RouteUser.waitLabel(307, l -> l != null, 15000);
        UtmPosition from = RouteUser.app().lastResult.sections[0];
        assertTrue("from the fix on HaYarkon: " + from, Math.abs(from.easting - 664900) <= 1 && from.northing > 3549700);
        Phone.goTo(307, 1112);
        assertEquals("Arrival is the next maneuver on HaYarkon", LocalizedStrings.getInstance().get("Arrival"),
                RouteUser.waitLabel(1002, l -> LocalizedStrings.getInstance().get("Arrival").equals(l), 10000));
        List<String> seen = new ArrayList<String>();
        end = System.currentTimeMillis() + 6000;
        while (System.currentTimeMillis() < end && seen.size() < 4) {
            String d = SearchSteps.label(1006);
            if (d != null && d.endsWith(" meters") && (seen.isEmpty() || !seen.get(seen.size() - 1).equals(d))) {
                seen.add(d);
            }
            Thread.sleep(20);
        }
        assertTrue("distance to the arrival as the fixes come: " + seen, seen.size() >= 3);
        // the fixes are projected ahead between two fixes, so a value may step back a little: overall it counts down
        int first = Integer.parseInt(seen.get(0).substring(0, seen.get(0).indexOf(' ')));
        int last = Integer.parseInt(seen.get(seen.size() - 1).substring(0, seen.get(seen.size() - 1).indexOf(' ')));
        assertTrue("counts down: " + seen, last < first - 20);
    }
}
