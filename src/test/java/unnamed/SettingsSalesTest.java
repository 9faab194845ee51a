package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;

import org.junit.Test;

/**
 * Sales: the ads of the brand's ads service (RQII kind 9) listed on 1024, an ad's description, the view
 * counted. The ad video (video 65 → MediaPlayer.play(url, type, 4) → VideoPlayerCanvas): MicroEmulator's
 * MMAPI Manager.createPlayer answers null for the video URL, so the canvas is not opened and the program says
 * "MsgNotPlayed" on the Sales screen.
 */
public class SettingsSalesTest {

    @Test
    public void salesListsTheServiceAdsShowsADescriptionCountsTheViewAndHandsTheVideoToMmapi() throws Exception {
        Phone.startAtMainMenu();
        MapController app = Phone.app();
        Phone.waitUntil(() -> app.getQueue().isReady(), 15000);
        String asked = Phone.lastRequest("RQII");
        assertTrue("the ads were asked for the brand's service 7: " + asked,
                asked != null && asked.contains("Mode=Ads") && asked.startsWith("RQII#1#") && asked.split("#")[3].equals("7"));

        Phone.press(25);                            // the Sales button, reached with the arrow keys
        assertTrue("ads list 1024", Phone.waitFor(1024, 15000));
        MenuScreen menu = Phone.screens().menu;
        assertEquals("Pizza Roma: two for one", menu.getItemData(500).label);
        assertEquals("Dan Hotel: sea view rooms", menu.getItemData(501).label);
        assertEquals("amAze traffic video", menu.getItemData(502).label);
        assertNull("three ads", menu.getItem(503));

        Phone.press(500);                           // a text ad opens its description
        Phone.waitMessage("two pizzas for the price of one");
        String report = new String(app.cacheStore.getBytes());
        assertTrue("the report names ad 7001: " + report, report.contains("#7001"));
        assertTrue("the view is counted: " + report, report.contains("View_"));
        assertTrue("the click on the description is counted: " + report, report.contains("Click_"));

        Phone.key(-7);                              // the right soft key: Ok, the description goes away
        Phone.focus(502);                           // the video ad
        Phone.choose(65);
        Phone.waitMessage(LocalizedStrings.getInstance().get("MsgNotPlayed"));
        assertTrue("no video canvas: the program's canvas stays",
                Display.getDisplay(app.midlet).getCurrent() instanceof InputCanvas);
        assertEquals(1024, Phone.screen());
    }
}
