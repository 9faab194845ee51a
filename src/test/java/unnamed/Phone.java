package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.TextBox;

import lnserver.LlpServer;
import lnserver.SubscribedLauncher;
import org.microemu.app.Headless;

/**
 * Test harness: the server stand-in and the MIDlet, started as a user starts it (MapMIDlet.startApp from the
 * JAD), in MicroEmulator's headless host inside this JVM (one phone per JVM: surefire forks per test class).
 */
public final class Phone {

    public static final String MSISDN = "972509990001";
    public static LlpServer server;
    /** When set, the record stores are files under this folder (as a phone keeps them), so that a later start finds them. */
    public static File recordStores;

    /** Starts the server stand-in (the phone subscribed through the stand-in's own call when asked) and the MIDlet. */
    public static void start(boolean subscribed) throws Exception {
        start(subscribed, new File("stubs/server/data"));
    }

    /** As start(subscribed), with the stand-in's data set read from dataDir. */
    public static void start(boolean subscribed, File dataDir) throws Exception {
        server = LlpServer.start(0, dataDir);
        if (subscribed) {
            LlpServer.subscribe(MSISDN);
        }
        File file = SubscribedLauncher.writeJad(server.port(), MSISDN);
        if (recordStores != null) {
            System.setProperty("user.home", recordStores.getAbsolutePath());
            Headless.main(new String[] {"--usesystemclassloader", "--rms", "file", "--propertiesjad", file.getPath(), "locatioNet.MapMIDlet"});
            return;
        }
        Headless.main(new String[] {"--usesystemclassloader", "--propertiesjad", file.getPath(), "locatioNet.MapMIDlet"});
    }

