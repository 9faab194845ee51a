package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.microemu.app.ui.Message;

/**
 * The mandatory update: page 9 names another version and does not allow the program's own, so the client
 * asks to download it or exit; "Now" opens the download address, and the start-up does not go on.
 */
public class StartupMandatoryUpdateTest {

    @Test
    public void otherVersionWithoutThisOneDemandsTheUpdate() throws Exception {
        StartupScreens.startSubscribedWithVersionPage("4.3.0");
        assertTrue(Phone.waitFor(100, 10000));
        assertTrue("update demanded", StartupScreens.waitForText("1999=There is a new version, you must download it.", 10000));
        String shown = StartupScreens.texts();
        assertTrue(shown, shown.contains("=Now\n") && shown.contains("=Exit\n"));
        assertEquals(0, Phone.app().state);

        // Now: the phone is asked to open the download address of page 60 (the headless host reports a MIDlet's
        // platformRequest as an info message), and the start-up has not gone on
        final List<String> opened = new CopyOnWriteArrayList<String>();
        Message.addListener((level, title, text, e) -> opened.add(text));
        Phone.choose(600);
        Phone.waitUntil(() -> !opened.isEmpty(), 10000);
        assertEquals("[MIDlet requests that the device handle the following URL: http://127.0.0.1:" + Phone.server.port()
                + "/download/amaze.jad]", opened.toString());
        assertEquals(StartupScreens.texts(), 100, Phone.screens().currentScreenId);
        assertNull("no brand pages asked for", Phone.lastRequest("RQRS#5#38#"));
    }
}
