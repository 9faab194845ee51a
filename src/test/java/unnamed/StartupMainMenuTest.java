package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * A subscribed phone's screens, in the order a user meets them on one phone: the first run
 * walks through the regional settings (11611) and the sponsor's message on the opening screen (100) to the main menu
 * (101); Tools (116); a help page (117); Exit.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartupMainMenuTest {

    @BeforeClass
    public static void start() throws Exception {
        Phone.start(true);
    }

    @Test
    public void a_firstRunGoesThroughRegionalSettingsToTheMainMenu() throws Exception {
        assertTrue("regional settings 11611", Phone.waitFor(11611, 15000));
        String shown = StartupScreens.texts();
        // language list from page 8, units from the program
        MenuItem2 languages = Phone.app().languageSettings.languages;
        assertEquals(StartupScreens.page("startup.txt", 8).split("\\^")[0], languages.getChild(0).label);
        assertTrue(shown, shown.contains("102=" + languages.getChild(0).label));
        assertTrue(shown, shown.contains("104=Metric"));
        StartupScreens.paint(102, 103, 104, 106); // language, sound and unit lists and Apply are drawn

        Phone.choose(106);
        // back on the opening screen: the sponsor's commercial message (page 62 line 1 field 8), then Continue
        String sponsor = StartupScreens.page("startup.txt", 62).split("\n")[0].split("\\^")[8];
        String dictionary = StartupScreens.page("dictionary.txt", 11);
        assertTrue(StartupScreens.texts(), StartupScreens.waitForText("1999=" + sponsor + "\n-73=" + Phone.value(dictionary, "BCont") + "\n", 15000));
        assertEquals(100, Phone.screen());
        Phone.continueOpening();
        // the message does not wait for the sponsorship's answer
        Phone.waitUntil(() -> "Pizza Roma".equals(Phone.app().settings.headerText), 10000);
        assertEquals("the sponsorship answer (ads.txt's sponsor line) was read", "Pizza Roma", Phone.app().settings.headerText);
        assertTrue("main menu 101", Phone.waitFor(101, 15000));
        String[] keys = {"IBSearch", "IBRoute", "IBMap", "IBFavorites", "IBTools", "IBAds"};
        int[] ids = {2, 34, 35, 5, 6, 25};
        assertTrue(StartupScreens.waitForText("25=" + Phone.value(dictionary, "IBAds"), 5000));
        shown = StartupScreens.texts();
        for (int i = 0; i < ids.length; i++) {
            assertTrue(shown, shown.contains(ids[i] + "=" + Phone.value(dictionary, keys[i]) + "\n"));
        }
        assertTrue(shown, shown.contains("304=" + Phone.value(dictionary, "MExit")));
    }

    @Test
    public void b_toolsMenu() throws Exception {
        assertTrue(Phone.waitFor(101, 1000));
        Phone.choose(6);
        assertTrue("tools 116", Phone.waitFor(116, 5000));
        String dictionary = StartupScreens.page("dictionary.txt", 11);
        String shown = StartupScreens.texts();
        assertTrue(shown, shown.contains("61=" + Phone.value(dictionary, "TRegConf")));
        assertTrue(shown, shown.contains("7=" + Phone.value(dictionary, "THlp")));
    }

    @Test
    public void c_helpPageShowsTheServersText() throws Exception {
        assertTrue(Phone.waitFor(116, 1000));
        Phone.choose(7);
        assertTrue("help menu 119", Phone.waitFor(119, 5000));
        Phone.choose(72);
        assertTrue("help page 117", Phone.waitFor(117, 5000));
        String about = StartupScreens.page("help.txt", 1);
        assertTrue(StartupScreens.texts(), StartupScreens.waitForText(about.split("\n")[1], 10000));
    }

    @Test
    public void d_exitAsksAndSendsTheUsageStatistics() throws Exception {
        MapController app = Phone.app();
        // a usage statistic, recorded as the ad manager records a view of ad 77 (section = the ads service)
        app.cacheStore.addEntry(app.settings.titleText, "77", 1, 1L, 0); // titleText: the ads service of page 62
        Phone.choose(304);
        assertTrue("exit asks", StartupScreens.waitForText(
                Phone.value(StartupScreens.page("dictionary.txt", 11), "MsgConfirmExit"), 5000));
        Phone.choose(305);
        assertTrue("statistics sent on exit", Phone.waitUntil(() -> Phone.lastRequest("RQRP#") != null, 10000));
        String rqrp = Phone.lastRequest("RQRP#");
        assertTrue(rqrp, rqrp.contains("#77#"));
    }
}
