/*
 * STAND-IN part of the JSR-179 stand-in (see LocationProvider): not a JSR-179 class. The provider
 * that plays the track file named by the system property "location.track" ("lat,lon[,alt]" lines
 * or NMEA-0183 $GPRMC/$GPGGA sentences) to its listener, one point per interval.
 */
package javax.microedition.location;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class TrackLocationProvider extends LocationProvider {

    private static final double EARTH_RADIUS = 6371008.8;
    private static final double KNOTS_TO_MS = 1852.0 / 3600.0;
    private static final float DEFAULT_ACCURACY = 10.0f;

    /** one point of the track */
    private static final class Point {
        String time = "";
        boolean valid = true;
        double lat;
        double lon;
        float alt = Float.NaN;
        float speed = Float.NaN;
        float course = Float.NaN;
        float accuracy = DEFAULT_ACCURACY;
    }

    private final List<Point> points;
    private int next;
    private Thread worker;

    TrackLocationProvider(String path) throws LocationException {
        try {
            this.points = read(path);
        } catch (IOException e) {
            throw new LocationException("location track " + path + " cannot be read: " + e.getMessage());
        }
        if (points.isEmpty()) {
            throw new LocationException("location track " + path + " holds no point: out of service");
        }
        System.out.println("[location stand-in] track " + path + ": " + points.size() + " points");
    }

    public int getState() {
        return AVAILABLE;
    }

    public synchronized void setLocationListener(final LocationListener listener, int interval, int timeout, int maxAge) {
        worker = null;
        if (listener == null || interval == 0) {
            // no listener, or state changes only: the state of a track never changes
            return;
        }
        final long period = (interval < 0 ? 1 : interval) * 1000L;
        Thread thread = new Thread("location stand-in") {
            public void run() {
                while (isCurrent(this)) {
                    Location location = nextLocation(period / 1000.0);
                    try {
                        listener.locationUpdated(TrackLocationProvider.this, location);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                    try {
                        Thread.sleep(period);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        thread.setDaemon(true);
        worker = thread;
        thread.start();
    }

    private synchronized boolean isCurrent(Thread thread) {
        return worker == thread;
    }

    /** the fix at the current point of the track, which then moves on (and stays at the last point) */
    private synchronized Location nextLocation(double seconds) {
        int index = Math.min(next, points.size() - 1);
        boolean held = next >= points.size();
        next++;
        Point p = points.get(index);
        float speed = p.speed;
        float course = p.course;
        if (held) {
            speed = 0.0f;
        } else if (Float.isNaN(speed) || Float.isNaN(course)) {
            Point from = (index + 1 < points.size()) ? p : (index > 0 ? points.get(index - 1) : p);
            Point to = (index + 1 < points.size()) ? points.get(index + 1) : p;
            if (Float.isNaN(speed)) {
                speed = (index + 1 < points.size()) ? (float) (distance(from, to) / seconds) : 0.0f;
            }
            if (Float.isNaN(course) && from != to) {
                course = (float) bearing(from, to);
            }
        }
        if (Float.isNaN(course) && index > 0) {
            course = (float) bearing(points.get(index - 1), p);
        }
        float vertical = Float.isNaN(p.alt) ? Float.NaN : p.accuracy * 1.5f;
        QualifiedCoordinates coordinates = new QualifiedCoordinates(p.lat, p.lon, p.alt, p.accuracy, vertical);
        return new Location(p.valid, coordinates, speed, course, System.currentTimeMillis());
    }

    private static double distance(Point a, Point b) {
        double phi1 = Math.toRadians(a.lat);
        double phi2 = Math.toRadians(b.lat);
        double dPhi = phi2 - phi1;
        double dLambda = Math.toRadians(b.lon - a.lon);
        double h = Math.sin(dPhi / 2) * Math.sin(dPhi / 2)
                + Math.cos(phi1) * Math.cos(phi2) * Math.sin(dLambda / 2) * Math.sin(dLambda / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1.0, Math.sqrt(h)));
    }

    private static double bearing(Point a, Point b) {
        double phi1 = Math.toRadians(a.lat);
        double phi2 = Math.toRadians(b.lat);
        double dLambda = Math.toRadians(b.lon - a.lon);
        double y = Math.sin(dLambda) * Math.cos(phi2);
        double x = Math.cos(phi1) * Math.sin(phi2) - Math.sin(phi1) * Math.cos(phi2) * Math.cos(dLambda);
        return (Math.toDegrees(Math.atan2(y, x)) + 360.0) % 360.0;
    }

    private static List<Point> read(String path) throws IOException {
        List<Point> result = new ArrayList<Point>();
        BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8));
        try {
            String line;
            int number = 0;
            while ((line = in.readLine()) != null) {
                number++;
                line = line.trim();
                if (line.length() == 0 || line.startsWith("#")) {
                    continue;
                }
                try {
                    if (line.startsWith("$")) {
                        readNmea(line, result);
                    } else {
                        String[] f = line.split("\\s*[,;\\s]\\s*");
                        Point p = new Point();
                        p.lat = Double.parseDouble(f[0]);
                        p.lon = Double.parseDouble(f[1]);
                        if (f.length > 2 && f[2].length() > 0) {
                            p.alt = Float.parseFloat(f[2]);
                        }
                        result.add(p);
                    }
                } catch (RuntimeException e) {
                    System.err.println("[location stand-in] " + path + ":" + number + " skipped: " + line);
                }
            }
        } finally {
            in.close();
        }
        return result;
    }

    /** adds the point of a $..RMC or $..GGA sentence, or merges it into the last one of the same time */
    private static void readNmea(String line, List<Point> result) {
        int star = line.indexOf('*');
        String[] f = (star >= 0 ? line.substring(0, star) : line).split(",", -1);
        String type = f[0];
        boolean rmc = type.endsWith("RMC");
        boolean gga = type.endsWith("GGA");
        if (!rmc && !gga) {
            return;
        }
        String time = f[1];
        int at = rmc ? 3 : 2;
        Point last = result.isEmpty() ? null : result.get(result.size() - 1);
        Point p = (last != null && time.length() > 0 && time.equals(last.time)) ? last : new Point();
        p.time = time;
        if (f[at].length() == 0 || f[at + 2].length() == 0) {
            p.valid = false;
        } else {
            p.lat = degrees(f[at], f[at + 1].equals("S"));
            p.lon = degrees(f[at + 2], f[at + 3].equals("W"));
        }
        if (rmc) {
            p.valid &= f[2].equals("A");
            if (f.length > 7 && f[7].length() > 0) {
                p.speed = (float) (Double.parseDouble(f[7]) * KNOTS_TO_MS);
            }
            if (f.length > 8 && f[8].length() > 0) {
                p.course = Float.parseFloat(f[8]);
            }
        } else {
            p.valid &= f.length > 6 && f[6].length() > 0 && Integer.parseInt(f[6]) > 0;
            if (f.length > 8 && f[8].length() > 0) {
                p.accuracy = Float.parseFloat(f[8]) * 5.0f;
            }
            if (f.length > 9 && f[9].length() > 0) {
                p.alt = Float.parseFloat(f[9]);
            }
        }
        if (p != last) {
            result.add(p);
        }
    }

    /** "ddmm.mmmm" or "dddmm.mmmm" to degrees */
    private static double degrees(String value, boolean negative) {
        double v = Double.parseDouble(value);
        double whole = Math.floor(v / 100.0);
        double result = whole + (v - whole * 100.0) / 60.0;
        return negative ? -result : result;
    }
}
