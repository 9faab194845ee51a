package unnamed;

import static org.junit.Assert.assertTrue;

/**
 * Helper of the Route* tests: a user of the phone (Phone.start) who reaches the main menu, chooses commands on the
 * current screen as the canvas does (the screen's handleCommand, then the screen it names), picks places through the
 * address search and reads what the screens show.
 */
final class RouteUser {

    private RouteUser() {
    }

    static MapController app() {
        return Phone.screens().app;
    }

    /** Waits until the item's label satisfies the check; returns the last label seen. */
    static String waitLabel(int id, Check check, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        String l = SearchSteps.label(id);
        while (!check.ok(l) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            l = SearchSteps.label(id);
        }
        return l;
    }

    interface Check {
        boolean ok(String label);
    }

    /**
     * On the route planning screen 1121: picks "Search Address" in the origin (105) or destination (106) combo,
     * searches the address on the address screen (RQGO to the stand-in) and selects the result (306), which brings
     * the place back to 1121 through ScreenState.
     */
    static void pickAddress(int combo, String street, String number) throws Exception {
        Phone.pick(combo, "Search Address");
        assertTrue(Phone.waitFor(1021, 15000));
        SearchSteps.findAddress(street, number);
        Phone.goTo(306, 1121);
    }

    /** Main menu → Route (34) → Plan route (3), origin and destination picked by address. */
    static void plan(String fromStreet, String fromNumber, String toStreet, String toNumber) throws Exception {
        SearchSteps.home();
        Phone.goTo(34, 112);
        Phone.goTo(3, 1121);
        pickAddress(105, fromStreet, fromNumber);
        pickAddress(106, toStreet, toNumber);
    }

    /** The labels of the instruction rows 500.. shown on 113. */
    static String rows() {
        StringBuilder b = new StringBuilder();
        for (int id = 500; id < 520; id++) {
            String l = SearchSteps.label(id);
            if (l != null) {
                b.append(l).append('\n');
            }
        }
        return b.toString();
    }
}
