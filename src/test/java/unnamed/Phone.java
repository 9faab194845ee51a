package unnamed;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;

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
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            MainScreenManager m = MainScreenManager.getInstance();
            if (m != null && m.currentScreen != null && m.currentScreenId == screenId) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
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
        MenuScreen menu = screens().menu;
        for (int i = 0; i < 20 && menu.getSelectedIndex() != id; i++) {
            Component at = menu.getItem(menu.getSelectedIndex()), to = menu.getItem(id);
            assertTrue("item " + id + " on screen " + screen(), at != null && to != null);
            key(to.posY >= at.posY + at.height ? -2 : to.posY + to.height <= at.posY ? -1 : to.posX < at.posX ? -3 : -4);
        }
        assertTrue("item " + id + " has the focus (it has " + menu.getSelectedIndex() + ")", menu.getSelectedIndex() == id);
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
        combo.getLeftKey();
        list.selectIndex(at);
        choose(combo.getRightKey());
    }

    /** The last request of this type the server got (e.g. "RQGO#1#..."), null when none. */
    public static String lastRequest(String tag) {
        String last = null;
        for (String r : Phone.server.requests()) {
            int at = r.indexOf(' ');
            if (r.startsWith(tag, at + 1)) {
                last = r.substring(at + 1);
            }
        }
        return last;
    }
}
