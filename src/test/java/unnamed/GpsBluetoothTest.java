package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Graphics;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.intel.bluetooth.BlueCoveImpl;
import com.intel.bluetooth.EmulatorTestsHelper;

import gpsstub.BluetoothGpsReceiver;
import gpsstub.GpsLauncher;

/**
 * Jobs 27-30 with a Bluetooth GPS phone (JAD gps-type 1) and the stand-in receiver in range on bluecove's emulator:
 * Tools → Bluetooth GPS scans, lists the receiver by its friendly name and connects to it (LnBluetoothLocationProvider
 * through LocationManager); the statistics show its fix each second; the constellation and signal screens draw
 * its satellites. The methods run in order on one phone.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GpsBluetoothTest {

    static BluetoothGpsReceiver receiver;

    @BeforeClass
    public static void startPhoneWithReceiver() throws Exception {
        System.setProperty("bluecove.emulator.properties", "stubs/gps/bluecove.emulator.properties");
        EmulatorTestsHelper.startInProcessServer();
        receiver = GpsLauncher.startReceiver(new File("stubs/server/data/city.txt"));
        useEmulatorStack();
        startPhone("gps-type: 1\n");
        toMainMenu();
    }

    /** a fresh phone first asks for the regional settings (Apply), then shows the sponsor (Continue) and the main menu */
    static void toMainMenu() throws Exception {
        Phone.toMainMenu();
    }

    /** the phone's own emulated Bluetooth stack, used by every thread of the MIDlet */
    static void useEmulatorStack() throws Exception {
        EmulatorTestsHelper.useThreadLocalEmulator();
        BlueCoveImpl.setDefaultThreadBluetoothStackID(BlueCoveImpl.getThreadBluetoothStackID());
    }

    /** Phone.start(true) with lines added to the JAD (the device's GPS type is a JAD property) */
    static void startPhone(String jadLines) throws Exception {
        Phone.server = lnserver.LlpServer.start(0, new File("stubs/server/data"));
        lnserver.LlpServer.subscribe(Phone.MSISDN);
        String jad = new String(Files.readAllBytes(Paths.get("src/main/jad/amaze.jad")), StandardCharsets.UTF_8)
                .replace("127.0.0.1:18080", "127.0.0.1:" + Phone.server.port()) + "msisdn: " + Phone.MSISDN + "\n" + jadLines;
        File file = File.createTempFile("amaze", ".jad");
        file.deleteOnExit();
        Files.write(file.toPath(), jad.getBytes(StandardCharsets.UTF_8));
        org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "--propertiesjad", file.getPath(),
            "locatioNet.MapMIDlet"});
    }

    /** the user picks the item or button with this id: the screen it leads to is shown */
    static void go(int id) throws Exception {
        MainScreenManager m = Phone.screens();
        int next = m.currentScreen.handleCommand(id, 0, 0);
        if (next > 0) {
            m.changeScreen(next);
        }
    }

    static String label(int id) {
        Component c = Phone.screens().menu.getItem(id);
        return c == null ? null : c.getLabel();
    }

    /** waits until the item with this id shows a label that differs from the one given (null: any) */
    static String waitForLabel(int id, String other, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            String label = label(id);
            if (label != null && !label.equals(other)) {
                return label;
            }
            Thread.sleep(100);
        }
        return null;
    }

    /** what the widget of the current screen draws: strings and discs ("()"), each with its colour ("02@ff00f") */
    static List<String> drawnStrings() {
        final List<String> drawn = new ArrayList<String>();
        Graphics recorder = new Graphics() {
            int color;

            public void setColor(int rgb) {
                color = rgb & 0xFFFFFF;
            }

            public void drawString(String text, int x, int y, int anchor) {
                drawn.add(text + "@" + Integer.toHexString(color));
            }

            public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
                drawn.add("()@" + Integer.toHexString(color));
            }

            public void drawImage(javax.microedition.lcdui.Image image, int x, int y, int anchor) {
            }

            public void drawLine(int x1, int y1, int x2, int y2) {
            }

            public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
            }

            public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
            }
        };
        Phone.screens().menu.getItem(200).paintContent(0, 0, 200, 200, recorder);
        return drawn;
    }

    @Test
    public void a27ScanListsTheReceiverByNameAndConnects() throws Exception {
        go(6);
        assertTrue("tools", Phone.waitFor(116, 5000));
        assertEquals("Bluetooth GPS", label(63));
        go(63);
        assertTrue("scan screen", Phone.waitFor(1163, 5000));
        assertEquals("the receiver's friendly name", "NMEA GPS BT-359", waitForLabel(500, null, 20000));
        go(500);
        assertTrue("back to tools", Phone.waitFor(116, 5000));
        long end = System.currentTimeMillis() + 15000;
        while (Phone.screens().app.getRouteInfo().coord.getZone() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertEquals("connected once", 1, receiver.clients());
        GpsFix fix = Phone.screens().app.getRouteInfo();
        assertEquals("UTM zone of Tel Aviv", 36, fix.coord.getZone());
        // on the loop HaYarkon, Arlozorov, Ibn Gabirol, Frishman (stubs/server/data/city.txt), 1 s ahead at most
        assertTrue("easting " + fix.coord.easting, fix.coord.easting >= 664880 && fix.coord.easting <= 666820);
        assertTrue("northing " + fix.coord.northing, fix.coord.northing >= 3549780 && fix.coord.northing <= 3551020);
        assertEquals("12 m/s", 12, fix.speed);
    }

    @Test
    public void b28StatisticsShowTheFixEachSecond() throws Exception {
        go(68);
        assertTrue("GPS statistics", Phone.waitFor(1166, 5000));
        assertEquals("Fix: 1", waitForLabel(1, "Fix: 0", 5000));
        assertTrue(label(2), label(2).matches("Lat: 320\\d\\.\\d{4} N"));
        assertTrue(label(3), label(3).matches("Lon: 0344\\d\\.\\d{4} E"));
        assertTrue(label(7), label(7).matches("HDOP: 1\\.\\d PDOP: 1\\.\\d"));
        String time = label(8);
        assertNotNull("the UTC time changes with the next fix", waitForLabel(8, time, 3000));
    }

    @Test
    public void c29ConstellationDrawsTheSatellites() throws Exception {
        go(1167);
        assertTrue("constellation", Phone.waitFor(1167, 5000));
        // a disc per satellite in view, green when used in the fix (GSA), red otherwise, with its number in black
        assertEquals("[()@ff00f, 02@0, ()@ff00f, 05@0, ()@ff00f, 09@0, ()@ff00f, 12@0, ()@ff00f, 15@0, ()@ff00f, 17@0, "
                + "()@ff00f, 21@0, ()@ed1b23, 25@0, ()@ed1b23, 29@0]", drawnStrings().toString());
        go(300);
        assertTrue(Phone.waitFor(1166, 5000));
    }

    @Test
    public void d30SignalsDrawTheUsedSatellitesFirst() throws Exception {
        go(1168);
        assertTrue("satellite signals", Phone.waitFor(1168, 5000));
        // the axis, then the 7 satellites used in the fix (GSA) in green, then the 2 others
        assertEquals("[0@0, 50db@0, 02@ff00f, 05@ff00f, 09@ff00f, 12@ff00f, 15@ff00f, 17@ff00f, "
                + "21@ff00f, 25@ed1b23, 29@ed1b23]", drawnStrings().toString());
    }

    @Test
    public void e27MapFollowsTheReceiversPosition() throws Exception {
        go(301);
        assertTrue("main menu", Phone.waitFor(101, 5000));
        go(35);
        assertTrue("map types", Phone.waitFor(110, 5000));
        go(5041);
        assertTrue("map", Phone.waitFor(1100, 10000));
        go(7); // GPS centring on
        MapController app = Phone.screens().app;
        // the receiver drives north on HaYarkon for its first 100 s: the head-up map puts the centre on the
        // street, ahead of the position, and moves on with it (each time the fix has gone LocationManager.hasMoved's
        // distance, here some 80 m)
        long end = System.currentTimeMillis() + 10000;
        while (Math.abs(app.mapView.getCenter().easting - app.getRouteInfo().coord.easting) > 30
                && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        UtmPosition centre = app.mapView.getCenter();
        UtmPosition fix = app.getRouteInfo().coord;
        assertEquals("map centre " + centre + ", fix " + fix, fix.easting, centre.easting, 30);
        assertTrue("ahead: map centre " + centre + ", fix " + fix,
                centre.northing > fix.northing && centre.northing - fix.northing < 3000);
        end = System.currentTimeMillis() + 15000;
        while (app.mapView.getCenter().northing - centre.northing < 20 && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertTrue("moved on north with the receiver", app.mapView.getCenter().northing - centre.northing >= 20);
        assertEquals(fix.easting, app.mapView.getCenter().easting, 30);
    }
}
