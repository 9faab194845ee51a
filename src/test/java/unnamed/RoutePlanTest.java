package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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

    private static final RouteUser.Check DISTANCE_SHOWN = new RouteUser.Check() {
        public boolean ok(String l) {
            return l != null && l.indexOf("km") >= 0;
        }
    };

    @Test
    public void planBetweenTwoAddressesShowsTheInstructionsAndTheSettingChangesTheRoute() throws Exception {
        Phone.choose(301);
        Phone.choose(34);
        RouteUser.expectScreen(112);
        assertEquals("Plan Route", RouteUser.label(3));
        assertNotNull("route settings button", RouteUser.label(33));
        RouteUser.plan("Dizengoff", "117", "Ben Yehuda", "187");
        assertEquals("Dizengoff 117,  Tel Aviv, Israel", RouteUser.label(105));
        assertEquals("Ben Yehuda 187,  Tel Aviv, Israel", RouteUser.label(106));

        // the first run's route type is "fastest": Rothschild, Ibn Gabirol, Arlozorov
        Phone.choose(108);
        RouteUser.expectScreen(113);
        String total = RouteUser.waitLabel(62, DISTANCE_SHOWN, 15000);
        assertEquals("Distance:  4.8 km\nTime:  5  min", total);
        assertFirstInstructions(new String[] {"Drive along Dizengoff - 67 m", "Turn right onto Sderot Rothschild - 905 m",
                "Turn left onto Ibn Gabirol - 2300 m", "Turn left onto Arlozorov - 1400 m", "Turn left onto Ben Yehuda - 109 m"});

        // route settings: shortest, applied and saved
        Phone.choose(300);
        RouteUser.expectScreen(1121);
        Phone.choose(111);
        RouteUser.expectScreen(1122);
        Phone.screens().menu.setItemData(55, new MenuItem2("Shortest", new Integer(0)));
        Phone.choose(55);
        Phone.choose(58);
        assertEquals(0, RouteUser.app().settings.unitMode);
        assertEquals("kept in the record store", 0, StorageManager.getInstance().loadAppConfig(new UserSettings()).unitMode);

        Phone.choose(300);
        RouteUser.expectScreen(1121);
        Phone.choose(108);
        RouteUser.expectScreen(113);
        total = RouteUser.waitLabel(62, new RouteUser.Check() {
            public boolean ok(String l) {
                return l != null && l.indexOf("3.4 km") >= 0;
            }
        }, 15000);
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
        Phone.choose(108);
        RouteUser.expectScreen(113);
        RouteUser.waitLabel(62, DISTANCE_SHOWN, 15000);
        RouteData cache = RouteUser.app().cache;
        int total = cache.size;
        assertTrue("rows of the whole list: " + total, total > 9 && total <= 18);
        assertEquals(9, ((MenuOption[]) cache.items).length);
        assertNull("no previous page", RouteUser.label(60));
        assertNotNull("next page", RouteUser.label(61));
        final String first = RouteUser.rows();

        Phone.choose(61);
        final String last = "+" + total + ". Arrive at the destination on Ben Yehuda\n";
        String second = RouteUser.waitLabel(60, new RouteUser.Check() {
            public boolean ok(String l) {
                return RouteUser.rows().endsWith(last);
            }
        }, 15000);
        assertNotNull("previous page", second);
        assertEquals(9, cache.offset);
        assertEquals(total - 9, ((MenuOption[]) cache.items).length);
        assertTrue(RouteUser.rows(), RouteUser.rows().endsWith(last));
        assertTrue(RouteUser.rows(), Integer.parseInt(RouteUser.rows().substring(1, RouteUser.rows().indexOf('.'))) >= 10);
        assertNull("no next page", RouteUser.label(61));

        Phone.choose(60);
        RouteUser.waitLabel(500, new RouteUser.Check() {
            public boolean ok(String l) {
                return first.equals(RouteUser.rows());
            }
        }, 15000);
        assertEquals(first, RouteUser.rows());
        assertEquals(0, cache.offset);
    }

    @Test
    public void anUnreachableDestinationShowsTheServersReason() throws Exception {
        RouteUser.plan("Dizengoff", "117", "Ben Yehuda", "187");
        Contact far = new Contact();
        far.setField(3, "Haifa");
        far.location = new UtmPosition(686000, 3630000, (byte) 36, false);
        RouteUser.app().defaultParams = far;
        Phone.choose(108);
        RouteUser.expectScreen(113);
        String reason = RouteUser.waitLabel(63, new RouteUser.Check() {
            public boolean ok(String l) {
                return l != null;
            }
        }, 15000);
        assertTrue(reason, reason.startsWith("No route was found"));
        assertNull(RouteUser.label(500));
    }
}
