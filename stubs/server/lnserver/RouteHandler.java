/*
 * Stand-in for the LocatioNet server (test double; the real server cannot be had).
 * RQRO, route planning and navigation: the
 * route between the graph points nearest to the origin (POS8 at fields 23-30) and the destination
 * (fields 34-41) on the road graph of the city data (RoadGraph), the shortest path when the route
 * type (field 10, routeType, +3 when online) is 0, else the fastest. Answer:
 *   $$RSRO#1#«offset»#«request id»#1#x×11#x#1#«km»#«s»#x#«total rows or steps»#x#0#x#0#0#
 *   «p»#p×POS8 (the polyline, origin first)  «list rows»  «steps»
 * A navigation request (field 11 = 2) gets every step and no list rows; a plain one (field 11 = 3)
 * gets the rows offset..last of the instruction list (the "alert" block LlpManager.parseAlerts reads:
 * text, step index, position, hint 1 for an instruction and 0 for a detail row under it, "Cross
 * <street>" or "Pass <POI>", which RouteResultScreenManager groups) and no steps, so that the list of MenuOptions stays in
 * the route cache.
 * One step per street of the route: it starts at the polyline point where the street is entered
 * (step 0 at 0), its type/direction/turn side are the maneuver there (0 continue for less than 20
 * degrees, else 1 turn), its name is that street, its maneuver point that point; the last step,
 * type 100, is the last piece of the polyline (at most 50 m when the last leg is longer than 100 m),
 * its maneuver point the destination. The list rows are paged by the offset/last-index pair of the request ("1#«0|1»#1##«offset»#«last»#3#").
 * No road near the origin or destination, or no path: "ok 0" and an error record.
 */
