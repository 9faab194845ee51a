package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.function.Predicate;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Route planning: route menu, origin and destination picked by address, the instruction list with the
 * stand-in's distance and time, route settings (shortest / fastest, saved), stepping along the route on the map, paging,
 * and "route not found".
 */
public class RoutePlanTest {

    @BeforeClass
    public static void start() throws Exception {
        Phone.startAtMainMenu();
    }

    private static final Predicate<String> DISTANCE_SHOWN = l -> l != null && l.indexOf("km") >= 0;

    @Test
    public void planBetweenTwoAddressesShowsTheInstructionsAndTheSettingChangesTheRoute() throws Exception {
        Phone.choose(301);
        Phone.goTo(34, 112);
        assertEquals("Plan Route", Phone.label(3));
        assertNotNull("route settings button", Phone.label(33));
        Phone.plan("Dizengoff", "117", "Ben Yehuda", "187");
        assertEquals("Dizengoff 117,  Tel Aviv, Israel", Phone.label(105));
        assertEquals("Ben Yehuda 187,  Tel Aviv, Israel", Phone.label(106));

        // the first run's route type is "fastest": Rothschild, Ibn Gabirol, Arlozorov
        Phone.goTo(108, 113);
        String total = Phone.waitLabel(62, DISTANCE_SHOWN, 15000);
        assertEquals("Distance:  4.8 km\nTime:  5  min", total);
        assertFirstInstructions(new String[] {"Drive along Dizengoff - 67 m", "Turn right onto Sderot Rothschild - 905 m",
                "Turn left onto Ibn Gabirol - 2300 m", "Turn left onto Arlozorov - 1400 m", "Turn left onto Ben Yehuda - 109 m"});

        // route settings: shortest, applied and saved
        Phone.goTo(300, 1121);
        Phone.goTo(111, 1122);
        Phone.pick(55, "Shortest");
        Phone.choose(58);
        assertEquals(0, Phone.app().settings.routeType);
        assertEquals("kept in the record store", 0, StorageManager.getInstance().loadAppConfig(new UserSettings()).routeType);

        Phone.goTo(300, 1121);
        Phone.goTo(108, 113);
        total = Phone.waitLabel(62, l -> l != null && l.indexOf("3.4 km") >= 0, 15000);
        assertEquals("Distance:  3.4 km\nTime:  6  min", total);
        assertFirstInstructions(new String[] {"Drive along Dizengoff - 1740 m", "Turn left onto Frishman - 700 m",
                "Turn right onto Ben Yehuda - 991 m", "Arrive at the destination on Ben Yehuda"});

        // the route on the map (Map, Road Map): star steps along its points and asks for the tiles where they lie
        Phone.goTo(5041, 1100);
        MapView2 view = Phone.app().mapView;
        MapViewTest.waitForTiles(view, Phone.app().getScale());
        int asked = Phone.requests("RQMA").size();
        int north = view.getCenter().northing;
        for (int i = 0; i < 3; i++) {
            Phone.key('*');
        }
        assertTrue("the tiles of the new centre asked for", Phone.waitUntil(() -> Phone.requests("RQMA").size() > asked, 10000));
        assertTrue("the centre moved along the route", view.getCenter().northing > north + 700);
    }

    /**
     * The instruction rows shown on the first page (collapsed: the instructions, "+n. text", numbered over all rows
     * with the hidden detail rows) begin with these instructions, at least the first two of them.
     */
    private static void assertFirstInstructions(String[] expected) {
        String[] shown = Phone.rows().split("\n");
        assertTrue(Phone.rows(), shown.length >= 2 && shown[0].equals("+1. " + expected[0]));
        for (int i = 0; i < shown.length; i++) {
            assertTrue(Phone.rows(), shown[i].matches("\\+\\d+\\. .*"));
            assertEquals(Phone.rows(), expected[i], shown[i].substring(shown[i].indexOf(". ") + 2));
        }
    }

    @Test
    public void theInstructionListPagesByNineRows() throws Exception {
        Phone.plan("Ibn Gabirol", "1", "Ben Yehuda", "187");
        Phone.goTo(108, 113);
        Phone.waitLabel(62, DISTANCE_SHOWN, 15000);
        RouteData cache = Phone.app().cache;
        int total = cache.size;
        assertTrue("rows of the whole list: " + total, total > 9 && total <= 18);
        assertEquals(9, ((MenuOption[]) cache.items).length);
        assertNull("no previous page", Phone.label(60));
        assertNotNull("next page", Phone.label(61));
        final String first = Phone.rows();

        // the focus moves down the rows onto Next with the keys (no throw on the way), fire pages on
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream stderr = System.err;
        System.setErr(new PrintStream(err, true));
        Phone.press(61);
        System.setErr(stderr);
        assertFalse(err.toString(), err.toString().contains("Exception"));
        final String last = "+" + total + ". Arrive at the destination on Ben Yehuda\n";
        String second = Phone.waitLabel(60, l -> Phone.rows().endsWith(last), 15000);
        assertNotNull("previous page", second);
        assertEquals(9, cache.offset);
        assertEquals(total - 9, ((MenuOption[]) cache.items).length);
        assertTrue(Phone.rows(), Phone.rows().endsWith(last));
        assertTrue(Phone.rows(), Integer.parseInt(Phone.rows().substring(1, Phone.rows().indexOf('.'))) >= 10);
        assertNull("no next page", Phone.label(61));

        Phone.choose(60);
        Phone.waitLabel(500, l -> first.equals(Phone.rows()), 15000);
        assertEquals(first, Phone.rows());
        assertEquals(0, cache.offset);

        // Back, the right soft key, still leaves the list after an arrow key moved the focus
        Phone.key(-2);
        Phone.key(Screen.rightKeyCode);
        assertTrue("back to 1121 (now " + Phone.screen() + ")", Phone.waitFor(1121, 15000));
    }

    @Test
    public void anUnreachableDestinationShowsTheServersReason() throws Exception {
        Phone.plan("Dizengoff", "117", "Ben Yehuda", "187");
        // the destination from the map (5001), moved east of the city's roads with the right key
        Phone.home();
        Phone.goTo(35, 110);
        Phone.goTo(5041, 1100);
        for (int i = 0; i < 40 && Phone.app().mapView.getCenter().easting < 671000; i++) {
            Phone.key(-4);
        }
        Phone.goTo(5001, 1121);
        Phone.goTo(108, 113);
        String reason = Phone.waitLabel(63, l -> l != null, 15000);
        assertTrue(reason, reason.startsWith("No route was found"));
        assertNull(Phone.label(500));
    }
}
