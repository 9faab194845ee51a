/*
 * Stand-in for the LocatioNet server (test double; the real server cannot be had).
 * Draws one map tile as a PNG (8-bit palette) from the city data: the street polylines as lines on a
 * plain background and the POIs as dots, no labels. The tile is W x H pixels centred at (E,N) with
 * z metres per pixel (UTM view), or, in the zoomed-out geographic view, centred at (lon,lat) in
 * 1e-6 degrees with z micro-degrees per pixel. Pixel (0,0) is the tile's north-west corner.
 * A tile away from the data set comes back as the plain background.
 */
package lnserver;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

final class TileRenderer {

    static final Color BACKGROUND = new Color(0xF2, 0xEF, 0xE6);
    static final Color CASING = new Color(0x8C, 0x84, 0x78);
    static final Color STREET = new Color(0xFF, 0xFF, 0xFF);
    static final Color POI = new Color(0xC8, 0x32, 0x28);

    private static final IndexColorModel PALETTE;

    static {
        Color[] c = {BACKGROUND, CASING, STREET, POI};
        byte[] r = new byte[c.length], g = new byte[c.length], b = new byte[c.length];
        for (int i = 0; i < c.length; i++) {
            r[i] = (byte) c[i].getRed();
            g[i] = (byte) c[i].getGreen();
            b[i] = (byte) c[i].getBlue();
        }
        PALETTE = new IndexColorModel(8, c.length, r, g, b);
    }

    private final CityData data;

    TileRenderer(CityData data) {
        this.data = data;
    }

    /**
     * @param geographic true in the zoomed-out view: (ce,cn) are lon/lat in 1e-6 degrees and z is in 1e-6 degrees per pixel
     * @return the PNG bytes of exactly w x h pixels
     */
    byte[] render(int w, int h, int ce, int cn, double z, boolean geographic) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_INDEXED, PALETTE);
        Graphics2D g = img.createGraphics();
        g.setColor(BACKGROUND);
        g.fillRect(0, 0, w, h);
        double metres = geographic ? z * 0.111 : z; // about 0.111 m per 1e-6 degree
        float width = (float) Math.max(2, Math.min(8, Math.round(24 / metres)));
        if (metres > 60) {
            width = 1;
        }
        for (int pass = 0; pass < 2; pass++) {
            g.setColor(pass == 0 ? CASING : STREET);
            g.setStroke(new BasicStroke(pass == 0 ? width + 2 : width, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
            if (pass == 1 && width < 2) {
                break;
            }
            for (CityData.Street s : data.streets) {
                int[] xs = new int[s.e.length], ys = new int[s.e.length];
                for (int i = 0; i < s.e.length; i++) {
                    double[] p = pixel(s.e[i], s.n[i], w, h, ce, cn, z, geographic);
                    xs[i] = (int) Math.round(p[0]);
                    ys[i] = (int) Math.round(p[1]);
                }
                g.drawPolyline(xs, ys, xs.length);
            }
        }
        if (metres < 30) {
            g.setColor(POI);
            int d = metres < 5 ? 7 : 5;
            for (CityData.Poi p : data.pois) {
                double[] q = pixel(p.e, p.n, w, h, ce, cn, z, geographic);
                g.fillOval((int) Math.round(q[0]) - d / 2, (int) Math.round(q[1]) - d / 2, d, d);
            }
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** the tile pixel of a data-set position (UTM metres in the data set's zone) */
    private double[] pixel(int e, int n, int w, int h, int ce, int cn, double z, boolean geographic) {
        double x, y;
        if (geographic) {
            double[] ll = latLon(e, n, data.zone, data.hemisphere == 1);
            x = ll[1] * 1e6;
            y = ll[0] * 1e6;
        } else {
            x = e;
            y = n;
        }
        return new double[] {w / 2.0 + (x - ce) / z, h / 2.0 - (y - cn) / z};
    }

    /** WGS84 UTM to latitude/longitude in degrees (the standard series) */
    static double[] latLon(double easting, double northing, int zone, boolean north) {
        double a = 6378137.0, f = 1 / 298.257223563, k0 = 0.9996;
        double e2 = f * (2 - f), ep2 = e2 / (1 - e2);
        double x = easting - 500000.0;
        double y = north ? northing : northing - 10000000.0;
        double m = y / k0;
        double mu = m / (a * (1 - e2 / 4 - 3 * e2 * e2 / 64 - 5 * e2 * e2 * e2 / 256));
        double e1 = (1 - Math.sqrt(1 - e2)) / (1 + Math.sqrt(1 - e2));
        double phi1 = mu + (3 * e1 / 2 - 27 * Math.pow(e1, 3) / 32) * Math.sin(2 * mu)
                + (21 * e1 * e1 / 16 - 55 * Math.pow(e1, 4) / 32) * Math.sin(4 * mu)
                + (151 * Math.pow(e1, 3) / 96) * Math.sin(6 * mu);
        double sin = Math.sin(phi1), cos = Math.cos(phi1), tan = Math.tan(phi1);
        double n1 = a / Math.sqrt(1 - e2 * sin * sin);
        double t1 = tan * tan, c1 = ep2 * cos * cos;
        double r1 = a * (1 - e2) / Math.pow(1 - e2 * sin * sin, 1.5);
        double d = x / (n1 * k0);
        double lat = phi1 - (n1 * tan / r1) * (d * d / 2 - (5 + 3 * t1 + 10 * c1 - 4 * c1 * c1 - 9 * ep2) * Math.pow(d, 4) / 24
                + (61 + 90 * t1 + 298 * c1 + 45 * t1 * t1 - 252 * ep2 - 3 * c1 * c1) * Math.pow(d, 6) / 720);
        double lon = (d - (1 + 2 * t1 + c1) * Math.pow(d, 3) / 6
                + (5 - 2 * c1 + 28 * t1 - 3 * c1 * c1 + 8 * ep2 + 24 * t1 * t1) * Math.pow(d, 5) / 120) / cos;
        return new double[] {Math.toDegrees(lat), (zone - 1) * 6 - 180 + 3 + Math.toDegrees(lon)};
    }
}
