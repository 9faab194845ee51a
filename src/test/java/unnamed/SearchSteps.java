package unnamed;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.TextBox;

/**
 * Steps of the "search" helper's tests (not a test): the user's actions on the program's own screens, headless.
 * A command is chosen with Phone.choose (the screen's handleCommand, then changeScreen to the id it returns, as
 * MainScreenManager does for a key or pointer hit); text goes through the field's own LCDUI TextBox and its OK command.
 */
final class SearchSteps {

    private SearchSteps() {
    }





    /** Types the text into a text field or text combo as the user does: its TextBox, then OK. */
    static void type(int id, String text) throws Exception {
        TextInputScreen field = (TextInputScreen) Phone.screens().menu.getItem(id);
        TextBox box = field.getTextBox(false);
        box.setString(text);
        field.commandAction(field.okCommand, box);
        Thread.sleep(50);
    }


    /** Answers the text box that the current screen opened (its field named so), then OK. */
    static void answer(Class<?> owner, String field, String text) throws Exception {
        Field f = owner.getDeclaredField(field);
        f.setAccessible(true);
        TextInputScreen form = (TextInputScreen) f.get(Phone.screens().currentScreen);
        TextBox box = form.getTextBox(false);
        box.setString(text);
        ((CommandListener) Phone.screens().currentScreen).commandAction(form.okCommand, box);
        Thread.sleep(50);
    }

    /** The label of the item with this id on the current screen, null when there is none. */
    static String label(int id) {
        Component c = Phone.screens().menu.getItem(id);
        return c == null ? null : c.getLabel();
    }

    /**
     * Whether the entries with this command id in the screen's pop-up menus are enabled (false when greyed or none),
     * after waiting up to 5 s for that to be as expected.
     */
    static boolean menuEnabled(int id, boolean expected) throws Exception {
        Field f = MenuScreen.class.getDeclaredField("screen");
        f.setAccessible(true);
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            Component[] items = ((Screen) f.get(Phone.screens().menu)).removeRawAt(id);
            boolean enabled = items != null && !items[0].disabled;
            if (enabled == expected || System.currentTimeMillis() > end) {
                return enabled;
            }
            Thread.sleep(50);
        }
    }

    /** Waits until the item with this id has the focus. */
    static void waitFocus(int id) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        Component c = Phone.screens().menu.getSelectedItem();
        while ((c == null || c.id != id) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            c = Phone.screens().menu.getSelectedItem();
        }
        assertTrue("item " + id + " has the focus", c != null && c.id == id);
    }

    /** Waits until the item with this id shows a label containing the text. */
    static String waitLabel(int id, String text) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        String l = label(id);
        while ((l == null || !l.contains(text)) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            l = label(id);
        }
        assertTrue("item " + id + " shows '" + text + "' (shows '" + l + "')", l != null && l.contains(text));
        return l;
    }

    /** The count of requests of this type the server got so far. */
    static int requestCount(String tag) {
        int n = 0;
        for (String r : Phone.server.requests()) {
            if (r.startsWith(tag, r.indexOf(' ') + 1)) {
                n++;
            }
        }
        return n;
    }

    /** Waits until the server got more than n requests of this type. */
    static void waitRequests(String tag, int n) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (requestCount(tag) <= n && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(tag + " sent", requestCount(tag) > n);
    }

    /** Back to the main menu (command 301, on every screen). */
    static void home() throws Exception {
        if (Phone.screen() != 101) {
            Phone.goTo(301, 101);
        }
    }

    /** From the main menu: Search, Search address, city Tel Aviv, the street and number, Search; waits for row 1. */
    static String searchAddress(String street, String number) throws Exception {
        home();
        Phone.goTo(2, 102);
        Phone.goTo(21, 1021);
        return findAddress(street, number);
    }

    /** On the address screen 1021 (also the route's "Search Address"): city Tel Aviv, the street and number, Search. */
    static String findAddress(String street, String number) throws Exception {
        Phone.choose(101);
        Phone.pick(202, "Tel Aviv");
        type(203, street);
        type(301, number);
        Phone.goTo(100, 104);
        return waitLabel(500, street);
    }
}
