package unnamed;

/**
 * Converts between WGS84 latitude/longitude and UTM positions, and between UTM and the
 * micro-degree form the zoomed-out map keeps its positions in (easting = longitude * 10^6,
 * northing = latitude * 10^6).
 * CLDC 1.1 has only sin, cos, tan and sqrt, so the transverse Mercator projection uses the
 * series of Snyder ("Map Projections - A Working Manual", USGS 1395, pp. 61-64), with the
 * footpoint latitude series for the inverse.
 */
public final class GeoConverter {

    private static final double DEG_TO_RAD = Math.PI / 180.0D;
    private static final double RAD_TO_DEG = 180.0D / Math.PI;

    /** WGS84 semi-major axis in metres */
    private static final double A = 6378137.0D;
    /** WGS84 flattening */
    private static final double F = 1.0D / 298.257223563D;
    /** first eccentricity squared */
    private static final double E2 = F * (2.0D - F);
    private static final double E4 = E2 * E2;
    private static final double E6 = E4 * E2;
    /** second eccentricity squared */
    private static final double EP2 = E2 / (1.0D - E2);
    /** UTM scale factor on the central meridian */
    private static final double K0 = 0.9996D;
    private static final double FALSE_EASTING = 500000.0D;
    private static final double FALSE_NORTHING_SOUTH = 10000000.0D;

    // meridional arc coefficients
    private static final double M0 = 1.0D - E2 / 4.0D - 3.0D * E4 / 64.0D - 5.0D * E6 / 256.0D;
    private static final double M2 = 3.0D * E2 / 8.0D + 3.0D * E4 / 32.0D + 45.0D * E6 / 1024.0D;
    private static final double M4 = 15.0D * E4 / 256.0D + 45.0D * E6 / 1024.0D;
    private static final double M6 = 35.0D * E6 / 3072.0D;

    // footpoint latitude coefficients
    private static final double E1;
    private static final double P2;
    private static final double P4;
    private static final double P6;
    private static final double P8;

    static {
        double root = Math.sqrt(1.0D - E2);
        E1 = (1.0D - root) / (1.0D + root);
        double e1p2 = E1 * E1;
        double e1p3 = e1p2 * E1;
        double e1p4 = e1p3 * E1;
        P2 = 3.0D * E1 / 2.0D - 27.0D * e1p3 / 32.0D;
        P4 = 21.0D * e1p2 / 16.0D - 55.0D * e1p4 / 32.0D;
        P6 = 151.0D * e1p3 / 96.0D;
        P8 = 1097.0D * e1p4 / 512.0D;
    }

    private GeoConverter() {
    }

    /**
     * The UTM zone of a longitude/latitude, with the Norway and Svalbard exceptions.
     */
    private static int zoneOf(double lon, double lat) {
        while (lon >= 180.0D) {
            lon -= 360.0D;
        }
        while (lon < -180.0D) {
            lon += 360.0D;
        }
        int zone = (int) Math.floor((lon + 180.0D) / 6.0D) + 1;
        if (zone > 60) {
            zone = 60;
        }
        if (lat >= 56.0D && lat < 64.0D && lon >= 3.0D && lon < 12.0D) {
            zone = 32;
        } else if (lat >= 72.0D && lat < 84.0D && lon >= 0.0D && lon < 42.0D) {
            if (lon < 9.0D) {
                zone = 31;
            } else if (lon < 21.0D) {
                zone = 33;
            } else if (lon < 33.0D) {
                zone = 35;
            } else {
                zone = 37;
            }
        }
        return zone;
    }

    private static double centralMeridian(int zone) {
        return (zone * 6 - 183) * DEG_TO_RAD;
    }

    private static long round(double value) {
        return (long) Math.floor(value + 0.5D);
    }

