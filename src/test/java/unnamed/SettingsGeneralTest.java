package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

/**
 * Job 25, general settings (Tools 67 → 1165): "show network traffic" applied is saved and puts the amount next to
 * the traffic icon in the title; the lights button sets the backlight through the Nokia DeviceControl stand-in.
 */
public class SettingsGeneralTest {

    @Test
    public void trafficBarIsTurnedOnAndSavedAndTheLightsAreSet() throws Exception {
        Phone.startAtMainMenu();
        MapController app = Phone.screens().app;
        Phone.goTo(6, 116);
        Phone.goTo(67, 1165);
        assertEquals("traffic amount off at first", 0, Phone.screens().menu.getOptionValue(904));

        Phone.key(Screen.centerKeyCode);            // fire on the focused checkbox "show network traffic"
        assertEquals(1, Phone.screens().menu.getOptionValue(904));
        Phone.choose(905);                      // Apply
        SettingsSteps.waitMessage(LocalizedStrings.getInstance().get("MsgLoadOk"));
        assertEquals(1, app.settings.colOffset);
        assertEquals("kept for the next start", 1, StorageManager.getInstance().loadAppConfig(new UserSettings()).colOffset);

        int lights = app.settings.zoomStep;
        Phone.choose(65);
        assertTrue("the lights step changed", app.settings.zoomStep != lights);
        assertEquals("the backlight level set", app.settings.zoomStep, com.nokia.mid.ui.DeviceControl.getLights(0));
        assertEquals(LocalizedStrings.getInstance().get(app.settings.zoomStep == 20 ? "IncreaseLights" : "DecreaseLights"),
                Phone.screens().menu.getItem(65).getLabel());

        // the next request (context help asks the server for its page) shows the traffic bar with the amount
        Field f = MenuScreen.class.getDeclaredField("screen");
        f.setAccessible(true);
        final Screen screen = (Screen) f.get(Phone.screens().menu);
        final Component[] seen = new Component[1];
        Thread watch = new Thread() {
            public void run() {
                long end = System.currentTimeMillis() + 15000;
                while (seen[0] == null && System.currentTimeMillis() < end) {
                    seen[0] = screen.findItemById(2001);
                }
            }
        };
        watch.start();
        Phone.choose(302);
        assertTrue("help 117", Phone.waitFor(117, 15000));
        watch.join();
        assertNotNull("the traffic bar is on the title during the request", seen[0]);
        assertNotNull("with the amount of traffic", ((Container) seen[0]).findItemById(2));
    }
}
