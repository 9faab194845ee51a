/*
 * Stand-in for the LocatioNet server (test double; the real server cannot be had).
 * RQMA, map tiles, drawn from the city data by TileRenderer.
 * Request: "RQMA#k#" + k records of 27 fields (the first at field 2); per record: 0 seq, 3 state
 * (5 = zoomed-out geographic view), 10/11 tile centre E/N (lon/lat in 1e-6 degrees in state 5),
 * 14/15 width/height in pixels, 16 scale 1:N, 17 map type.
 * Answer: "$$RSMA#k#" + per tile "seq#1#POS8(centre)#0#W#H#scale#type#0#0#z#0#0#0#0#0#copyright#len#png#",
 * z = metres per pixel (1.694914 x N / 10000; x 8.982708287 in 1e-6 degrees in the geographic view);
 * for the raster types (1/2/3) the resolution the client starts with for that type.
 */
package lnserver;

import java.io.IOException;

final class TileHandler implements Handler {

    static final String COPYRIGHT = "Stand-in map data";
    static final int RECORD = 27;

    private final TileRenderer renderer;

    TileHandler(CityData data) {
        this.renderer = new TileRenderer(data);
    }

    public void answer(LlpRequest req, Phones.Phone phone, Answer out) {
        int k = req.intField(1, 0);
        out.block("RSMA").num(k);
        for (int i = 0; i < k; i++) {
            int f = 2 + RECORD * i;
            String seq = req.field(f);
            boolean geographic = req.intField(f + 3, 2) == 5;
            int e = req.intField(f + 10, 0), n = req.intField(f + 11, 0);
            int zone = req.intField(f + 12, 0), hemi = req.intField(f + 13, 1);
            int w = req.intField(f + 14, 0), h = req.intField(f + 15, 0);
            int scale = req.intField(f + 16, 0), type = req.intField(f + 17, 0);
            if (w <= 0 || h <= 0 || w > 2048 || h > 2048 || scale <= 0) {
                out.text(seq).num(0).error("Bad tile request " + w + "x" + h + " 1:" + scale, 112, 1);
                continue;
            }
            float z = resolution(scale, type, geographic);
            byte[] png;
            try {
                png = renderer.render(w, h, e, n, z, geographic);
            } catch (IOException ex) {
                out.text(seq).num(0).error("The tile could not be drawn: " + ex.getMessage(), 112, 2);
                continue;
            }
            out.text(seq).num(1);
            out.num(0).num(geographic ? 5 : 2).skip(2).num(e).num(n).num(zone).num(hemi);
            out.num(0).num(w).num(h).num(scale).num(type).num(0).num(0).text(Float.toString(z));
            out.num(0).num(0).num(0).num(0).num(0).text(COPYRIGHT).blob(png);
        }
    }

    /** the resolution of a tile, as the client computes it (MapView2.computeScale with default settings) */
    static float resolution(int scale, int type, boolean geographic) {
        double factor;
        if (type == 1) {
            factor = 80060.0;
        } else if (type == 2) {
            factor = 30000.0;
        } else if (geographic && type == 0) {
            factor = scale * 1.694914 * 8.982708287;
        } else {
            factor = scale * 1.694914;
        }
        return (float) (factor / 10000.0);
    }
}
