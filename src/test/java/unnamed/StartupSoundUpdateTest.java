package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The notice of a new sound pack: a later start of a phone whose first run stored sound version 1 meets the
 * stand-in's page 58 (SOUND_VERSION) at 2. The question comes up on the start screen; Yes fetches and unpacks the
 * new pack and the start-up goes on to the main menu.
 */
public class StartupSoundUpdateTest {

    /** The first run, in a JVM of its own (one phone per JVM), its record stores under args[0]: to the main menu, Exit. */
    public static void main(String[] args) throws Exception {
        Phone.recordStores = new File(args[0]);
        Phone.startAtMainMenu();
        if (!waitForPack(30000)) {
            System.exit(1);
        }
        Phone.choose(305); // Exit: the program keeps its settings
        System.exit(0);
    }

    @Test
    public void laterStartAsksForTheNewSoundPackAndYesLoadsIt() throws Exception {
        File home = Files.createTempDirectory("sound-update").toFile();
        File log = new File(home, "first-run.txt");
        Process first = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), getClass().getName(), home.getPath())
                .redirectErrorStream(true).redirectOutput(log).start();
        assertEquals("first run, see " + log, 0, first.waitFor());

        Phone.recordStores = home;
        StartupScreens.startSubscribedWithPage(58, "2");
        // a server over the air answers long after the start screen went on; the stand-in answers at once, so the
        // start screen is held (its tick takes the canvas lock) from the first request until the question is in
        assertTrue(Phone.waitUntil(() -> Phone.lastRequest("RQRS#") != null, 10000));
        synchronized (MainScreenManager.getCanvas()) {
            long end = System.currentTimeMillis() + 10000;
            while (!ScreenController.questionPending && System.currentTimeMillis() < end) {
                Thread.sleep(5);
            }
        }
        assertTrue(StartupScreens.waitForText("1999=There is a new sound update available.", 5000));
        String shown = StartupScreens.texts();
        assertTrue(shown, shown.contains("=Yes\n") && shown.contains("=No\n"));
        assertEquals("asked on the start screen", 100, Phone.screen());

        Phone.key(-7); // Yes, the right soft key
        assertTrue("the new pack is fetched and unpacked", waitForPack(30000));
        assertEquals("2", Phone.screens().app.settings.mode);
        Phone.continueOpening(); // the sponsor's message again, then the start-up goes on to the main menu
        assertTrue("then the main menu", Phone.waitFor(101, 10000));
        assertTrue(StartupScreens.waitForText("304=Exit", 5000));
    }

    /** Waits until the pack's last prompt is stored and the download is over. */
    private static boolean waitForPack(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            MainScreenManager m = Phone.screens();
            if (m != null && !m.app.paused && StorageManager.getInstance().loadSound("260.mp3") != null) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }
}
