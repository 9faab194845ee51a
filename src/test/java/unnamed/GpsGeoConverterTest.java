package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** GeoConverter: WGS84 latitude/longitude to UTM and back, as the GPS providers and the map use it. */
public class GpsGeoConverterTest {

    @Test
    public void knownPoints() {
        long[] utm = new long[4];
        // Madrid, Puerta del Sol: 30T 440290 4474257
        GeoConverter.toUtm(-3.7038, 40.4168, utm, 0);
        assertEquals(30, utm[2]);
        assertEquals(0, utm[3]);
        assertEquals(440290, utm[0], 1);
        assertEquals(4474257, utm[1], 1);
        // Sydney: southern hemisphere, 10 000 km false northing
        GeoConverter.toUtm(151.2093, -33.8688, utm, 0);
        assertEquals(56, utm[2]);
        assertEquals(1, utm[3]);
        UtmPosition sydney = new UtmPosition((int) utm[0], (int) utm[1], (byte) utm[2], true);
        double[] back = GeoConverter.toLatLon(sydney);
        assertEquals(-33.8688, back[0], 1e-5);
        assertEquals(151.2093, back[1], 1e-5);
    }

    @Test
    public void roundTripAcrossAZoneBorder() {
        // 6 E is the border of zones 31 and 32: a point 100 m west of it and one 100 m east
        long[] utm = new long[4];
        GeoConverter.toUtm(5.99878, 45.0, utm, 0);
        UtmPosition west = new UtmPosition((int) utm[0], (int) utm[1], (byte) utm[2], false);
        GeoConverter.toUtm(6.00122, 45.0, utm, 0);
        UtmPosition east = new UtmPosition((int) utm[0], (int) utm[1], (byte) utm[2], false);
        assertEquals(31, west.getZone());
        assertEquals(32, east.getZone());
        double[] back = GeoConverter.toLatLon(east);
        assertEquals(45.0, back[0], 1e-5);
        assertEquals(6.00122, back[1], 1e-5);
        // the same point projected into the neighbour zone comes back to the same place
        GeoConverter.toUtm(6.00122, 45.0, utm, 31);
        back = GeoConverter.toLatLon(new UtmPosition((int) utm[0], (int) utm[1], (byte) 31, false));
        assertEquals(45.0, back[0], 1e-5);
        assertEquals(6.00122, back[1], 1e-5);
        // so the distance across the border is the 192 m on the ground, not the difference of two zones' metres
        assertEquals(192.0, west.distanceTo(east), 2.0);
        // and the micro-degree form of the zoomed-out map goes back to the zone of its longitude
        UtmPosition p = new UtmPosition(east);
        GeoConverter.toGeographic(p);
        // (to within the whole metres of the UTM position: 3 micro-degrees)
        assertEquals(6001220, p.easting, 3);
        assertEquals(45000000, p.northing, 3);
        GeoConverter.toUtm(p);
        assertEquals(32, p.getZone());
        assertFalse(p.isSouthern());
        assertTrue(Math.abs(p.easting - east.easting) <= 1 && Math.abs(p.northing - east.northing) <= 1);
    }
}
