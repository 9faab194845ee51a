package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Turn-by-turn guidance: "Demo" asks the stand-in for the navigation route (RQRO, id 36), 118 starts
 * RouteGuide and the demo drive along the route's points (startRouteDemo), the arrows screen 1112 counts the distance to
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
        Phone.plan("Dizengoff", "117", "Rothschild", "80");
        demo();
        MapDataSet route = Phone.app().lastResult;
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

        assertEquals("To Rothschild", Phone.waitLabel(1002, l -> "To Rothschild".equals(l), 10000));
        // the distance to the next maneuver, seen while driving
        Phone.waitLabel(1006, l -> l != null && l.endsWith(" meters"), 10000);
        List<Integer> seen = Phone.distances(Integer.MAX_VALUE, 15000);
        assertTrue("counted down: " + seen, seen.size() >= 3);
        // it counts down to each maneuver and starts again only when one is passed (the route has two before arrival)
        int restarts = 0;
        for (int i = 1; i < seen.size(); i++) {
            if (seen.get(i) > seen.get(i - 1)) {
                restarts++;
            }
        }
        assertTrue("counted down: " + seen, restarts <= 2);
        assertEquals(LocalizedStrings.getInstance().get("Arrival"), Phone.label(1002));
        assertEquals("", Phone.label(1005));
        assertFalse("the demo drive stops at the arrival", Phone.app().isRunning());

        // the voice prompts: the stand-in's pack, unpacked into the record store, one file per clip id
        Phone.waitUntil(() -> StorageManager.getInstance().loadSound("250.mp3") != null, 10000);
        byte[] riff = new byte[4];
        assertEquals(4, StorageManager.getInstance().loadSound("250.mp3").read(riff));
        assertEquals("RIFF", new String(riff, "US-ASCII"));
        assertNotNull(StorageManager.getInstance().loadSound("212.mp3"));
    }

    /** Tools → Regional settings (1161): the units picked and applied. */
    private static void units(String label) throws Exception {
        Phone.home();
        Phone.goTo(6, 116);
        Phone.goTo(61, 1161);
        Phone.pick(104, label);
        Phone.choose(106);
    }

    @Test
    public void guidanceAnnouncesAtTheDistancesOfTheUnitsPicked() throws Exception {
        units("Imperial/Mph/Fahrenheit");
        Phone.plan("Dizengoff", "117", "Rothschild", "80");
        demo();
        Phone.waitLabel(1002, l -> l != null && l.startsWith("To "), 10000);
        assertEquals("an eighth of a mile", 200, RouteGuide.nearAnnounceDistance);
        Phone.choose(13);
        units("Metric/Kph/Celsius");
        assertEquals(250, RouteGuide.nearAnnounceDistance);
    }

    @Test
    public void aPositionOffTheRouteAsksForANewRouteFromThere() throws Exception {
        Phone.plan("Dizengoff", "117", "Ben Yehuda", "187");
        demo();
        MapDataSet first = Phone.app().lastResult;
        String destination = Phone.app().defaultParams.location.toString();
        Phone.waitLabel(1002, l -> l != null && l.startsWith("To "), 10000);
        // the jitter driver (command 10) moves the next fix 1 km west and south: off the route twice = off route
        UtmPosition at = null;
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end && (Phone.app().lastResult == first || Phone.app().lastResult == null)) {
            UtmPosition now = Phone.app().getGpsPosition();
            Phone.choose(10);
            Thread.sleep(1100);
            if (at == null) {
                at = now;
            }
        }
        MapDataSet second = Phone.app().lastResult;
        assertTrue("a new route", second != null && second != first);
        UtmPosition from = Phone.app().lastParams.location;
        assertTrue("asked from the position off the route: " + from + " (driving near " + at + ")",
                from.distanceTo(new UtmPosition(at.easting - 1000, at.northing - 1000, (byte) 36, false)) < 400);
        assertTrue("the new route starts at the road nearest to it: " + second.sections[0],
                second.sections[0].distanceTo(from) < 600);
        assertEquals("the same destination", destination, Phone.app().defaultParams.location.toString());
        assertEquals(destination, second.sections[second.sections.length - 1].toString());
    }
}
