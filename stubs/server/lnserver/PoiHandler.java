/*
 * Stand-in for the LocatioNet server (test double; the real server cannot be had).
 * RQII, point-of-interest search, computed from the city data.
 * Field 3 is the provider code (page 62; a POI belongs to one provider), field 16 the search
 * type: "1[radius m]" around the position in fields 22/23, or "2" in the address of fields 17-26.
 * After the location part come "0", "1", the category block (1 + four levels, or 0) and the
 * keyword (free text matched against the names). Matches are sorted by distance (type 1) or by
 * name (type 2) and paged by offset (field 9) and last index (field 10). Answer:
 * "$$RSII#1#seq#0#1#0#0#total#n#0#0#" + n x "name#0#id#0#POS8#1#ADDR10#0#m#(key#value#)xm c14#c15#c16#c17#"
 * (attributes: Phone, ExtraDataAvailable=1 since every POI has its address: "more info" shows it, and
 * CouponContent for a POI with a coupon in city.txt).
 * Keyword "MOS" (kind 6): the forecast for the place nearest the position (see forecast); "SYNOP"
 * (kind 7), and ads ("Mode=Ads") and the sponsorship ("Mode=Sponsorship") are delegated to WeatherHandler and AdHandler.
 */
package lnserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class PoiHandler implements Handler {

    private final CityData data;

    PoiHandler(CityData data) {
        this.data = data;
    }

    public void answer(LlpRequest req, Phones.Phone phone, Answer out) {
        String seq = req.field(2);
        String provider = req.field(3).trim();
        int offset = Math.max(0, req.intField(9, 0));
        int lastIndex = req.intField(10, offset + 8);
        String type = req.field(16).trim();
        boolean around = type.startsWith("1");
        int radius = around && type.length() > 1 ? parse(type.substring(1), -1) : -1;
        int e = 0, n = 0, next;
        String city = "", street = "";
        if (around) {
            e = req.intField(22, data.centreE);
            n = req.intField(23, data.centreN);
            next = 26;
        } else {
            city = req.field(20);
            street = req.field(22).trim();
            next = "1".equals(req.field(27).trim()) ? 36 : 28;
        }
        String[] category = null;
        String keyword;
        if ("1".equals(req.field(next + 2).trim())) {
            category = new String[] {req.field(next + 3), req.field(next + 4), req.field(next + 5), req.field(next + 6)};
            keyword = req.field(next + 7).trim();
        } else {
            keyword = req.field(next + 3).trim();
        }

        if (keyword.equals("SYNOP")) { new WeatherHandler(data).answer(req, out); return; }
        if (keyword.contains("Mode=")) { new AdHandler(data).answer(req, seq, keyword.contains("Mode=Sponsorship"), out); return; }
        out.block("RSII").num(1).text(seq).num(0);
        if (keyword.equals("MOS")) {
            forecast(e, n, out);
            return;
        }
        if (!around && !data.isCity(city)) {
            out.num(0).error("The city " + city.trim() + " was not found.", GeoHandler.TYPE_NOT_FOUND, 1);
            return;
        }
        boolean knownProvider = false;
        for (CityData.Poi p : data.pois) {
            knownProvider |= p.provider.equals(provider);
        }
        final int ce = e, cn = n;
        List<CityData.Poi> found = new ArrayList<CityData.Poi>();
        for (CityData.Poi p : data.pois) {
            if (knownProvider && !p.provider.equals(provider)) {
                continue;
            }
            if (around && radius > 0 && Math.hypot(p.e - e, p.n - n) > radius) {
                continue;
            }
            if (!around && street.length() > 0 && !p.street.equalsIgnoreCase(street)) {
                continue;
            }
            if (category != null && !inCategory(p, category)) {
                continue;
            }
            if (keyword.length() > 0 && !p.name.toLowerCase().contains(keyword.toLowerCase()) && !inCategory(p, new String[] {keyword})) {
                continue;
            }
            found.add(p);
        }
        Collections.sort(found, new Comparator<CityData.Poi>() {
            public int compare(CityData.Poi a, CityData.Poi b) {
                if (ce != 0 || cn != 0) {
                    return Double.compare(Math.hypot(a.e - ce, a.n - cn), Math.hypot(b.e - ce, b.n - cn));
                }
                return a.name.compareToIgnoreCase(b.name);
            }
        });
        int total = found.size();
        int end = Math.min(total - 1, lastIndex);
        int count = Math.max(0, end - offset + 1);
        out.num(1).num(0).num(0).num(total).num(count).num(0).num(0);
        for (int i = offset; i <= end; i++) {
            CityData.Poi p = found.get(i);
            out.text(p.name).num(0).text(p.id).num(0);
            data.position(out, p.e, p.n);
            out.num(1);
            data.address(out, p.street, "", "", p.number);
            out.num(0);
            out.num(p.coupon.length() > 0 ? 3 : 2).text("Phone").text(p.phone).text("ExtraDataAvailable").text("1");
            if (p.coupon.length() > 0) {
                out.text("CouponContent").text(p.coupon);
            }
            for (String c : p.categories) {
                out.text(c);
            }
        }
    }

    /**
     * RQII kind 6 "MOS", the forecast for a place (the client asks with request id 0, so the answer has the POI
     * layout): one item per day of the weather place nearest to (e, n), its values as attributes
     * (DayId, Icon, DayTemperatureInCelsius, NightTemperatureInCelsius; data/weather.txt, whose day numbers count
     * from today: the client's DayId is the day of the week).
     */
    private void forecast(int e, int n, Answer out) {
        WeatherData.Place place = null;
        try {
            place = WeatherData.load(data.dir).nearest(e, n);
        } catch (java.io.IOException ex) {
            place = null;
        }
        if (place == null || place.days.isEmpty()) {
            out.num(0).error("There is no forecast for this place.", GeoHandler.TYPE_NOT_FOUND, 1);
            return;
        }
        out.num(1).num(0).num(0).num(place.days.size()).num(place.days.size()).num(0).num(0);
        for (java.util.Map<String, String> day : place.days) {
            out.text(place.name).num(0).text("MOS" + day.get("DayId")).num(0);
            data.position(out, place.e, place.n);
            out.num(0).num(day.size());
            for (java.util.Map.Entry<String, String> kv : day.entrySet()) {
                out.text(kv.getKey()).text(kv.getKey().equals("DayId") ? weekDay(parse(kv.getValue(), 0)) : kv.getValue());
            }
            out.skip(4);
        }
    }

    /** the client's DayId: the day of the week, 1 = Sunday .. 7 = Saturday (dictionary TDay1..TDay7), days from today */
    private static String weekDay(int daysFromToday) {
        int today = java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_WEEK);
        return String.valueOf((today - 1 + daysFromToday) % 7 + 1);
    }

    /** true when every non-blank level asked for names one of the POI's categories */
    private static boolean inCategory(CityData.Poi p, String[] asked) {
        boolean any = false;
        for (String a : asked) {
            if (CityData.blank(a)) {
                continue;
            }
            any = true;
            boolean hit = false;
            for (String c : p.categories) {
                hit |= c.equalsIgnoreCase(a.trim());
            }
            if (!hit) {
                return false;
            }
        }
        return any;
    }

    private static int parse(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
