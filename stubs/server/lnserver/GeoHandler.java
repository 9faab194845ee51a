/*
 * Stand-in for the LocatioNet server (test double; the real server cannot be had).
 * RQGO, address search, computed from the city data: the address asked
 * for (fields 15-24: country code, country, county, city, district, street, prefix, suffix, number,
 * zip) is matched against the city and its streets; a house number is placed by interpolating
 * along the street's polyline. A city alone gives its centre (no list: "...#1#0#1#POS8#0#", the
 * client takes the other fields from its query); a street name matches exactly, else every street
 * whose name contains it. Results are paged by offset (field 10) and last index (field 11).
 * Answer: "$$RSGO#1#seq#0#1#0#0#total#0#0#n#" + n x "ADDR10#1#POS8"; no match:
 * "$$RSGO#1#seq#0#0#ERR3" with type 112. A street asked for without a city: ERR3 (112,18)
 * followed by the list of the cities it runs in ("0#0#total#0#0#n#" + n x "ADDR10#1#POS8"), as
 * the client expects for "select the city".
 */
package lnserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class GeoHandler implements Handler {

    static final int TYPE_NOT_FOUND = 112;
    /** with TYPE_NOT_FOUND: the street exists in several cities, the answer lists them (SearchResultScreen) */
    static final int CITY_LIST = 18;

    private final CityData data;

    GeoHandler(CityData data) {
        this.data = data;
    }

    public void answer(LlpRequest req, Phones.Phone phone, Answer out) {
        String seq = req.field(2);
        int offset = Math.max(0, req.intField(10, 0));
        int lastIndex = req.intField(11, offset + 8);
        String country = req.field(15), country2 = req.field(16), city = req.field(18);
        String street = req.field(20).trim(), number = req.field(23).trim(), zip = req.field(24).trim();

        out.block("RSGO").num(1).text(seq).num(0);
        if (!data.isCountry(req.field(15)) || !data.isCountry(country2)) {
            out.num(0).error("No address data for " + (CityData.blank(country2) ? country : country2) + ".", TYPE_NOT_FOUND, 1);
            return;
        }
        if (!data.isCity(city)) {
            out.num(0).error("The city " + city.trim() + " was not found.", TYPE_NOT_FOUND, 1);
            return;
        }
        if (street.length() == 0) {
            if (zip.length() > 0 && CityData.blank(city) && !zip.equals(data.zip)) {
                out.num(0).error("The zip code " + zip + " was not found.", TYPE_NOT_FOUND, 1);
                return;
            }
            // the city itself, at its centre: no list, only the position (the client fills the rest from the query)
            out.num(1).num(0).num(0).num(1).num(0).num(1);
            data.position(out, data.centreE, data.centreN);
            out.num(0);
            return;
        }
        List<CityData.Street> found = new ArrayList<CityData.Street>();
        for (CityData.Street s : data.streets) {
            if (s.name.equalsIgnoreCase(street) || (s.prefix + " " + s.name).trim().equalsIgnoreCase(street)) {
                found.add(s);
            }
        }
        boolean exact = !found.isEmpty();
        if (!exact) {
            for (CityData.Street s : data.streets) {
                if (s.name.toLowerCase().contains(street.toLowerCase())) {
                    found.add(s);
                }
            }
        }
        if (found.isEmpty()) {
            out.num(0).error("The street " + street + " was not found in " + data.city + ".", TYPE_NOT_FOUND, 2);
            return;
        }
        if (CityData.blank(city)) {
            // a street without a city: the cities where it runs, to pick one from (error record 112,18)
            out.num(0).error("The street " + street + " exists in several cities: select the city.", TYPE_NOT_FOUND, CITY_LIST);
            out.num(0).num(0).num(1).num(0).num(0).num(1);
            int[] p = found.get(0).pointAt(0.5);
            data.address(out, found.get(0).name, found.get(0).prefix, found.get(0).suffix, "");
            out.num(1);
            data.position(out, p[0], p[1]);
            return;
        }
        Collections.sort(found, new Comparator<CityData.Street>() {
            public int compare(CityData.Street a, CityData.Street b) {
                return a.name.compareToIgnoreCase(b.name);
            }
        });
        int houseNumber = -1;
        if (number.length() > 0) {
            try {
                houseNumber = Integer.parseInt(number.replaceAll("[^0-9].*$", ""));
            } catch (NumberFormatException e) {
                houseNumber = -1;
            }
            if (houseNumber < 0 || (found.size() == 1 && !found.get(0).hasNumber(houseNumber))) {
                out.num(0).error("There is no number " + number + " in " + found.get(0).name + ".", TYPE_NOT_FOUND, 3);
                return;
            }
        }
        int total = found.size();
        int end = Math.min(total - 1, lastIndex);
        int n = Math.max(0, end - offset + 1);
        out.num(1).num(0).num(0).num(total).num(0).num(0).num(n);
        for (int i = offset; i <= end; i++) {
            CityData.Street s = found.get(i);
            boolean withNumber = houseNumber >= 0 && s.hasNumber(houseNumber);
            int[] p = withNumber ? s.numberAt(houseNumber) : s.pointAt(0.5);
            data.address(out, s.name, s.prefix, s.suffix, withNumber ? number : "");
            out.num(1);
            data.position(out, p[0], p[1]);
        }
    }
}
