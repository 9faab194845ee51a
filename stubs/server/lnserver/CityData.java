/*
 * Stand-in for the LocatioNet server (test double; the real server cannot be had).
 * The one-city data set (<dataDir>/city.txt): the city and its centre, the streets as UTM polylines
 * with house-number ranges, and the points of interest. Positions are integer UTM metres in one zone.
 */
package lnserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

final class CityData {

    static final class Street {
        String name, prefix, suffix;
        int first, last;
        int[] e, n;

        double length() {
            double len = 0;
            for (int i = 1; i < e.length; i++) {
                len += Math.hypot(e[i] - e[i - 1], n[i] - n[i - 1]);
            }
            return len;
        }

        boolean hasNumber(int number) {
            return number >= Math.min(first, last) && number <= Math.max(first, last);
        }

        /** the point at the fraction f (0..1) of the polyline's length */
        int[] pointAt(double f) {
            double want = f * length();
            for (int i = 1; i < e.length; i++) {
                double seg = Math.hypot(e[i] - e[i - 1], n[i] - n[i - 1]);
                if (want <= seg || i == e.length - 1) {
                    double t = seg == 0 ? 0 : Math.min(1, want / seg);
                    return new int[] {(int) Math.round(e[i - 1] + t * (e[i] - e[i - 1])),
                            (int) Math.round(n[i - 1] + t * (n[i] - n[i - 1]))};
                }
                want -= seg;
            }
            return new int[] {e[0], n[0]};
        }

        /** the position of a house number, interpolated along the street */
        int[] numberAt(int number) {
            return pointAt(last == first ? 0 : (number - first) / (double) (last - first));
        }
    }

    static final class Poi {
        String id, name, provider, street, number, phone, coupon;
        String[] categories = new String[4];
        int e, n;
    }

    String countryCode, country, city, zip;
    int centreE, centreN, zone, hemisphere;
    final List<Street> streets = new ArrayList<Street>();
    final List<Poi> pois = new ArrayList<Poi>();
    /** the data directory (city.txt's folder): other stand-in handlers read their files next to it */
    final File dir;

    CityData(File file) throws IOException {
        dir = file.getParentFile();
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.length() == 0 || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\|", -1);
            if (f[0].equals("city")) {
                countryCode = f[1];
                country = f[2];
                city = f[3];
                centreE = Integer.parseInt(f[4]);
                centreN = Integer.parseInt(f[5]);
                zone = Integer.parseInt(f[6]);
                hemisphere = Integer.parseInt(f[7]);
                zip = f[8];
            } else if (f[0].equals("street")) {
                Street s = new Street();
                s.name = f[1];
                s.prefix = f[2];
                s.suffix = f[3];
                s.first = Integer.parseInt(f[4]);
                s.last = Integer.parseInt(f[5]);
                String[] pts = f[6].trim().split("\\s+");
                s.e = new int[pts.length];
                s.n = new int[pts.length];
                for (int i = 0; i < pts.length; i++) {
                    String[] xy = pts[i].split(",");
                    s.e[i] = Integer.parseInt(xy[0]);
                    s.n[i] = Integer.parseInt(xy[1]);
                }
                streets.add(s);
            } else if (f[0].equals("poi")) {
                Poi p = new Poi();
                p.id = f[1];
                p.name = f[2];
                p.provider = f[3];
                for (int i = 0; i < 4; i++) {
                    p.categories[i] = f[4 + i];
                }
                p.street = f[8];
                p.number = f[9];
                p.phone = f[10];
                p.e = Integer.parseInt(f[11]);
                p.n = Integer.parseInt(f[12]);
                p.coupon = f.length > 13 ? f[13] : "";
                pois.add(p);
            } else {
                throw new IOException(file + ": unknown line " + line);
            }
        }
        if (city == null) {
            throw new IOException(file + ": no city line");
        }
    }

    /** true when the text names this city (blank names it too) */
    boolean isCity(String text) {
        return blank(text) || text.trim().equalsIgnoreCase(city);
    }

    /** true when the text names this country by code or name (blank names it too) */
    boolean isCountry(String text) {
        return blank(text) || text.trim().equalsIgnoreCase(countryCode) || text.trim().equalsIgnoreCase(country);
    }

    static boolean blank(String s) {
        return s == null || s.trim().length() == 0;
    }

    /** writes POS8 "0#2###E#N#zone#hemi#" */
    void position(Answer out, int e, int n) {
        out.num(0).num(2).skip(2).num(e).num(n).num(zone).num(hemisphere);
    }

    /** writes ADDR10 of this city: code, country, county, city, district, street, prefix, suffix, number, zip;
     *  the client joins prefix and street with nothing between them, so a prefix carries its space */
    void address(Answer out, String street, String prefix, String suffix, String number) {
        out.text(countryCode).text(country).text("").text(city).text("")
                .text(street).text(blank(prefix) ? "" : prefix + " ").text(suffix).text(number).text("");
    }
}
