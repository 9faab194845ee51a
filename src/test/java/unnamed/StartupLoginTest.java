package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Jobs 1, 3 and 37 for a phone that is not subscribed to the "Monthly TBT" plan: the opening screen, the login
 * screen (115) with the provisioning texts, the usage terms (124), the refused registration (RQPV) and Exit.
 */
public class StartupLoginTest {

    @Test
    public void unsubscribedPhoneStopsAtLoginAndRegistrationIsRefused() throws Exception {
        Phone.start(false);
        assertTrue("opening screen 100", Phone.waitFor(100, 10000));
        assertTrue("the opening screen shows the version", StartupScreens.waitForText("4.2.1", 5000));

        // provisioning status 0 -> page 66 -> the login screen with its texts
        assertTrue("login screen 115", Phone.waitFor(115, 15000));
        String provision = StartupScreens.page("provision.txt", 66);
        assertTrue(StartupScreens.waitForText(value(provision, "MRegTBT"), 5000));
        assertTrue(StartupScreens.texts().contains("905=" + value(provision, "MTBTReg")));

        Phone.choose(905);
        assertTrue("terms screen 124", Phone.waitFor(124, 5000));
        assertTrue(StartupScreens.waitForText(value(provision, "UsageTerms"), 5000));

        Phone.choose(902);
        String rqpv = StartupScreens.waitForRequest("RQPV#", 10000);
        assertNotNull("registration sent", rqpv);
        String[] f = rqpv.substring(rqpv.indexOf(' ') + 1).split("#", -1);
        assertEquals("action 1 = accept the terms / register", "1", f[7]);
        assertEquals("Monthly TBT", f[27]);
        assertTrue("the refusal is shown", StartupScreens.waitForText("is not subscribed to the Monthly TBT plan", 10000));
        assertEquals("still at the terms", 124, Phone.screens().currentScreenId);
        assertEquals("not logged in", 0, Phone.screens().app.loginState);

        Phone.key(-7); // the right soft key: Ok, the refusal goes away
        assertTrue(StartupScreens.texts(), !StartupScreens.texts().contains("is not subscribed"));
        Phone.choose(903);
        assertTrue("exit asks", StartupScreens.waitForText(value(provision, "MsgConfirmExit"), 5000));
    }

    private static String value(String page, String key) {
        for (String line : page.split("\n")) {
            if (line.startsWith(key + "=")) {
                return line.substring(key.length() + 1);
            }
        }
        throw new AssertionError("no " + key + " in the data set");
    }
}
