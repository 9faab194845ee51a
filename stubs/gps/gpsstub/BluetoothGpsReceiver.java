/*
 * STAND-IN: the stand-in Bluetooth GPS receiver (test double; no real receiver can be had here).
 * A device on bluecove's emulator stack that serves the Serial Port Profile (the first service of the device,
 * so RFCOMM channel 1, which the program dials as "btspp://<address>:1") and writes NMEA-0183 to each client
 * once a second, as a GPS mouse does: $GPGGA, $GPGSA, $GPGSV, $GPRMC along the loop of NmeaTrack.
 * run() must be called on a thread that uses its own emulator stack (see src/test/java/gpsstub/GpsLauncher).
 * Its friendly name comes from the emulator configuration, stubs/gps/bluecove.emulator.properties.
 */
package gpsstub;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import javax.bluetooth.UUID;
import javax.microedition.io.StreamConnection;
import javax.microedition.io.StreamConnectionNotifier;

import com.intel.bluetooth.MicroeditionConnector;

public final class BluetoothGpsReceiver implements Runnable {

    /** the receiver's Bluetooth address on the emulator (its friendly name is configured for it) */
    public static final String ADDRESS = "00A0C6470001";
    /** Serial Port Profile */
    private static final UUID SPP = new UUID(0x1101);

    private final NmeaTrack track;
    private final long started = System.currentTimeMillis();
    private volatile StreamConnectionNotifier notifier;
    private volatile int clients;

    public BluetoothGpsReceiver(File cityFile) throws IOException {
        this.track = new NmeaTrack(cityFile);
    }

    /** how many clients have connected so far */
    public int clients() {
        return clients;
    }

    /** serves the SPP service until close() */
    public void run() {
        try {
            notifier = (StreamConnectionNotifier) MicroeditionConnector.open(
                    "btspp://localhost:" + SPP + ";name=NMEA;authenticate=false;encrypt=false");
            System.out.println("[gps stand-in] receiver " + ADDRESS + " serving SPP");
            while (true) {
                final StreamConnection connection = notifier.acceptAndOpen();
                clients++;
                Thread writer = new Thread("gps stand-in writer") {
                    public void run() {
                        write(connection);
                    }
                };
                writer.setDaemon(true);
                writer.start();
            }
        } catch (IOException e) {
            System.out.println("[gps stand-in] receiver stopped: " + e.getMessage());
        }
    }

    /** writes the sentences of each second to one client until it goes away */
    private void write(StreamConnection connection) {
        System.out.println("[gps stand-in] client connected");
        try {
            OutputStream out = connection.openOutputStream();
            while (true) {
                long now = System.currentTimeMillis();
                StringBuilder burst = new StringBuilder();
                for (String line : track.sentences((now - started) / 1000.0, now)) {
                    burst.append(line).append("\r\n");
                }
                out.write(burst.toString().getBytes(StandardCharsets.US_ASCII));
                out.flush();
                Thread.sleep(1000 - (System.currentTimeMillis() - now) % 1000);
            }
        } catch (IOException e) {
            System.out.println("[gps stand-in] client gone: " + e.getMessage());
        } catch (InterruptedException e) {
            // stopped
        } finally {
            try {
                connection.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    public void close() throws IOException {
        if (notifier != null) {
            notifier.close();
        }
    }
}
