package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;

import org.junit.Test;

/**
 * Job 26, volume (General settings 66): with a voice chosen in the regional settings, the 5-level dialog opens on the
 * screen and the level chosen goes to the player and the settings.
 */
public class SettingsVolumeTest {

    @Test
    public void theVolumeDialogSetsThePlayersLevel() throws Exception {
        Phone.startAtMainMenu();
        MapController app = Phone.screens().app;
        Phone.goTo(6, 116);
        Phone.goTo(61, 1161);
        Phone.pick(103, "English");
        Phone.choose(106);
        long end = System.currentTimeMillis() + 15000;
        while (!"english".equals(app.settings.encodingName) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals("the voice is loaded", "english", app.settings.encodingName);

        Phone.choose(301);
        assertTrue(Phone.waitFor(101, 15000));
        Phone.goTo(6, 116);
        Phone.goTo(67, 1165);
        Phone.choose(66);
        SoundToggle dialog = (SoundToggle) Phone.screens().menu.getItem(1008);
        assertNotNull("the volume dialog", dialog);
        assertEquals("5 levels", 5, dialog.getVolumeLevels().length);
        assertEquals("at the current level", app.settings.getStepValue(), ((Integer) dialog.getValue()).intValue());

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
        assertEquals(75, app.settings.getStepValue());
        assertEquals("the player's volume", 75, MediaPlayer.getInstance().volume);
    }
}