    /** Waits for the sponsor's commercial message on the opening screen (100) and goes on as a user: Continue (602), the right soft key. */
    public static void continueOpening() throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && !(screen() == 100 && StartupScreens.texts().contains("1999=")
                && StartupScreens.texts().contains("\n-73=" + LocalizedStrings.getInstance().get("BCont") + "\n"))) {
            Thread.sleep(50);
        }
        assertTrue("the commercial message with Continue: " + StartupScreens.texts(), System.currentTimeMillis() < end);
        key(-7);
    }

    public static MainScreenManager screens() {
        return MainScreenManager.getInstance();
    }

    /** Waits until the screen with this id is shown; false after the timeout. */
    public static boolean waitFor(int screenId, long millis) throws InterruptedException {
        return waitUntil(() -> screen() == screenId, millis);
    }

    /** Waits until the condition holds; false after the timeout. */
    public static boolean waitUntil(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(50);
        }
        return true;
    }

    /** Presses and releases a key on the program's canvas. */
    public static void key(int code) throws InterruptedException {
        InputCanvas canvas = (InputCanvas) MainScreenManager.getCanvas();
        canvas.keyPressed(code);
        canvas.keyReleased(code);
        Thread.sleep(100);
    }

    /** Chooses the button or menu item with this command id as the key handler does: the screen it names comes up. */
    public static void choose(int id) throws InterruptedException {
        MainScreenManager m = MainScreenManager.getInstance();
        int next = m.currentScreen.handleCommand(id, 0, 0);
        if (next > 0) {
            m.changeScreen(next);
        }
        Thread.sleep(100);
    }

    /** Starts the subscribed phone and brings it to the main menu. */
    public static void startAtMainMenu() throws Exception {
        Phone.start(true);
        toMainMenu();
    }

    /** A started phone's first run to the main menu: applies the regional settings, then Continue past the sponsor. */
    public static void toMainMenu() throws Exception {
        long end = System.currentTimeMillis() + 40000;
        while (System.currentTimeMillis() < end && !(screen() == 11611 && Phone.screens().menu.getItem(106) != null)) {
            Thread.sleep(50);
        }
        choose(106);
        continueOpening();
        assertTrue("main menu 101", Phone.waitFor(101, 15000));
    }

    /**
     * Moves the focus with the arrow keys to the item with this id on the current screen (a button grid or a list)
     * and presses fire. A disabled item never gets the focus, so the step fails on it.
     */
    public static void press(int id) throws Exception {
        focus(id);
        key(Screen.centerKeyCode);
    }

    public static int screen() {
        MainScreenManager m = Phone.screens();
        return m == null || m.currentScreen == null ? -1 : m.currentScreenId;
    }

    /** Chooses the command and waits for the screen it leads to. */
    public static void goTo(int id, int screenId) throws Exception {
        choose(id);
        assertTrue("screen " + screenId + " after " + id + " (now " + screen() + ")", Phone.waitFor(screenId, 15000));
    }

    /** Opens the combo's list, moves to the entry with this label and selects it. */
    public static void pick(int id, String label) throws Exception {
        ComboBox combo = (ComboBox) Phone.screens().menu.getItem(id);
        Field f = ComboBox.class.getDeclaredField("list");
        f.setAccessible(true);
        Container list = (Container) f.get(combo);
        int at = -1;
        for (int i = 0; i < list.itemCount(); i++) {
            if (list.itemAt(i).getLabel().equals(label)) {
                at = i;
            }
        }
        assertTrue("combo " + id + " offers " + label, at >= 0);
        combo.enter();
        list.selectIndex(at);
        choose(combo.leave());
    }

    /** The requests of this type the server got so far (e.g. "RQGO#1#..."), oldest first. */
    public static List<String> requests(String tag) {
        List<String> found = new ArrayList<String>();
        for (String r : server.requests()) {
            int at = r.indexOf(' ');
            if (r.startsWith(tag, at + 1)) {
                found.add(r.substring(at + 1));
            }
        }
        return found;
    }

    /** The last request of this type the server got, null when none. */
    public static String lastRequest(String tag) {
        List<String> found = requests(tag);
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    /** Moves the focus with the arrow keys to the item with this id, as press does, without pressing fire. */
    public static void focus(int id) throws Exception {
        MenuScreen menu = screens().menu;
        for (int i = 0; i < 20 && menu.getSelectedId() != id; i++) {
            Component at = menu.getItem(menu.getSelectedId()), to = menu.getItem(id);
            assertTrue("item " + id + " on screen " + screen(), at != null && to != null);
            key(to.posY >= at.posY + at.height ? -2 : to.posY + to.height <= at.posY ? -1 : to.posX < at.posX ? -3 : -4);
        }
        assertTrue("item " + id + " has the focus (it has " + menu.getSelectedId() + ")", menu.getSelectedId() == id);
    }

    public static MapController app() {
        return screens().app;
    }

    /** The widgets of the current screen (MenuScreen's own Screen). */
    public static Screen widgets() {
        try {
            Field f = MenuScreen.class.getDeclaredField("screen");
            f.setAccessible(true);
            return (Screen) f.get(screens().menu);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The label of the item with this id on the current screen, null when there is none. */
    public static String label(int id) {
        Component c = screens().menu.getItem(id);
        return c == null ? null : c.getLabel();
    }

    /** Waits until the item's label satisfies the check; returns the last label seen. */
    public static String waitLabel(int id, Predicate<String> check, long millis) throws InterruptedException {
        String[] seen = new String[1];
        waitUntil(() -> check.test(seen[0] = label(id)), millis);
        return seen[0];
    }

    /** Waits until the item with this id shows a label containing the text. */
    public static String waitLabel(int id, String text) throws InterruptedException {
        String l = waitLabel(id, x -> x != null && x.contains(text), 15000);
        assertTrue("item " + id + " shows '" + text + "' (shows '" + l + "')", l != null && l.contains(text));
        return l;
    }

    /** Waits until the message box (item 2000, or 1999 with buttons) shows a text containing this. */
    public static void waitMessage(String text) throws InterruptedException {
        String[] m = new String[1];
        waitUntil(() -> (m[0] = label(2000) != null ? label(2000) : label(1999)) != null && m[0].contains(text), 15000);
        assertTrue("message '" + text + "' (shows '" + m[0] + "')", m[0] != null && m[0].contains(text));
    }

    /** Waits until the item with this id has the focus. */
    public static void waitFocus(int id) throws InterruptedException {
        waitUntil(() -> screens().menu.getSelectedId() == id, 15000);
        assertEquals("item " + id + " has the focus", id, screens().menu.getSelectedId());
    }

    /**
     * Whether the entries with this command id in the screen's pop-up menus are enabled (false when greyed or none),
     * after waiting up to 5 s for that to be as expected.
     */
    public static boolean menuEnabled(int id, boolean expected) throws InterruptedException {
        boolean[] enabled = new boolean[1];
        waitUntil(() -> {
            Component[] items = widgets().findMenuItemsById(id);
            return (enabled[0] = items != null && !items[0].disabled) == expected;
        }, 5000);
        return enabled[0];
    }

    /** Types the text into a text field or text combo as the user does: its TextBox, then OK. */
    public static void type(int id, String text) throws Exception {
        TextInputScreen field = (TextInputScreen) screens().menu.getItem(id);
        TextBox box = field.getTextBox(false);
        box.setString(text);
        field.commandAction(field.okCommand, box);
        Thread.sleep(50);
    }

    /** Answers the text box that the current screen opened (its field named so), then OK. */
    public static void answer(Class<?> owner, String field, String text) throws Exception {
        Field f = owner.getDeclaredField(field);
        f.setAccessible(true);
        TextInputScreen form = (TextInputScreen) f.get(screens().currentScreen);
        TextBox box = form.getTextBox(false);
        box.setString(text);
        ((CommandListener) screens().currentScreen).commandAction(form.okCommand, box);
        Thread.sleep(50);
    }

    /** Back to the main menu (command 301, on every screen). */
    public static void home() throws Exception {
        if (screen() != 101) {
            goTo(301, 101);
        }
    }

    /** From the main menu: Search, Search address, city Tel Aviv, the street and number, Search; waits for row 1. */
    public static String searchAddress(String street, String number) throws Exception {
        home();
        goTo(2, 102);
        goTo(21, 1021);
        return findAddress(street, number);
    }

    /** On the address screen 1021 (also the route's "Search Address"): city Tel Aviv, the street and number, Search. */
    public static String findAddress(String street, String number) throws Exception {
        choose(101);
        pick(202, "Tel Aviv");
        type(203, street);
        type(301, number);
        goTo(100, 104);
        return waitLabel(500, street);
    }

    /**
     * On the route planning screen 1121: picks "Search Address" in the origin (105) or destination (106) combo,
     * searches the address on the address screen (RQGO to the stand-in) and selects the result (306), which brings
     * the place back to 1121 through ScreenState.
     */
    public static void pickAddress(int combo, String street, String number) throws Exception {
        pick(combo, "Search Address");
        assertTrue(waitFor(1021, 15000));
        findAddress(street, number);
        goTo(306, 1121);
    }

    /** Main menu → Route (34) → Plan route (3), origin and destination picked by address. */
    public static void plan(String fromStreet, String fromNumber, String toStreet, String toNumber) throws Exception {
        home();
        goTo(34, 112);
        goTo(3, 1121);
        pickAddress(105, fromStreet, fromNumber);
        pickAddress(106, toStreet, toNumber);
    }

    /** The labels of the instruction rows 500.. shown on 113. */
    public static String rows() {
        StringBuilder b = new StringBuilder();
        for (int id = 500; id < 520; id++) {
            String l = label(id);
            if (l != null) {
                b.append(l).append('\n');
            }
        }
        return b.toString();
    }

    /**
     * The distances to the next maneuver that the arrows screen counts (item 1006, "n meters"), each value once as it
     * changes, until most are seen, the item shows "" after them (arrived) or the time is up.
     */
    public static List<Integer> distances(int most, long millis) throws InterruptedException {
        List<Integer> seen = new ArrayList<Integer>();
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end && seen.size() < most && !(seen.size() > 0 && "".equals(label(1006)))) {
            String d = label(1006);
            if (d != null && d.endsWith(" meters")) {
                Integer m = Integer.valueOf(d.substring(0, d.indexOf(' ')));
                if (seen.isEmpty() || !seen.get(seen.size() - 1).equals(m)) {
                    seen.add(m);
                }
            }
            Thread.sleep(20);
        }
        return seen;
    }

    /** The value of the key in a page of the stand-in's data set ("key=value" lines). */
    public static String value(String page, String key) {
        for (String line : page.split("\n")) {
            if (line.startsWith(key + "=")) {
                return line.substring(key.length() + 1);
            }
        }
        throw new AssertionError("no " + key + " in the data set");
    }
}
