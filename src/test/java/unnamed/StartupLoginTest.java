package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * A phone that is not subscribed to the "Monthly TBT" plan: the opening screen, the login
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
        assertTrue(StartupScreens.waitForText(Phone.value(provision, "MRegTBT"), 5000));
        assertTrue(StartupScreens.texts().contains("905=" + Phone.value(provision, "MTBTReg")));

        Phone.choose(905);
        assertTrue("terms screen 124", Phone.waitFor(124, 5000));
        assertTrue(StartupScreens.waitForText(Phone.value(provision, "UsageTerms"), 5000));

        Phone.choose(902);
        assertTrue("registration sent", Phone.waitUntil(() -> Phone.lastRequest("RQPV#") != null, 10000));
        String[] f = Phone.lastRequest("RQPV#").split("#", -1);
        assertEquals("action 1 = accept the terms / register", "1", f[7]);
        assertEquals("Monthly TBT", f[27]);
        assertTrue("the refusal is shown", StartupScreens.waitForText("is not subscribed to the Monthly TBT plan", 10000));
        assertEquals("still at the terms", 124, Phone.screens().currentScreenId);
        assertEquals("not logged in", 0, Phone.app().loginState);

        Phone.key(-7); // the right soft key: Ok, the refusal goes away
        assertTrue(StartupScreens.texts(), !StartupScreens.texts().contains("is not subscribed"));
        Phone.choose(903);
        assertTrue("exit asks", StartupScreens.waitForText(Phone.value(provision, "MsgConfirmExit"), 5000));
    }
}
