package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.welvemex.infra.location.api.LnBluetoothLocationProvider;

/** The NMEA-0183 rules the Bluetooth GPS rests on: NmeaParser and the provider's coordinate fields. */
public class GpsNmeaTest {

    @Test
    public void checksumMismatchIsDropped() {
        assertTrue(NmeaParser.isChecksumValid("$GPGGA,123519.00,4807.0380,N,01131.0000,E,1,08,0.9,545.4,M,46.9,M,,*69"));
        assertFalse("one digit changed", NmeaParser.isChecksumValid(
                "$GPGGA,123519.00,4807.0381,N,01131.0000,E,1,08,0.9,545.4,M,46.9,M,,*69"));
        assertFalse("no checksum", NmeaParser.isChecksumValid("$GPGGA,123519.00,4807.0380,N,01131.0000,E,1,08,0.9,545.4"));
    }

    @Test
    public void emptyFieldsAreUnusedChannelsOrMissingValues() throws Exception {
        GpsFix fix = new GpsFix();
        SatelliteList satellites = new SatelliteList();
        // 3 satellites used, 9 empty channels, then the DOPs
        assertEquals(3, NmeaParser.parseSentence("$GPGSA,A,3,04,05,09,,,,,,,,,,2.5,1.3,2.1*3C", fix, satellites));
        assertEquals(2.5, fix.pdop, 0.0);
        assertEquals(1.3, fix.hdop, 0.0);
        assertEquals(2.1, fix.vdop, 0.0);
        // satellite 12 not tracked: no signal-to-noise ratio; only the ones of the GSA are used in the fix
        assertEquals(2, NmeaParser.parseSentence("$GPGSV,1,1,02,04,40,083,46,12,10,300,*73", fix, satellites));
        assertEquals(2, satellites.size());
        assertEquals(46, satellites.getEntry(0).snr);
        assertTrue(satellites.getEntry(0).valid);
        assertEquals(-1, satellites.getEntry(1).snr);
        assertFalse(satellites.getEntry(1).valid);
        // no fix yet: empty position, speed and course
        assertEquals(0, NmeaParser.parseSentence("$GPRMC,081836.00,V,,,,,,,130998,,*11", fix, satellites));
        assertTrue("warning", fix.warning);
        assertEquals("", fix.latitude);
        assertEquals("", fix.groundSpeedKnots);
        assertEquals("08:18:36.00", fix.utcTime);
        // no fix in GGA: quality 0 and the altitude of no fix is not taken
        fix.altitudeMeters = 12.0;
        assertEquals(1, NmeaParser.parseSentence("$GPGGA,081836.00,,,,,0,00,,,M,,M,,*4C", fix, satellites));
        assertEquals(0, fix.quality);
        assertEquals(0.0, fix.altitudeMeters, 0.0);
    }

    @Test
    public void southernAndWesternHemispheres() throws Exception {
        GpsFix fix = new GpsFix();
        SatelliteList satellites = new SatelliteList();
        // (the provider keeps degrees in floats: 1e-5 degrees is about a metre)
        // Madrid, 40.4168 N 3.7038 W
        NmeaParser.parseSentence("$GPRMC,120000.00,A,4025.0080,N,00342.2280,W,0.0,0.0,101226,,*22", fix, satellites);
        assertEquals("N", fix.latitudeDirection);
        assertEquals("W", fix.longitudeDirection);
        assertEquals(40.4168, LnBluetoothLocationProvider.parseLatitude(fix.latitude), 1e-5);
        assertEquals(3.7038, LnBluetoothLocationProvider.parseLongitude(fix.longitude), 1e-5);
        // Sydney, 33.8688 S 151.2093 E
        NmeaParser.parseSentence("$GPRMC,120000.00,A,3352.1280,S,15112.5580,E,0.0,0.0,101226,,*29", fix, satellites);
        assertEquals("S", fix.latitudeDirection);
        assertEquals("E", fix.longitudeDirection);
        assertEquals(33.8688, LnBluetoothLocationProvider.parseLatitude(fix.latitude), 1e-5);
        assertEquals(151.2093, LnBluetoothLocationProvider.parseLongitude(fix.longitude), 2e-5);
    }
}
