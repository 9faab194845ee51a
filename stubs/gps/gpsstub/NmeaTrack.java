/*
 * STAND-IN: part of the stand-in Bluetooth GPS receiver (test double; no real receiver can be had here).
 * The receiver's motion and its NMEA-0183 output: a drive round a loop of streets of the server stand-in's
 * data set (stubs/server/data/city.txt, UTM zone 36 north), one fix per second, written as $GPGGA, $GPGSA,
 * $GPGSV and $GPRMC sentences with valid checksums, latitudes "ddmm.mmmm" and longitudes "dddmm.mmmm".
 * Run as a program it writes one lap as a track file for the JSR-179 stand-in (stubs/gps/track.nmea).
 */
package gpsstub;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public final class NmeaTrack {

    /** the streets driven, in order, round and round; each corner is where one street meets the next */
    public static final String[] LOOP = {"Frishman", "HaYarkon", "Arlozorov", "Ibn Gabirol"};
    /** driving speed, metres per second */
    public static final double SPEED = 12.0;

    private static final double A = 6378137.0;
    private static final double F = 1 / 298.257223563;
    private static final double E2 = F * (2 - F);
    private static final double K0 = 0.9996;

    /** satellites in view: PRN, elevation and azimuth at the start (degrees) */
    private static final int[][] SATELLITES = {
        {2, 67, 42}, {5, 21, 311}, {9, 48, 96}, {12, 33, 215}, {15, 12, 160},
        {17, 74, 264}, {21, 8, 18}, {25, 39, 128}, {29, 55, 342}};
    /** how many of them (the first ones) are used in the fix */
    private static final int USED = 7;

    private final int zone;
    private final double[][] corners;
    private final double[] lengths;
    private final double lap;

    /** the loop of {@link #LOOP} from the data set's street polylines */
    public NmeaTrack(File cityFile) throws IOException {
        Map<String, double[][]> streets = new HashMap<String, double[][]>();
        int zone = 36;
        BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(cityFile), StandardCharsets.UTF_8));
        try {
            for (String line; (line = in.readLine()) != null; ) {
                String[] f = line.split("\\|", -1);
                if (f[0].equals("city")) {
                    zone = Integer.parseInt(f[6]);
                } else if (f[0].equals("street")) {
                    String[] points = f[6].trim().split("\\s+");
                    double[][] polyline = new double[points.length][];
                    for (int i = 0; i < points.length; i++) {
                        String[] en = points[i].split(",");
                        polyline[i] = new double[] {Double.parseDouble(en[0]), Double.parseDouble(en[1])};
                    }
                    streets.put(f[1], polyline);
                }
            }
        } finally {
            in.close();
        }
        this.zone = zone;
        corners = new double[LOOP.length][];
        for (int i = 0; i < LOOP.length; i++) {
            corners[i] = crossing(streets.get(LOOP[i]), streets.get(LOOP[(i + 1) % LOOP.length]));
        }
        lengths = new double[LOOP.length];
        double total = 0;
        for (int i = 0; i < LOOP.length; i++) {
            double[] a = corners[i];
            double[] b = corners[(i + 1) % LOOP.length];
            lengths[i] = Math.hypot(b[0] - a[0], b[1] - a[1]);
            total += lengths[i];
        }
        lap = total;
    }

    /** where two polylines cross */
    private static double[] crossing(double[][] p, double[][] q) {
        for (int i = 0; i + 1 < p.length; i++) {
            for (int j = 0; j + 1 < q.length; j++) {
                double rx = p[i + 1][0] - p[i][0], ry = p[i + 1][1] - p[i][1];
                double sx = q[j + 1][0] - q[j][0], sy = q[j + 1][1] - q[j][1];
                double d = rx * sy - ry * sx;
                if (d == 0) {
                    continue;
                }
                double t = ((q[j][0] - p[i][0]) * sy - (q[j][1] - p[i][1]) * sx) / d;
                double u = ((q[j][0] - p[i][0]) * ry - (q[j][1] - p[i][1]) * rx) / d;
                if (t >= 0 && t <= 1 && u >= 0 && u <= 1) {
                    return new double[] {p[i][0] + t * rx, p[i][1] + t * ry};
                }
            }
        }
        throw new IllegalArgumentException("streets of the loop do not meet");
    }

    /** seconds one lap takes */
    public int lapSeconds() {
        return (int) Math.ceil(lap / SPEED);
    }

    /** {easting, northing, course in degrees} after this many seconds of driving */
    public double[] position(double seconds) {
        double s = (seconds * SPEED) % lap;
        int i = 0;
        while (s > lengths[i]) {
            s -= lengths[i];
            i++;
        }
        double[] a = corners[i];
        double[] b = corners[(i + 1) % LOOP.length];
        double t = s / lengths[i];
        double course = (Math.toDegrees(Math.atan2(b[0] - a[0], b[1] - a[1])) + 360) % 360;
        return new double[] {a[0] + t * (b[0] - a[0]), a[1] + t * (b[1] - a[1]), course};
    }

    /** UTM (northern hemisphere) to {latitude, longitude} in degrees: Snyder's inverse series */
    public static double[] toLatLon(double easting, double northing, int zone) {
        double ep2 = E2 / (1 - E2);
        double e1 = (1 - Math.sqrt(1 - E2)) / (1 + Math.sqrt(1 - E2));
        double m = northing / K0;
        double mu = m / (A * (1 - E2 / 4 - 3 * E2 * E2 / 64 - 5 * E2 * E2 * E2 / 256));
        double phi1 = mu + (3 * e1 / 2 - 27 * Math.pow(e1, 3) / 32) * Math.sin(2 * mu)
                + (21 * e1 * e1 / 16 - 55 * Math.pow(e1, 4) / 32) * Math.sin(4 * mu)
                + (151 * Math.pow(e1, 3) / 96) * Math.sin(6 * mu)
                + (1097 * Math.pow(e1, 4) / 512) * Math.sin(8 * mu);
        double n1 = A / Math.sqrt(1 - E2 * Math.sin(phi1) * Math.sin(phi1));
        double t1 = Math.tan(phi1) * Math.tan(phi1);
        double c1 = ep2 * Math.cos(phi1) * Math.cos(phi1);
        double r1 = A * (1 - E2) / Math.pow(1 - E2 * Math.sin(phi1) * Math.sin(phi1), 1.5);
        double d = (easting - 500000) / (n1 * K0);
        double lat = phi1 - (n1 * Math.tan(phi1) / r1) * (d * d / 2
                - (5 + 3 * t1 + 10 * c1 - 4 * c1 * c1 - 9 * ep2) * Math.pow(d, 4) / 24
                + (61 + 90 * t1 + 298 * c1 + 45 * t1 * t1 - 252 * ep2 - 3 * c1 * c1) * Math.pow(d, 6) / 720);
        double lon = (d - (1 + 2 * t1 + c1) * Math.pow(d, 3) / 6
                + (5 - 2 * c1 + 28 * t1 - 3 * c1 * c1 + 8 * ep2 + 24 * t1 * t1) * Math.pow(d, 5) / 120) / Math.cos(phi1);
        return new double[] {Math.toDegrees(lat), zone * 6 - 183 + Math.toDegrees(lon)};
    }

    /** "ddmm.mmmm,N" or "dddmm.mmmm,E" */
    static String angle(double degrees, int degreeDigits, char positive, char negative) {
        double abs = Math.abs(degrees);
        int whole = (int) abs;
        long tenThousandths = Math.round((abs - whole) * 600000);
        if (tenThousandths >= 600000) {
            whole++;
            tenThousandths -= 600000;
        }
        String d = String.format(Locale.ROOT, "%0" + degreeDigits + "d", whole);
        String m = String.format(Locale.ROOT, "%02d.%04d", tenThousandths / 10000, tenThousandths % 10000);
        return d + m + "," + (degrees < 0 ? negative : positive);
    }

    /** "$" + body + "*" + checksum */
    public static String sentence(String body) {
        int sum = 0;
        for (int i = 0; i < body.length(); i++) {
            sum ^= body.charAt(i);
        }
        return "$" + body + "*" + String.format(Locale.ROOT, "%02X", sum);
    }

    /** the sentences of one second: $GPGGA, $GPGSA, $GPGSV..., $GPRMC (each without line end) */
    public List<String> sentences(double seconds, long utcMillis) {
        double[] p = position(seconds);
        double[] latLon = toLatLon(p[0], p[1], zone);
        String lat = angle(latLon[0], 2, 'N', 'S');
        String lon = angle(latLon[1], 3, 'E', 'W');
        java.util.Calendar c = java.util.Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.ROOT);
        c.setTimeInMillis(utcMillis);
        String time = String.format(Locale.ROOT, "%02d%02d%02d.%02d", c.get(java.util.Calendar.HOUR_OF_DAY),
                c.get(java.util.Calendar.MINUTE), c.get(java.util.Calendar.SECOND), c.get(java.util.Calendar.MILLISECOND) / 10);
        String date = String.format(Locale.ROOT, "%02d%02d%02d", c.get(java.util.Calendar.DAY_OF_MONTH),
                c.get(java.util.Calendar.MONTH) + 1, c.get(java.util.Calendar.YEAR) % 100);
        double altitude = 30 + 6 * Math.sin(seconds / 40);
        double hdop = 0.9 + 0.3 * Math.abs(Math.sin(seconds / 17));
        double pdop = hdop + 0.7;
        double vdop = pdop - 0.4;
        List<String> out = new ArrayList<String>();
        out.add(sentence(String.format(Locale.ROOT, "GPGGA,%s,%s,%s,1,%02d,%.1f,%.1f,M,18.2,M,,", time, lat, lon,
                USED, hdop, altitude)));
        StringBuilder gsa = new StringBuilder("GPGSA,A,3");
        for (int i = 0; i < 12; i++) {
            gsa.append(',').append(i < USED ? String.format(Locale.ROOT, "%02d", SATELLITES[i][0]) : "");
        }
        out.add(sentence(gsa.append(String.format(Locale.ROOT, ",%.1f,%.1f,%.1f", pdop, hdop, vdop)).toString()));
        int messages = (SATELLITES.length + 3) / 4;
        for (int m = 0; m < messages; m++) {
            StringBuilder gsv = new StringBuilder(String.format(Locale.ROOT, "GPGSV,%d,%d,%02d", messages, m + 1,
                    SATELLITES.length));
            for (int i = m * 4; i < Math.min(SATELLITES.length, m * 4 + 4); i++) {
                int[] s = SATELLITES[i];
                int elevation = s[1];
                int azimuth = (int) ((s[2] + seconds / 30) % 360);
                int snr = (i < USED ? 38 : 18) + (int) (6 * Math.sin(seconds / 5 + i));
                gsv.append(String.format(Locale.ROOT, ",%02d,%02d,%03d,%02d", s[0], elevation, azimuth, snr));
            }
            out.add(sentence(gsv.toString()));
        }
        out.add(sentence(String.format(Locale.ROOT, "GPRMC,%s,A,%s,%s,%.1f,%.1f,%s,4.3,E", time, lat, lon,
                SPEED * 3600 / 1852, p[2], date)));
        return out;
    }

    /** Writes one lap, one fix a second, as a track file for the JSR-179 stand-in ($GPRMC and $GPGGA lines). */
    public static void main(String[] args) throws IOException {
        NmeaTrack track = new NmeaTrack(new File(args.length > 0 ? args[0] : "stubs/server/data/city.txt"));
        File file = new File(args.length > 1 ? args[1] : "stubs/gps/track.nmea");
        Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.US_ASCII);
        try {
            out.write("# Track for the JSR-179 stand-in (-Dlocation.track): one lap of " + String.join(", ", LOOP)
                    + " (stubs/server/data/city.txt), written by gpsstub.NmeaTrack\r\n");
            long start = 1765368000000L; // 2025-12-10 12:00:00 UTC
            for (int s = 0; s < track.lapSeconds(); s++) {
                for (String line : track.sentences(s, start + s * 1000L)) {
                    if (line.startsWith("$GPRMC") || line.startsWith("$GPGGA")) {
                        out.write(line + "\r\n");
                    }
                }
            }
        } finally {
            out.close();
        }
    }
}
