package unnamed;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The start: MapMIDlet.startApp builds the controller and the screens, shows the opening screen and asks the server. */
public class StartTest {

    @Test
    public void startAppShowsTheOpeningScreenAndReachesTheServer() throws Exception {
        Phone.start(false);
        assertTrue("opening screen 100", Phone.waitFor(100, 10000));
        assertNotNull(Phone.screens().app);
        long end = System.currentTimeMillis() + 10000;
        while (!Phone.server.phones().contains(Phone.MSISDN) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue("the first request reached LN-URL", Phone.server.phones().contains(Phone.MSISDN));
    }
}
