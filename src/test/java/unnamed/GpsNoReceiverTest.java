package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.intel.bluetooth.EmulatorTestsHelper;

/** Job 27 with no receiver in range: the Bluetooth scan of a Bluetooth GPS phone ends saying there is none. */
public class GpsNoReceiverTest {

    @Test
    public void scanWithNoReceiverSaysThereIsNone() throws Exception {
        EmulatorTestsHelper.startInProcessServer();
        GpsBluetoothTest.useEmulatorStack();
        GpsBluetoothTest.startPhone("gps-type: 1\n");
        GpsBluetoothTest.toMainMenu();
        GpsBluetoothTest.go(6);
        assertTrue("tools", Phone.waitFor(116, 5000));
        GpsBluetoothTest.go(63);
        assertTrue("scan screen", Phone.waitFor(1163, 5000));
        assertEquals("No devices found.", GpsBluetoothTest.waitForLabel(-1, null, 20000));
        assertNull("no device to pick", GpsBluetoothTest.label(500));
    }
}
