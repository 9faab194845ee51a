package unnamed;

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


    /** The label of the item with this id on the current screen, null when there is none. */
    static String label(int id) {
        Component c = Phone.screens().menu.getItem(id);
        return c == null ? null : c.getLabel();
    }

    /** Waits until the item's label satisfies the check; returns the last label seen. */
    static String waitLabel(int id, Check check, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        String l = label(id);
        while (!check.ok(l) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            l = label(id);
        }
        return l;
    }

    interface Check {
        boolean ok(String label);
    }

    static void expectScreen(int id) throws Exception {
        if (!Phone.waitFor(id, 15000)) {
            throw new AssertionError("screen " + id + " not shown, at " + Phone.screens().currentScreenId);
        }
    }

    /**
     * On the route planning screen 1121: picks "Search address" in the origin (105) or destination (106) combo,
     * searches the address as the address screen does (RQGO to the stand-in) and selects the result (306), which
     * brings the place back to 1121 through ScreenState.
     */
    static void pickAddress(int combo, String street, String number) throws Exception {
        Phone.screens().menu.setItemData(combo, new MenuItem2("Search address", new Integer(1021)));
        Phone.choose(combo);
        expectScreen(1021);
        Contact c = new Contact();
        c.setField(0, "IL");
        c.setField(1, "Israel");
        c.setField(3, "Tel Aviv");
        c.setField(5, street);
        c.setField(8, number);
        app().sendRequest(c, -1, Integer.parseInt(app().settings.fixedHeading));
        Phone.screens().changeScreen(104);
        waitLabel(500, new Check() {
            public boolean ok(String l) {
                return l != null;
            }
        }, 15000);
        Phone.choose(306);
        expectScreen(1121);
    }

    /** Main menu → Route (34) → Plan route (3), origin and destination picked by address. */
    static void plan(String fromStreet, String fromNumber, String toStreet, String toNumber) throws Exception {
        Phone.choose(301);
        Phone.choose(34);
        expectScreen(112);
        Phone.choose(3);
        expectScreen(1121);
        pickAddress(105, fromStreet, fromNumber);
        pickAddress(106, toStreet, toNumber);
    }

    /** The labels of the instruction rows 500.. shown on 113. */
    static String rows() {
        StringBuilder b = new StringBuilder();
        for (int id = 500; id < 520; id++) {
            String l = label(id);
            if (l != null) {
                b.append(l).append('\n');
            }
        }
        return b.toString();
    }
}
