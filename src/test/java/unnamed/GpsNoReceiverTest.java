package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import com.intel.bluetooth.EmulatorTestsHelper;

/** No receiver in range: the Bluetooth scan of a Bluetooth GPS phone ends saying there is none. */
public class GpsNoReceiverTest {

    @Test
    public void scanWithNoReceiverSaysThereIsNone() throws Exception {
        EmulatorTestsHelper.startInProcessServer();
        gpsstub.GpsLauncher.useEmulatorStack();
        lnserver.SubscribedLauncher.jadLines = "gps-type: 1\n";
        Phone.startAtMainMenu();
        Phone.goTo(6, 116);
        Phone.goTo(63, 1163);
        assertEquals("No devices found.", Phone.waitLabel(-1, l -> l != null, 20000));
        assertNull("no device to pick", Phone.label(500));
    }
}
