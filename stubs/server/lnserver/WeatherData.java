/*
 * Stand-in for the LocatioNet server (test double; the real server cannot be had).
 * The weather data set (<dataDir>/weather.txt): a few places with the current observation
 * (temperature, wind, icon) and a forecast per day (DayId, Icon, day and night temperatures).
 * Positions are integer UTM metres in the city data's zone.
 */
package lnserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class WeatherData {

    /** farthest distance from a place that its weather is given for, in metres */
    static final double RANGE = 100000;

    static final class Place {
        String name;
        int e, n;
        /** the observation: TemperatureInCelsius, WindSpeedInKpH, WindDirection, Icon */
        final Map<String, String> current = new LinkedHashMap<String, String>();
        /** the forecast, one map per day: DayId, Icon, DayTemperatureInCelsius, NightTemperatureInCelsius */
        final List<Map<String, String>> days = new ArrayList<Map<String, String>>();
    }

    final List<Place> places = new ArrayList<Place>();

    WeatherData(File file) throws IOException {
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.length() == 0 || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\|", -1);
            if (f[0].equals("place")) {
                Place p = new Place();
                p.name = f[1];
                p.e = Integer.parseInt(f[2]);
                p.n = Integer.parseInt(f[3]);
                p.current.put("TemperatureInCelsius", f[4]);
                p.current.put("WindSpeedInKpH", f[5]);
                p.current.put("WindDirection", f[6]);
                p.current.put("Icon", f[7]);
                places.add(p);
            } else if (f[0].equals("day")) {
                Place p = find(f[1]);
                if (p == null) {
                    throw new IOException(file + ": day line before its place: " + line);
                }
                Map<String, String> day = new LinkedHashMap<String, String>();
                day.put("DayId", f[2]);
                day.put("Icon", f[3]);
                day.put("DayTemperatureInCelsius", f[4]);
                day.put("NightTemperatureInCelsius", f[5]);
                p.days.add(day);
            } else {
                throw new IOException(file + ": unknown line " + line);
            }
        }
    }

    /** the weather data next to the city data (dataDir/weather.txt) */
    static WeatherData load(File dataDir) throws IOException {
        return new WeatherData(new File(dataDir, "weather.txt"));
    }

    Place find(String name) {
        for (Place p : places) {
            if (p.name.equalsIgnoreCase(name.trim())) {
                return p;
            }
        }
        return null;
    }

    /** the place nearest to (e,n), or null when none is within RANGE */
    Place nearest(int e, int n) {
        Place best = null;
        double bestDistance = RANGE;
        for (Place p : places) {
            double d = Math.hypot(p.e - e, p.n - n);
            if (d <= bestDistance) {
                best = p;
                bestDistance = d;
            }
        }
        return best;
    }
}
