package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 33, Sales: the ads of the brand's ads service (RQII kind 9) listed on 1024, an ad's description, the view counted. */
public class SettingsSalesTest {

    @Test
    public void salesListsTheServiceAdsShowsADescriptionAndCountsTheView() throws Exception {
        Phone.startAtMainMenu();
        MapController app = Phone.screens().app;
        long end = System.currentTimeMillis() + 15000;
        while (!app.getQueue().isReady() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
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
        SettingsSteps.waitMessage("two pizzas for the price of one");
        String report = new String(app.cacheStore.getBytes2());
        assertTrue("the report names ad 7001: " + report, report.contains("#7001"));
        assertTrue("the view is counted: " + report, report.contains("View_"));
        assertTrue("the click on the description is counted: " + report, report.contains("Click_"));
    }
}
