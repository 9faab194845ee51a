package unnamed;

import static org.junit.Assert.assertTrue;

/**
 * Steps of the "settings" helper's tests (not a test): the user's actions on the program's own screens, headless.
 * A command is chosen as MainScreenManager does for a key or pointer hit (the screen's handleCommand, then
 * changeScreen to the id it returns).
 */
final class SettingsSteps {

    private SettingsSteps() {
    }






    /** Moves the focus with the down/up keys to the row with this id. */
    static void focus(int id) throws Exception {
        for (int i = 0; i < 10 && Phone.screens().menu.getSelectedIndex() != id; i++) {
            Phone.key(Phone.screens().menu.getSelectedIndex() < id ? -2 : -1);
        }
        assertTrue("row " + id + " has the focus", Phone.screens().menu.getSelectedIndex() == id);
    }

    /** The text of the message box shown on the current screen (item 2000, or 1999 with buttons), null when none. */
    static String message() {
        Component c = Phone.screens().menu.getItem(2000);
        if (c == null) {
            c = Phone.screens().menu.getItem(1999);
        }
        if (c == null) {
            return null;
        }
        StringBuffer text = new StringBuffer();
        collect(c, text);
        return text.toString();
    }

    private static void collect(Component c, StringBuffer text) {
        if (c instanceof TextItem && ((TextItem) c).text != null) {
            text.append(((TextItem) c).text).append(' ');
        }
        if (c instanceof Container) {
            Container k = (Container) c;
            for (int i = 0; i < k.itemCount(); i++) {
                collect(k.itemAt(i), text);
            }
        }
    }

    /** Waits until the message box shows a text containing this. */
    static String waitMessage(String text) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        String m = message();
        while ((m == null || !m.contains(text)) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            m = message();
        }
        assertTrue("message '" + text + "' (shows '" + m + "')", m != null && m.contains(text));
        return m;
    }
}
