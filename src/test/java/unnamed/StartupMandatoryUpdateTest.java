package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 2, the mandatory update: page 9 names another version and does not allow the program's own, so the client
 * asks to download it or exit, and the start-up does not go on.
 */
public class StartupMandatoryUpdateTest {

    @Test
    public void otherVersionWithoutThisOneDemandsTheUpdate() throws Exception {
        StartupScreens.startSubscribedWithVersionPage("4.3.0");
        assertTrue(Phone.waitFor(100, 10000));
        assertTrue("update demanded", StartupScreens.waitForText("1999=There is a new version, you must download it.", 10000));
        String shown = StartupScreens.texts();
        assertTrue(shown, shown.contains("=Now\n") && shown.contains("=Exit\n"));
        assertEquals(0, Phone.screens().app.state);
        // the start-up stops: no brand pages are asked for and the regional settings do not come
        assertFalse("start-up stopped", Phone.waitFor(11611, 4000));
        assertNull(StartupScreens.waitForRequest("RQRS#5#38#", 10));
        assertEquals(StartupScreens.texts(), 100, Phone.screens().currentScreenId);
    }
}
