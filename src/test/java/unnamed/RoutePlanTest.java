package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Route planning (jobs 15-19): route menu, origin and destination picked by address, the instruction list with the
 * stand-in's distance and time, route settings (shortest / fastest, saved), paging, and "route not found".
 */
public class RoutePlanTest {

    @BeforeClass
    public static void start() throws Exception {
        Phone.startAtMainMenu();
    }

    private static final RouteUser.Check DISTANCE_SHOWN = l -> l != null && l.indexOf("km") >= 0;

    @Test
    public void planBetweenTwoAddressesShowsTheInstructionsAndTheSettingChangesTheRoute() throws Exception {
        Phone.choose(301);
        Phone.goTo(34, 112);
        assertEquals("Plan Route", SearchSteps.label(3));
        assertNotNull("route settings button", SearchSteps.label(33));
        RouteUser.plan("Dizengoff", "117", "Ben Yehuda", "187");
        assertEquals("Dizengoff 117,  Tel Aviv, Israel", SearchSteps.label(105));
        assertEquals("Ben Yehuda 187,  Tel Aviv, Israel", SearchSteps.label(106));

        // the first run's route type is "fastest": Rothschild, Ibn Gabirol, Arlozorov
        Phone.goTo(108, 113);
        String total = RouteUser.waitLabel(62, DISTANCE_SHOWN, 15000);
        assertEquals("Distance:  4.8 km\nTime:  5  min", total);
        assertFirstInstructions(new String[] {"Drive along Dizengoff - 67 m", "Turn right onto Sderot Rothschild - 905 m",
                "Turn left onto Ibn Gabirol - 2300 m", "Turn left onto Arlozorov - 1400 m", "Turn left onto Ben Yehuda - 109 m"});

        // route settings: shortest, applied and saved
        Phone.goTo(300, 1121);
        Phone.goTo(111, 1122);
        Phone.pick(55, "Shortest");
        Phone.choose(58);
        assertEquals(0, RouteUser.app().settings.unitMode);
        assertEquals("kept in the record store", 0, StorageManager.getInstance().loadAppConfig(new UserSettings()).unitMode);

        Phone.goTo(300, 1121);
        Phone.goTo(108, 113);
        total = RouteUser.waitLabel(62, l -> l != null && l.indexOf("3.4 km") >= 0, 15000);
        assertEquals("Distance:  3.4 km\nTime:  6  min", total);
        assertFirstInstructions(new String[] {"Drive along Dizengoff - 1740 m", "Turn left onto Frishman - 700 m",
                "Turn right onto Ben Yehuda - 991 m", "Arrive at the destination on Ben Yehuda"});
    }

    /**
     * The instruction rows shown on the first page (collapsed: the instructions, "+n. text", numbered over all rows
     * with the hidden detail rows) begin with these instructions, at least the first two of them.
     */
    private static void assertFirstInstructions(String[] expected) {
        String[] shown = RouteUser.rows().split("\n");
        assertTrue(RouteUser.rows(), shown.length >= 2 && shown[0].equals("+1. " + expected[0]));
        for (int i = 0; i < shown.length; i++) {
            assertTrue(RouteUser.rows(), shown[i].matches("\\+\\d+\\. .*"));
            assertEquals(RouteUser.rows(), expected[i], shown[i].substring(shown[i].indexOf(". ") + 2));
        }
    }

    @Test
    public void theInstructionListPagesByNineRows() throws Exception {
        RouteUser.plan("Ibn Gabirol", "1", "Ben Yehuda", "187");
        Phone.goTo(108, 113);
        RouteUser.waitLabel(62, DISTANCE_SHOWN, 15000);
        RouteData cache = RouteUser.app().cache;
        int total = cache.size;
        assertTrue("rows of the whole list: " + total, total > 9 && total <= 18);
        assertEquals(9, ((MenuOption[]) cache.items).length);
        assertNull("no previous page", SearchSteps.label(60));
        assertNotNull("next page", SearchSteps.label(61));
        final String first = RouteUser.rows();

        // the focus moves down the rows onto Next with the keys (no throw on the way), fire pages on
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream stderr = System.err;
        System.setErr(new PrintStream(err, true));
        for (int i = 0; i < 20 && Phone.screens().menu.getSelectedIndex() != 61; i++) {
            Phone.key(-2);
        }
        assertEquals("focus on Next", 61, Phone.screens().menu.getSelectedIndex());
        Phone.key(Screen.centerKeyCode);
        System.setErr(stderr);
        assertFalse(err.toString(), err.toString().contains("Exception"));
        final String last = "+" + total + ". Arrive at the destination on Ben Yehuda\n";
        String second = RouteUser.waitLabel(60, l -> RouteUser.rows().endsWith(last), 15000);
        assertNotNull("previous page", second);
        assertEquals(9, cache.offset);
        assertEquals(total - 9, ((MenuOption[]) cache.items).length);
        assertTrue(RouteUser.rows(), RouteUser.rows().endsWith(last));
        assertTrue(RouteUser.rows(), Integer.parseInt(RouteUser.rows().substring(1, RouteUser.rows().indexOf('.'))) >= 10);
        assertNull("no next page", SearchSteps.label(61));

        Phone.choose(60);
        RouteUser.waitLabel(500, l -> first.equals(RouteUser.rows()), 15000);
        assertEquals(first, RouteUser.rows());
        assertEquals(0, cache.offset);
    }

    @Test
    public void anUnreachableDestinationShowsTheServersReason() throws Exception {
        RouteUser.plan("Dizengoff", "117", "Ben Yehuda", "187");
        // the destination from the map (5001), moved east of the city's roads with the right key
        SearchSteps.home();
        Phone.goTo(35, 110);
        Phone.goTo(5041, 1100);
        for (int i = 0; i < 40 && RouteUser.app().mapView.getCenter().easting < 671000; i++) {
            Phone.key(-4);
        }
        Phone.goTo(5001, 1121);
        Phone.goTo(108, 113);
        String reason = RouteUser.waitLabel(63, l -> l != null, 15000);
        assertTrue(reason, reason.startsWith("No route was found"));
        assertNull(SearchSteps.label(500));
    }
}
