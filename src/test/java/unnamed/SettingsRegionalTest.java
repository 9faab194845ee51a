package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Regional settings (Tools 61 → 1161): Hebrew and imperial units applied reload the dictionary, turn the
 * screens right to left, and are kept in the record store for the next start.
 */
public class SettingsRegionalTest {

    @Test
    public void hebrewAndImperialAreAppliedDrawnRightToLeftAndKept() throws Exception {
        Phone.startAtMainMenu();
        assertTrue("left to right in English", Platform.isLtrLocale());
        byte englishAlign = Platform.getTextStyle("label").getHorizontalAlign();
        Phone.goTo(6, 116);
        Phone.goTo(61, 1161);

        assertEquals("metric units at first", 0, Phone.app().settings.unitSystem);
        Phone.pick(104, "Imperial/Mph/Fahrenheit");
        Phone.pick(102, "עברית");
        Phone.choose(106);

        Phone.waitUntil(() -> "כלים".equals(LocalizedStrings.getInstance().get("TTools")), 15000);
        assertEquals("the Hebrew dictionary is loaded", "כלים", LocalizedStrings.getInstance().get("TTools"));
        assertTrue("the dictionary was asked for again: " + Phone.lastRequest("RQRS"),
                Phone.lastRequest("RQRS").startsWith("RQRS#") && Phone.lastRequest("RQRS").contains("#11#DICTIONARY#"));
        assertFalse("right to left in Hebrew", Platform.isLtrLocale());
        assertTrue("labels change sides", englishAlign != Platform.getTextStyle("label").getHorizontalAlign());
        assertEquals("imperial units", 1, Phone.app().settings.unitSystem);

        // saved once the page batch with the dictionary is through
        Phone.waitUntil(() -> "Hebrew".equals(StorageManager.getInstance().loadAppConfig(new UserSettings()).encoding), 10000);
        UserSettings stored = StorageManager.getInstance().loadAppConfig(new UserSettings());
        assertEquals("the language is kept for the next start", "Hebrew", stored.encoding);
        assertEquals("the units are kept for the next start", 1, stored.unitSystem);
    }
}
