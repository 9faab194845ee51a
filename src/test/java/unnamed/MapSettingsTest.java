package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Map settings: Tools (6) → Map settings (5053) → 1162; the weather checkbox (5) toggled and Apply (7) saves
 * the settings through StorageManager; what the next start loads (MapController: loadAppConfig) has the new value.
 */
public class MapSettingsTest {

    @Test
    public void theWeatherOverlaySettingIsSavedAndLoadedBack() throws Exception {
        Phone.startAtMainMenu();
        Phone.goTo(6, 116);
        Phone.goTo(5053, 1162);
        MenuScreen menu = Phone.screens().menu;
        CheckBoxItem weather = (CheckBoxItem) menu.getItem(5);
        assertNotNull("the weather checkbox (a weather service is on)", weather);
        int before = menu.getOptionValue(5);
        assertEquals("the box shows the setting", Phone.app().settings.quality, before);

        // the user ticks the box (fire on it) and applies
        Phone.choose(weather.processKey(0, 8));
        Phone.choose(7);
        int after = 1 - before;
        assertEquals("applied", after, Phone.app().settings.quality);
        assertTrue("MsgLoadOk shown", menu.getItem(2000) != null);

        UserSettings loaded = StorageManager.getInstance().loadAppConfig(new UserSettings());
        assertEquals("weather overlay kept", after, loaded.quality);

        // ticked back and left with Back: Yes to "Save changes?" saves, and the confirmation shows on Tools
        Phone.choose(weather.processKey(0, 8));
        Phone.key(Screen.rightKeyCode);
        Phone.waitMessage(LocalizedStrings.getInstance().get("MsgSaveChanges"));
        Phone.key(Screen.rightKeyCode);
        assertTrue("back on Tools", Phone.waitFor(116, 15000));
        assertEquals(before, Phone.app().settings.quality);
        Phone.waitMessage(LocalizedStrings.getInstance().get("MsgLoadOk"));
    }
}
