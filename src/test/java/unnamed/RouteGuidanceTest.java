package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Turn-by-turn guidance (jobs 18, 20): "Demo" asks the stand-in for the navigation route (RQRO, id 36), 118 starts
 * RouteGuide and the demo drive along the route's points (retryQuery), the arrows screen 1112 counts the distance to
 * the next turn down, names the next street and ends with the arrival; a position off the route asks for a new route.
 */
public class RouteGuidanceTest {

    @BeforeClass
    public static void start() throws Exception {
        Phone.startAtMainMenu();
    }

    @After
    public void restart() throws Exception {
        Phone.choose(13);
    }

    /** Demo (102) → 118 → arrows 1112, the drive at 50 m/s (key 3 = command 21, +5 m/s each). */
    private static void demo() throws Exception {
        Phone.goTo(102, 1112);
        for (int i = 0; i < 8; i++) {
            Phone.choose(21);
        }
    }

    @Test
    public void theDemoDriveCountsDownToTheTurnAndArrives() throws Exception {
        RouteUser.plan("Dizengoff", "117", "Rothschild", "80");
        demo();
        MapDataSet route = RouteUser.app().lastResult;
        assertNotNull(route);
        // the navigation answer: polyline from the origin, one step per street from its first point, arrival last
        UtmPosition[] points = route.sections;
        Choice[] steps = route.streets;
        assertEquals(3, steps.length);
        assertEquals(0, steps[0].position);
        assertEquals("Dizengoff", steps[0].name);
        assertEquals("Rothschild", steps[1].name);
        assertEquals(1, steps[1].type);
        assertEquals(51, steps[1].direction);
        assertEquals(Choice.ARRIVAL, steps[2].type);
        assertEquals(points.length - 2, steps[2].position);
        for (int k = 0; k < 2; k++) {
            assertEquals("maneuver point of step " + k, points[steps[k].position].toString(), steps[k].location.toString());
        }
        assertEquals(points[points.length - 1].toString(), steps[2].location.toString());

        assertEquals("To Rothschild", RouteUser.waitLabel(1002, l -> "To Rothschild".equals(l), 10000));
        // the distance to the next maneuver, seen while driving
        RouteUser.waitLabel(1006, l -> l != null && l.endsWith(" meters"), 10000);
        List<Integer> seen = new ArrayList<Integer>();
        String arrival = LocalizedStrings.getInstance().get("Arrival");
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end && !"".equals(SearchSteps.label(1006))) {
            String d = SearchSteps.label(1006);
            if (d != null && d.endsWith(" meters")) {
                Integer m = Integer.valueOf(d.substring(0, d.indexOf(' ')));
                if (seen.isEmpty() || !seen.get(seen.size() - 1).equals(m)) {
                    seen.add(m);
                }
            }
            Thread.sleep(20);
        }
        assertTrue("counted down: " + seen, seen.size() >= 3);
        // it counts down to each maneuver and starts again only when one is passed (the route has two before arrival)
        int restarts = 0;
        for (int i = 1; i < seen.size(); i++) {
            if (seen.get(i) > seen.get(i - 1)) {
                restarts++;
            }
        }
        assertTrue("counted down: " + seen, restarts <= 2);
        assertEquals(arrival, SearchSteps.label(1002));
        assertEquals("", SearchSteps.label(1005));
        assertFalse("the demo drive stops at the arrival", RouteUser.app().isRunning());

        // the voice prompts: the stand-in's pack, unpacked into the record store, one file per clip id
        long unpacked = System.currentTimeMillis() + 10000;
        while (StorageManager.getInstance().loadSound("250.mp3") == null && System.currentTimeMillis() < unpacked) {
            Thread.sleep(50);
        }
        assertEquals("RIFF", new String(read(StorageManager.getInstance().loadSound("250.mp3")), 0, 4, "US-ASCII"));
        assertNotNull(StorageManager.getInstance().loadSound("212.mp3"));
    }

    private static byte[] read(java.io.InputStream in) throws java.io.IOException {
        byte[] b = new byte[4];
        assertEquals(4, in.read(b));
        return b;
    }

    @Test
    public void aPositionOffTheRouteAsksForANewRouteFromThere() throws Exception {
        RouteUser.plan("Dizengoff", "117", "Ben Yehuda", "187");
        demo();
        MapDataSet first = RouteUser.app().lastResult;
        String destination = RouteUser.app().defaultParams.location.toString();
        RouteUser.waitLabel(1002, l -> l != null && l.startsWith("To "), 10000);
        // the jitter driver (command 10) moves the next fix 1 km west and south: off the route twice = off route
        UtmPosition at = null;
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end && (RouteUser.app().lastResult == first || RouteUser.app().lastResult == null)) {
            UtmPosition now = RouteUser.app().getRoutePoint();
            Phone.choose(10);
            Thread.sleep(1100);
            if (at == null) {
                at = now;
            }
        }
        MapDataSet second = RouteUser.app().lastResult;
        assertTrue("a new route", second != null && second != first);
        UtmPosition from = RouteUser.app().lastParams.location;
        assertTrue("asked from the position off the route: " + from + " (driving near " + at + ")",
                from.distanceTo(new UtmPosition(at.easting - 1000, at.northing - 1000, (byte) 36, false)) < 400);
        assertTrue("the new route starts at the road nearest to it: " + second.sections[0],
                second.sections[0].distanceTo(from) < 600);
        assertEquals("the same destination", destination, RouteUser.app().defaultParams.location.toString());
        assertEquals(destination, second.sections[second.sections.length - 1].toString());
    }
}