package lnserver;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class RouteHandler implements Handler {

    static final int TYPE_NOT_FOUND = 118;

    private final RoadGraph graph;

    RouteHandler(CityData city, File dataDir) throws IOException {
        graph = new RoadGraph(city, new File(dataDir, "roads.txt"));
    }

    /** one instruction of the answer */
    static final class Step {
        int position, type, direction, turnSide;
        double length, time;
        CityData.Street street;
        double e, n;
    }

    /** the route: polyline (e,n pairs) and steps; null when not found */
    static final class Route {
        final List<double[]> points = new ArrayList<double[]>();
        final List<Step> steps = new ArrayList<Step>();
        double length, time;
    }

    public void answer(LlpRequest req, Phones.Phone phone, Answer out) {
        int type = req.intField(10, 0) % 3;
        boolean fastest = type != 0;
        boolean navigation = req.field(11).equals("2");
        String requestId = req.field(7);
        int[] range = range(req);
        double oe = req.intField(27, 0), on = req.intField(28, 0), de = req.intField(38, 0), dn = req.intField(39, 0);
        boolean sameZone = req.field(29).equals(req.field(40)) && req.field(29).equals(String.valueOf(graph.city.zone));
        Route route = sameZone ? plan(oe, on, de, dn, fastest) : null;
        out.block("RSRO").num(1).num(range[0]).text(requestId);
        if (route == null) {
            out.num(0).error("No route was found from " + (int) oe + "," + (int) on + " to " + (int) de + "," + (int) dn
                    + ": the destination is not reachable on the roads of " + graph.city.city + ".", TYPE_NOT_FOUND, 1);
            Phones.log("RQRO " + (fastest ? "fastest" : "shortest") + ": no route");
            return;
        }
        // navigation: every step, no rows; plain route: the page of rows asked for, no steps
        List<Row> rows = navigation ? new ArrayList<Row>() : rows(route);
        int total = navigation ? route.steps.size() : rows.size();
        out.num(1).skip(11).skip(1).num(1)
                .text(String.format(Locale.ROOT, "%.3f", route.length / 1000)).num(Math.round(route.time))
                .skip(1).num(total).skip(1).num(0).skip(1).num(0).num(0);
        out.num(route.points.size());
        for (double[] p : route.points) {
            graph.city.position(out, (int) Math.round(p[0]), (int) Math.round(p[1]));
        }
        int first = Math.max(0, Math.min(range[0], total));
        int last = Math.min(range[1], total - 1);
        int count = Math.max(0, last - first + 1);
        if (navigation) {
            out.num(0).num(route.steps.size());
            for (Step step : route.steps) {
                step(out, step);
            }
        } else {
            out.num(count);
            for (int i = first; i <= last; i++) {
                Row r = rows.get(i);
                // «text»#«step index»#x#x#x#x#0#1#POS8#x#«1 = instruction, 0 = detail row»#x×7
                out.text(r.text).num(r.step).skip(4).num(0).num(1);
                graph.city.position(out, (int) Math.round(r.e), (int) Math.round(r.n));
                out.skip(1).num(r.header ? 1 : 0).skip(7);
            }
            out.num(0);
        }
        Phones.log("RQRO " + (navigation ? "navigation " : "plain ") + (fastest ? "fastest" : "shortest") + ": "
                + Math.round(route.length) + " m, " + Math.round(route.time) + " s, " + route.points.size() + " points, "
                + route.steps.size() + " steps, " + (navigation ? "all steps" : "rows " + first + ".." + last + " of " + total));
    }

    /** a row of the instruction list (the RSRO list block) */
    static final class Row {
        String text;
        int step;
        boolean header;
        double e, n;
    }

    /** a POI closer than this to the route is named in the instruction list ("Pass ...") */
    static final double LANDMARK_DISTANCE = 40;

    /**
     * The instruction list: one row per step, each followed by a detail row per street crossed and
     * per POI passed (closer than LANDMARK_DISTANCE) on it, in driving order.
     */
    List<Row> rows(Route route) {
        List<Row> rows = new ArrayList<Row>();
        for (int k = 0; k < route.steps.size(); k++) {
            Step s = route.steps.get(k);
            Row h = new Row();
            h.step = k;
            h.header = true;
            h.e = s.e;
            h.n = s.n;
            h.text = instruction(s);
            rows.add(h);
            int to = k + 1 < route.steps.size() ? route.steps.get(k + 1).position : route.points.size() - 1;
            List<Integer> named = new ArrayList<Integer>();
            for (int i = s.position; i < to; i++) {
                double[] a = route.points.get(i), b = route.points.get(i + 1);
                // POIs beside this piece, by their place along it
                List<double[]> passed = new ArrayList<double[]>();
                double vx = b[0] - a[0], vy = b[1] - a[1], len2 = vx * vx + vy * vy;
                for (int j = 0; j < graph.city.pois.size(); j++) {
                    CityData.Poi poi = graph.city.pois.get(j);
                    double t = len2 == 0 ? 0 : ((poi.e - a[0]) * vx + (poi.n - a[1]) * vy) / len2;
                    if (t >= 0 && t <= 1 && Math.hypot(poi.e - a[0] - t * vx, poi.n - a[1] - t * vy) <= LANDMARK_DISTANCE
                            && !named.contains(j)) {
                        passed.add(new double[] {t, j});
                        named.add(j);
                    }
                }
                passed.sort((x, y) -> Double.compare(x[0], y[0]));
                for (double[] q : passed) {
                    CityData.Poi poi = graph.city.pois.get((int) q[1]);
                    rows.add(detail(k, poi.e, poi.n, "Pass " + poi.name));
                }
                if (i + 1 < to) {
                    for (String name : graph.crossingsAt(b[0], b[1], s.street, s.street)) {
                        rows.add(detail(k, b[0], b[1], "Cross " + name));
                    }
                }
            }
        }
        return rows;
    }

    private static Row detail(int step, double e, double n, String text) {
        Row d = new Row();
        d.step = step;
        d.e = e;
        d.n = n;
        d.text = text;
        return d;
    }

    /** the text of a step: maneuver, street, length */
    static String instruction(Step s) {
        String street = (s.street.prefix + " " + s.street.name + " " + s.street.suffix).trim();
        if (s.type == 100) {
            return "Arrive at the destination on " + street;
        }
        String what;
        int a = Math.abs(s.direction);
        String side = s.direction > 0 ? "right" : "left";
        if (s.position == 0) {
            what = "Drive along " + street;
        } else if (s.type == 0) {
            what = "Continue onto " + street;
        } else if (s.type == 4) {
            what = "Make a U-turn onto " + street;
        } else {
            what = (a < 45 ? "Bear " : a > 135 ? "Turn sharp " : "Turn ") + side + " onto " + street;
        }
        return what + " - " + Math.round(s.length) + " m";
    }

    /** the instructions asked for: {offset, last index}; all when the request names none */
    static int[] range(LlpRequest req) {
        for (int j = 43; j + 3 < req.fields.length; j++) {
            if (req.field(j).equals("") && req.field(j + 3).equals("3") && req.field(j - 1).equals("1")
                    && req.intField(j + 1, -1) >= 0 && req.intField(j + 2, -1) >= 0) {
                return new int[] {req.intField(j + 1, 0), req.intField(j + 2, 0)};
            }
        }
        return new int[] {0, Integer.MAX_VALUE - 1};
    }

    Route plan(double oe, double on, double de, double dn, boolean fastest) {
        List<RoadGraph.Leg> legs = graph.route(oe, on, de, dn, fastest);
        if (legs == null) {
            return null;
        }
        Route r = new Route();
        r.points.add(new double[] {legs.get(0).fromE, legs.get(0).fromN});
        for (RoadGraph.Leg g : legs) {
            r.points.add(new double[] {g.toE, g.toN});
            r.length += g.length();
            r.time += g.time();
        }
        // one step per street: where it is entered
        for (int i = 0; i < legs.size(); i++) {
            RoadGraph.Leg g = legs.get(i);
            if (i > 0 && legs.get(i - 1).street == g.street) {
                continue;
            }
            Step s = new Step();
            s.position = i;
            s.street = g.street;
            s.e = g.fromE;
            s.n = g.fromN;
            if (i > 0) {
                RoadGraph.Leg p = legs.get(i - 1);
                s.direction = turn(bearing(p.fromE, p.fromN, p.toE, p.toN), bearing(g.fromE, g.fromN, g.toE, g.toN));
                s.type = Math.abs(s.direction) < 20 ? 0 : (Math.abs(s.direction) > 170 ? 4 : 1);
                s.turnSide = Math.abs(s.direction) < 20 ? 0 : (s.direction > 0 ? 1 : 2);
            }
            r.steps.add(s);
        }
        // the last piece of the polyline is the arrival step: the last 50 m (or half) of the last leg
        // get a point of their own when that leg is long or a street step starts on it
        int lastStart = r.points.size() - 2;
        double[] a = r.points.get(lastStart), b = r.points.get(lastStart + 1);
        double lastLen = Math.hypot(b[0] - a[0], b[1] - a[1]);
        if (r.steps.get(r.steps.size() - 1).position == lastStart || lastLen > 100) {
            double f = lastLen > 100 ? (lastLen - 50) / lastLen : 0.5;
            r.points.add(lastStart + 1, new double[] {Math.round(a[0] + f * (b[0] - a[0])), Math.round(a[1] + f * (b[1] - a[1]))});
            lastStart++;
        }
        Step arrival = new Step();
        arrival.type = 100;
        arrival.position = lastStart;
        arrival.street = legs.get(legs.size() - 1).street;
        double[] end = r.points.get(r.points.size() - 1);
        arrival.e = end[0];
        arrival.n = end[1];
        r.steps.add(arrival);
        // lengths and times: from each step's point to the next step's
        for (int k = 0; k < r.steps.size(); k++) {
            Step s = r.steps.get(k);
            int to = k + 1 < r.steps.size() ? r.steps.get(k + 1).position : r.points.size() - 1;
            for (int i = s.position; i < to; i++) {
                double[] u = r.points.get(i), v = r.points.get(i + 1);
                double len = Math.hypot(v[0] - u[0], v[1] - u[1]);
                s.length += len;
                s.time += len / (graph.speedOf(s.street) / 3.6);
            }
        }
        return r;
    }

    /** heading in degrees clockwise from north (UTM grid) */
    static double bearing(double e1, double n1, double e2, double n2) {
        return Math.toDegrees(Math.atan2(e2 - e1, n2 - n1));
    }

    /** turn from one heading to the next, -180..180, positive = right */
    static int turn(double from, double to) {
        double d = to - from;
        while (d > 180) {
            d -= 360;
        }
        while (d <= -180) {
            d += 360;
        }
        return (int) Math.round(d);
    }

    /** one step of the answer («steps» in the comment above the class) */
    private void step(Answer out, Step s) {
        CityData.Street st = s.street;
        out.num(s.position).num(s.type).num(Math.round(s.time)).num(0).num(0).num(Math.round(s.length));
        out.num(1).num(0).text(st.name).num(0).num(0).num(0).text(st.name).text(st.prefix).text(st.suffix)
                .num(0).num(0).num(0);
        out.num(1);
        graph.city.position(out, (int) Math.round(s.e), (int) Math.round(s.n));
        out.num(0);
        out.num(0).num(0).num(0).num(s.direction).num(s.turnSide).num(0).num(0).num(0);
    }
}
