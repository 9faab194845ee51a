package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Graphics;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.intel.bluetooth.EmulatorTestsHelper;

import gpsstub.BluetoothGpsReceiver;
import gpsstub.GpsLauncher;
import lnserver.SubscribedLauncher;

/**
 * A Bluetooth GPS phone (JAD gps-type 1) and the stand-in receiver in range on bluecove's emulator:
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
        GpsLauncher.useEmulatorStack();
        SubscribedLauncher.jadLines = "gps-type: 1\n"; // the device's GPS type is a JAD property
        Phone.startAtMainMenu();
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
        Phone.goTo(6, 116);
        assertEquals("Bluetooth GPS", Phone.label(63));
        Phone.goTo(63, 1163);
        assertEquals("the receiver's friendly name", "NMEA GPS BT-359", Phone.waitLabel(500, l -> l != null, 20000));
        Phone.goTo(500, 116);
        Phone.waitUntil(() -> Phone.app().getGpsFix().coord.getZone() != 0, 15000);
        assertEquals("connected once", 1, receiver.clients());
        GpsFix fix = Phone.app().getGpsFix();
        assertEquals("UTM zone of Tel Aviv", 36, fix.coord.getZone());
        // on the loop HaYarkon, Arlozorov, Ibn Gabirol, Frishman (stubs/server/data/city.txt), 1 s ahead at most
        assertTrue("easting " + fix.coord.easting, fix.coord.easting >= 664880 && fix.coord.easting <= 666820);
        assertTrue("northing " + fix.coord.northing, fix.coord.northing >= 3549780 && fix.coord.northing <= 3551020);
        assertEquals("12 m/s", 12, fix.speed);
    }

    @Test
    public void b28StatisticsShowTheFixEachSecond() throws Exception {
        Phone.goTo(68, 1166);
        assertEquals("Fix: 1", Phone.waitLabel(1, l -> l != null && !l.equals("Fix: 0"), 5000));
        String shown = Phone.label(2) + "|" + Phone.label(3) + "|" + Phone.label(7);
        assertTrue(shown, shown.matches("Lat: 320\\d\\.\\d{4} N\\|Lon: 0344\\d\\.\\d{4} E\\|HDOP: 1\\.\\d PDOP: 1\\.\\d"));
        String time = Phone.label(8);
        String next = Phone.waitLabel(8, l -> l != null && !l.equals(time), 3000);
        assertTrue("the UTC time changes with the next fix: " + next, next != null && !next.equals(time));
    }

    @Test
    public void c29ConstellationDrawsTheSatellites() throws Exception {
        Phone.goTo(1167, 1167);
        // a disc per satellite in view, green when used in the fix (GSA), red otherwise, with its number in black
        assertEquals("[()@ff00f, 02@0, ()@ff00f, 05@0, ()@ff00f, 09@0, ()@ff00f, 12@0, ()@ff00f, 15@0, ()@ff00f, 17@0, "
                + "()@ff00f, 21@0, ()@ed1b23, 25@0, ()@ed1b23, 29@0]", drawnStrings().toString());
        Phone.goTo(300, 1166);
    }

    @Test
    public void d30SignalsDrawTheUsedSatellitesFirst() throws Exception {
        Phone.goTo(1168, 1168);
        // the axis, then the 7 satellites used in the fix (GSA) in green, then the 2 others
        assertEquals("[0@0, 50db@0, 02@ff00f, 05@ff00f, 09@ff00f, 12@ff00f, 15@ff00f, 17@ff00f, "
                + "21@ff00f, 25@ed1b23, 29@ed1b23]", drawnStrings().toString());
    }

    @Test
    public void e27MapFollowsTheReceiversPosition() throws Exception {
        Phone.goTo(301, 101);
        Phone.goTo(35, 110);
        Phone.goTo(5041, 1100);
        Phone.choose(7); // GPS centring on
        MapController app = Phone.app();
        // the receiver drives north on HaYarkon for its first 100 s: the head-up map puts the centre on the
        // street, ahead of the position, and moves on with it (each time the fix has gone LocationManager.hasMoved's
        // distance, here some 80 m)
        // (the first fixes may come before the course that turns the map: wait for the turned map's centre)
        Phone.waitUntil(() -> Math.abs(app.mapView.getCenter().easting - app.getGpsFix().coord.easting) <= 30
                && app.mapView.getCenter().northing > app.getGpsFix().coord.northing, 10000);
        UtmPosition centre = app.mapView.getCenter();
        UtmPosition fix = app.getGpsFix().coord;
        assertEquals("map centre " + centre + ", fix " + fix, fix.easting, centre.easting, 30);
        assertTrue("ahead: map centre " + centre + ", fix " + fix,
                centre.northing > fix.northing && centre.northing - fix.northing < 3000);
        Phone.waitUntil(() -> app.mapView.getCenter().northing - centre.northing >= 20, 15000);
        assertTrue("moved on north with the receiver", app.mapView.getCenter().northing - centre.northing >= 20);
        assertEquals(fix.easting, app.mapView.getCenter().easting, 30);
    }
}
