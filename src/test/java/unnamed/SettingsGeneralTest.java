package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;

import org.junit.Test;

/**
 * General settings (Tools 67 → 1165): "show network traffic" applied is saved and puts the amount next to
 * the traffic icon in the title; the lights button sets the backlight through the Nokia DeviceControl stand-in.
 * Volume (66): with a voice chosen in the regional settings, the 5-level dialog opens on the screen and the
 * level chosen goes to the player and the settings.
 */
public class SettingsGeneralTest {

    @Test
    public void theVolumeDialogSetsThePlayersLevelTheTrafficBarIsTurnedOnAndSavedAndTheLightsAreSet() throws Exception {
        Phone.startAtMainMenu();
        MapController app = Phone.app();
        Phone.goTo(6, 116);
        Phone.goTo(61, 1161);
        Phone.pick(103, "English");
        Phone.choose(106);
        Phone.waitUntil(() -> "english".equals(app.settings.encodingName), 15000);
        assertEquals("the voice is loaded", "english", app.settings.encodingName);

        Phone.choose(301);
        assertTrue(Phone.waitFor(101, 15000));
        Phone.goTo(6, 116);
        Phone.goTo(67, 1165);
        Phone.choose(66);
        SoundToggle dialog = (SoundToggle) Phone.screens().menu.getItem(1008);
        assertNotNull("the volume dialog", dialog);
        assertEquals("5 levels", 5, dialog.getLevels().length);
        assertEquals("at the current level", app.settings.getVolume(), ((Integer) dialog.getValue()).intValue());

        Phone.key(-2);                              // down: the next lower level
        final StringBuilder bars = new StringBuilder();
        dialog.paintContent(0, 0, 200, dialog.getPreferredHeight(), new Graphics() {
            public void fillRect(int x, int y, int w, int h) {
                bars.append(" #").append(h);
            }

            public void drawRect(int x, int y, int w, int h) {
                bars.append(" |").append(h + 1);
            }
        });
        assertEquals("a bar per level, taller for a louder one; 75% filled", " |16 #12 |9 |6 |3", bars.toString());
        Phone.key(Screen.centerKeyCode);            // choose it
        assertEquals(75, app.settings.getVolume());
        assertEquals("the player's volume", 75, MediaPlayer.getInstance().volume);

        assertEquals("traffic amount off at first", 0, Phone.screens().menu.getOptionValue(904));

        Phone.key(Screen.centerKeyCode);            // fire on the focused checkbox "show network traffic"
        assertEquals(1, Phone.screens().menu.getOptionValue(904));
        Phone.choose(905);                      // Apply
        Phone.waitMessage(LocalizedStrings.getInstance().get("MsgLoadOk"));
        assertEquals(1, app.settings.colOffset);
        assertEquals("kept for the next start", 1, StorageManager.getInstance().loadAppConfig(new UserSettings()).colOffset);

        int lights = app.settings.zoomStep;
        Phone.choose(65);
        assertTrue("the lights step changed", app.settings.zoomStep != lights);
        assertEquals("the backlight level set", app.settings.zoomStep, com.nokia.mid.ui.DeviceControl.getLights(0));
        assertEquals(LocalizedStrings.getInstance().get(app.settings.zoomStep == 20 ? "IncreaseLights" : "DecreaseLights"),
                Phone.screens().menu.getItem(65).getLabel());

        // the next request (context help asks the server for its page) shows the traffic bar with the amount
        final Screen screen = Phone.widgets();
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