    /**
     * Converts a WGS84 longitude/latitude in degrees to UTM.
     *
     * @param lon        longitude in degrees, east positive
     * @param lat        latitude in degrees, north positive
     * @param out        receives {easting, northing, zone, 1 if southern else 0}
     * @param forcedZone the zone to project into, or 0 for the zone of the longitude
     */
    public static void toUtm(double lon, double lat, long[] out, int forcedZone) {
        int zone = (forcedZone > 0) ? forcedZone : zoneOf(lon, lat);
        double phi = lat * DEG_TO_RAD;
        double dLambda = lon * DEG_TO_RAD - centralMeridian(zone);
        // bring the longitude difference into -pi..pi
        while (dLambda > Math.PI) {
            dLambda -= 2.0D * Math.PI;
        }
        while (dLambda < -Math.PI) {
            dLambda += 2.0D * Math.PI;
        }

        double sinPhi = Math.sin(phi);
        double cosPhi = Math.cos(phi);
        double tanPhi = Math.tan(phi);
        double n = A / Math.sqrt(1.0D - E2 * sinPhi * sinPhi);
        double t = tanPhi * tanPhi;
        double c = EP2 * cosPhi * cosPhi;
        double a = dLambda * cosPhi;
        double m = A * (M0 * phi - M2 * Math.sin(2.0D * phi) + M4 * Math.sin(4.0D * phi)
                - M6 * Math.sin(6.0D * phi));

        double a2 = a * a;
        double a3 = a2 * a;
        double a4 = a3 * a;
        double a5 = a4 * a;
        double a6 = a5 * a;

        double x = K0 * n * (a + (1.0D - t + c) * a3 / 6.0D
                + (5.0D - 18.0D * t + t * t + 72.0D * c - 58.0D * EP2) * a5 / 120.0D);
        double y = K0 * (m + n * tanPhi * (a2 / 2.0D
                + (5.0D - t + 9.0D * c + 4.0D * c * c) * a4 / 24.0D
                + (61.0D - 58.0D * t + t * t + 600.0D * c - 330.0D * EP2) * a6 / 720.0D));

        boolean south = lat < 0.0D;
        if (south) {
            y += FALSE_NORTHING_SOUTH;
        }
        out[0] = round(x + FALSE_EASTING);
        out[1] = round(y);
        out[2] = zone;
        out[3] = south ? 1L : 0L;
    }

    /**
     * Converts a UTM position to WGS84 degrees.
     *
     * @return {latitude, longitude} in degrees
     */
    public static double[] toLatLon(UtmPosition p) {
        int zone = p.getZone();
        double x = p.easting - FALSE_EASTING;
        double y = p.northing;
        if (p.isSouthern()) {
            y -= FALSE_NORTHING_SOUTH;
        }

        double mu = (y / K0) / (A * M0);
        double phi1 = mu + P2 * Math.sin(2.0D * mu) + P4 * Math.sin(4.0D * mu)
                + P6 * Math.sin(6.0D * mu) + P8 * Math.sin(8.0D * mu);

        double sinPhi1 = Math.sin(phi1);
        double cosPhi1 = Math.cos(phi1);
        double tanPhi1 = Math.tan(phi1);
        double c1 = EP2 * cosPhi1 * cosPhi1;
        double t1 = tanPhi1 * tanPhi1;
        double w = 1.0D - E2 * sinPhi1 * sinPhi1;
        double n1 = A / Math.sqrt(w);
        double r1 = A * (1.0D - E2) / (w * Math.sqrt(w));
        double d = x / (n1 * K0);

        double d2 = d * d;
        double d3 = d2 * d;
        double d4 = d3 * d;
        double d5 = d4 * d;
        double d6 = d5 * d;

        double phi = phi1 - (n1 * tanPhi1 / r1) * (d2 / 2.0D
                - (5.0D + 3.0D * t1 + 10.0D * c1 - 4.0D * c1 * c1 - 9.0D * EP2) * d4 / 24.0D
                + (61.0D + 90.0D * t1 + 298.0D * c1 + 45.0D * t1 * t1 - 252.0D * EP2 - 3.0D * c1 * c1) * d6 / 720.0D);
        double lambda = centralMeridian(zone) + (d - (1.0D + 2.0D * t1 + c1) * d3 / 6.0D
                + (5.0D - 2.0D * c1 + 28.0D * t1 - 3.0D * c1 * c1 + 8.0D * EP2 + 24.0D * t1 * t1) * d5 / 120.0D)
                / cosPhi1;

        double lon = lambda * RAD_TO_DEG;
        if (lon > 180.0D) {
            lon -= 360.0D;
        } else if (lon < -180.0D) {
            lon += 360.0D;
        }
        return new double[] { phi * RAD_TO_DEG, lon };
    }

    /**
     * Turns a UTM position, in place, into the micro-degree form of the zoomed-out map:
     * easting = longitude * 10^6, northing = latitude * 10^6. The zone byte is kept.
     */
    public static void toGeographic(UtmPosition p) {
        double[] latLon = toLatLon(p);
        p.easting = (int) round(latLon[1] * 1000000.0D);
        p.northing = (int) round(latLon[0] * 1000000.0D);
    }

    /**
     * Turns a position in micro-degrees (see toGeographic), in place, back into UTM, in the
     * zone and hemisphere of its longitude and latitude.
     */
    public static void toUtm(UtmPosition p) {
        long[] utm = new long[4];
        toUtm(p.easting / 1000000.0D, p.northing / 1000000.0D, utm, 0);
        p.easting = (int) utm[0];
        p.northing = (int) utm[1];
        p.setZone((byte) utm[2]);
        p.setSouthern(utm[3] == 1L);
    }
}
