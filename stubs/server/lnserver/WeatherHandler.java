/*
 * Stand-in for the LocatioNet server (test double; the real server cannot be had).
 * RQII kind 7 ("SYNOP"): the weather at the map centre (answer for request
 * id 24, LlpManager.parseSearchResult), from the place in weather.txt nearest to the asked position.
 * Answer: "$$RSII#1#seq#0#1#0#0#total#n#0#0#" then, when a place is in range (n = 1),
 * "name#0#id#0#POS8#0#m#(key#value#)xm#x#x#x#x#" with the keys TemperatureInCelsius,
 * WindSpeedInKpH, WindDirection and Icon; no place in range gives n = 0 (the client shows "no weather").
 * In the zoomed-out view (state 5) the position is longitude/latitude in 1e-6 degrees.
 */
package lnserver;

import java.io.IOException;
import java.util.Map;

final class WeatherHandler {

    private final CityData city;
    private final WeatherData weather;

    WeatherHandler(CityData city) {
        this.city = city;
        WeatherData w;
        try {
            w = WeatherData.load(city.dir);
        } catch (IOException e) {
            Phones.log("no weather data: " + e.getMessage());
            w = null;
        }
        this.weather = w;
    }

    /** writes the whole RSII block for the SYNOP request req */
    void answer(LlpRequest req, Answer out) {
        String seq = req.field(2);
        int e = req.intField(22, city.centreE), n = req.intField(23, city.centreN);
        if (req.intField(5, 2) == 5) {
            // geographic view: find the place by its longitude/latitude
            int[] utm = utm(e, n);
            e = utm[0];
            n = utm[1];
        }
        WeatherData.Place p = weather == null ? null : weather.nearest(e, n);
        out.block("RSII").num(1).text(seq).num(0).num(1).num(0).num(0);
        if (p == null) {
            out.num(0).num(0).num(0).num(0);
            return;
        }
        out.num(1).num(1).num(0).num(0);
        out.text(p.name).num(0).text("W-" + p.name).num(0);
        city.position(out, p.e, p.n);
        out.num(0).num(p.current.size());
        for (Map.Entry<String, String> kv : p.current.entrySet()) {
            out.text(kv.getKey()).text(kv.getValue());
        }
        out.text("Weather").text("SYNOP").text("").text("");
    }

    /** lon/lat (1e-6 degrees) to the city data's UTM zone, by search over the inverse (no forward formula needed) */
    private int[] utm(int lonMicro, int latMicro) {
        double bestE = city.centreE, bestN = city.centreN;
        for (double step = 100000; step >= 1; step /= 2) {
            boolean moved = true;
            while (moved) {
                moved = false;
                double[][] tries = {{bestE + step, bestN}, {bestE - step, bestN}, {bestE, bestN + step}, {bestE, bestN - step}};
                double best = off(bestE, bestN, lonMicro, latMicro);
                for (double[] t : tries) {
                    double d = off(t[0], t[1], lonMicro, latMicro);
                    if (d < best) {
                        best = d;
                        bestE = t[0];
                        bestN = t[1];
                        moved = true;
                    }
                }
            }
        }
        return new int[] {(int) Math.round(bestE), (int) Math.round(bestN)};
    }

    private double off(double e, double n, int lonMicro, int latMicro) {
        double[] ll = TileRenderer.latLon(e, n, city.zone, city.hemisphere == 1);
        return Math.hypot(ll[0] * 1e6 - latMicro, ll[1] * 1e6 - lonMicro);
    }
}
