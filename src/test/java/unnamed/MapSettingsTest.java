package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 24, map settings: Tools (6) → Map settings (5053) → 1162; the weather checkbox (5) toggled and Apply (7) saves
 * the settings through StorageManager; what the next start loads (MapController: loadAppConfig) has the new value.
 */
public class MapSettingsTest {

    @Test
    public void theWeatherOverlaySettingIsSavedAndLoadedBack() throws Exception {
        Phone.start(true);
        MapViewTest.reachMainMenu();
        MapViewTest.go(6);
        assertTrue("tools 116", Phone.waitFor(116, 10000));
        MapViewTest.go(5053);
        assertTrue("map settings 1162", Phone.waitFor(1162, 10000));
        MenuScreen menu = Phone.screens().menu;
        CheckBoxItem weather = (CheckBoxItem) menu.getItem(5);
        assertNotNull("the weather checkbox (a weather service is on)", weather);
        int before = menu.getOptionValue(5);
        assertEquals("the box shows the setting", Phone.screens().app.settings.quality, before);

        // the user ticks the box (fire on it) and applies
        MapViewTest.go(weather.getScrollOffset(0, 8));
        MapViewTest.go(7);
        int after = 1 - before;
        assertEquals("applied", after, Phone.screens().app.settings.quality);
        assertTrue("MsgLoadOk shown", menu.getItem(2000) != null);

        // what the next start loads from the record store
        UserSettings loaded = StorageManager.getInstance().loadAppConfig(new UserSettings());
        assertEquals("weather overlay kept", after, loaded.quality);
    }
}
