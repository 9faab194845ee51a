package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;

import org.junit.Test;

/**
 * Job 34, the ad video (Sales, video 65 → MediaPlayer.play(url, type, 4) → VideoPlayerCanvas): MicroEmulator's
 * MMAPI Manager.createPlayer answers null for the video URL, so the canvas is not opened and the program says
 * "MsgNotPlayed" on the Sales screen.
 */
public class SettingsVideoTest {

    @Test
    public void theVideoAdIsHandedToMmapiAndTheRefusalIsShown() throws Exception {
        Phone.startAtMainMenu();
        long end = System.currentTimeMillis() + 15000;
        while (!Phone.screens().app.getQueue().isReady() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        Phone.goTo(25, 1024);
        SettingsSteps.focus(502);                   // the video ad
        Phone.choose(65);
        SettingsSteps.waitMessage(LocalizedStrings.getInstance().get("MsgNotPlayed"));
        assertTrue("no video canvas: the program's canvas stays",
                Display.getDisplay(Phone.screens().app.midlet).getCurrent() instanceof InputCanvas);
        assertEquals(1024, Phone.screen());
    }
}
