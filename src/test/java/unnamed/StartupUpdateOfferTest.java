package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The optional update: page 9 names a newer version and lists the program's own (4.2.1) among those still
 * allowed, so the client offers the download with "Later", and "Later" lets the start-up go on.
 */
public class StartupUpdateOfferTest {

    @Test
    public void newerVersionThatStillAllowsThisOneOffersAnOptionalUpdate() throws Exception {
        StartupScreens.startSubscribedWithVersionPage("4.3.0\n4.2.0^4.2.1");
        assertTrue(Phone.waitFor(100, 10000));
        assertTrue("optional update offered", StartupScreens.waitForText("1999=There is a new version, you may download it.", 10000));
        String shown = StartupScreens.texts();
        assertTrue(shown, shown.contains("=Now\n") && shown.contains("=Later\n"));
        assertEquals("the start-up waits", 100, Phone.screens().currentScreenId);

        Phone.choose(601);
        assertTrue("later: the start-up goes on to the regional settings", Phone.waitFor(11611, 15000));
    }
}
