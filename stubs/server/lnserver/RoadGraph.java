/*
 * Stand-in for the LocatioNet server (test double; the real server cannot be had).
 * The road graph of the one-city data set: the street polylines of city.txt joined where they
 * share a point or cross (every vertex and every crossing is a node; the piece of a street between
 * two neighbouring nodes is an edge, usable both ways). Each street has a speed (km/h) from
 * data/roads.txt ("speed|street name|km/h"; others 40). A route runs from the point of the graph
 * nearest to the origin to the one nearest to the destination, the shortest (by length) or the
 * fastest (by length / speed) path (Dijkstra).
 */
package lnserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

final class RoadGraph {

    static final int DEFAULT_SPEED = 40;
    /** an origin or destination farther than this from every road is not reachable */
    static final double MAX_SNAP = 1500;

    static final class Node {
        final int id;
        final double e, n;
        final List<Edge> edges = new ArrayList<Edge>();

        Node(int id, double e, double n) {
            this.id = id;
            this.e = e;
            this.n = n;
        }
    }

    static final class Edge {
        final Node a, b;
        final CityData.Street street;
        final double length;
        final int speed;

        Edge(Node a, Node b, CityData.Street street, int speed) {
            this.a = a;
            this.b = b;
            this.street = street;
            this.speed = speed;
            this.length = Math.hypot(b.e - a.e, b.n - a.n);
        }

        Node other(Node x) {
            return x == a ? b : a;
        }

        /** travel time in seconds */
        double time() {
            return length / (speed / 3.6);
        }
    }

    /** a leg of a found route: from one point to the next along one street */
    static final class Leg {
        final double fromE, fromN, toE, toN;
        final CityData.Street street;
        final int speed;

        Leg(double fromE, double fromN, double toE, double toN, CityData.Street street, int speed) {
            this.fromE = fromE;
            this.fromN = fromN;
            this.toE = toE;
            this.toN = toN;
            this.street = street;
            this.speed = speed;
        }

        double length() {
            return Math.hypot(toE - fromE, toN - fromN);
        }

        double time() {
            return length() / (speed / 3.6);
        }
    }

    final CityData city;
    final List<Node> nodes = new ArrayList<Node>();
    final List<Edge> edges = new ArrayList<Edge>();
    private final Map<String, Node> byPoint = new HashMap<String, Node>();
    private final Map<String, Integer> speeds = new HashMap<String, Integer>();

    RoadGraph(CityData city, File roads) throws IOException {
        this.city = city;
        if (roads.isFile()) {
            for (String line : Files.readAllLines(roads.toPath(), StandardCharsets.UTF_8)) {
                line = line.trim();
                if (line.length() == 0 || line.startsWith("#")) {
                    continue;
                }
                String[] f = line.split("\\|", -1);
                if (f[0].equals("speed")) {
                    speeds.put(f[1].trim(), Integer.valueOf(f[2].trim()));
                } else {
                    throw new IOException(roads + ": unknown line " + line);
                }
            }
        }
        build();
    }

    int speedOf(CityData.Street s) {
        Integer v = speeds.get(s.name);
        return v != null ? v.intValue() : DEFAULT_SPEED;
    }

    private Node node(double e, double n) {
        long re = Math.round(e), rn = Math.round(n);
        String key = re + "," + rn;
        Node x = byPoint.get(key);
        if (x == null) {
            x = new Node(nodes.size(), re, rn);
            nodes.add(x);
            byPoint.put(key, x);
        }
        return x;
    }

    /** joins the polylines: splits each street at its vertices and where other streets touch or cross it */
    private void build() {
        List<CityData.Street> streets = city.streets;
        for (CityData.Street s : streets) {
            // points along s as (distance along the street, e, n)
            Map<Long, double[]> pts = new LinkedHashMap<Long, double[]>();
            double along = 0;
            for (int i = 0; i < s.e.length; i++) {
                if (i > 0) {
                    along += Math.hypot(s.e[i] - s.e[i - 1], s.n[i] - s.n[i - 1]);
                }
                pts.put(Math.round(along * 10), new double[] {along, s.e[i], s.n[i]});
            }
            double base = 0;
            for (int i = 1; i < s.e.length; i++) {
                double seg = Math.hypot(s.e[i] - s.e[i - 1], s.n[i] - s.n[i - 1]);
                for (CityData.Street o : streets) {
                    if (o == s) {
                        continue;
                    }
                    for (int j = 1; j < o.e.length; j++) {
                        double[] t = cross(s.e[i - 1], s.n[i - 1], s.e[i], s.n[i], o.e[j - 1], o.n[j - 1], o.e[j], o.n[j]);
                        if (t != null) {
                            double d = base + t[0] * seg;
                            pts.put(Math.round(d * 10), new double[] {d, s.e[i - 1] + t[0] * (s.e[i] - s.e[i - 1]),
                                    s.n[i - 1] + t[0] * (s.n[i] - s.n[i - 1])});
                        }
                    }
                }
                base += seg;
            }
            double[][] sorted = pts.values().toArray(new double[0][]);
            Arrays.sort(sorted, (x, y) -> Double.compare(x[0], y[0]));
            Node prev = null;
            for (double[] p : sorted) {
                Node x = node(p[1], p[2]);
                if (prev != null && prev != x) {
                    Edge edge = new Edge(prev, x, s, speedOf(s));
                    edges.add(edge);
                    prev.edges.add(edge);
                    x.edges.add(edge);
                }
                prev = x;
            }
        }
    }

    /** where segment 1 meets segment 2 (touching ends included): {t1, t2}, or null */
    private static double[] cross(double ax, double ay, double bx, double by, double cx, double cy, double dx, double dy) {
        double rx = bx - ax, ry = by - ay, sx = dx - cx, sy = dy - cy;
        double den = rx * sy - ry * sx;
        if (Math.abs(den) < 1e-9) {
            return null;
        }
        double t = ((cx - ax) * sy - (cy - ay) * sx) / den;
        double u = ((cx - ax) * ry - (cy - ay) * rx) / den;
        double eps = 1e-6;
        if (t < -eps || t > 1 + eps || u < -eps || u > 1 + eps) {
            return null;
        }
        return new double[] {Math.max(0, Math.min(1, t)), u};
    }

    /** the point of the graph nearest to (e, n): {edge index, fraction from edge.a, e, n, distance} */
    double[] snap(double e, double n) {
        double[] best = null;
        for (int i = 0; i < edges.size(); i++) {
            Edge g = edges.get(i);
            double vx = g.b.e - g.a.e, vy = g.b.n - g.a.n;
            double len2 = vx * vx + vy * vy;
            double t = len2 == 0 ? 0 : ((e - g.a.e) * vx + (n - g.a.n) * vy) / len2;
            t = Math.max(0, Math.min(1, t));
            double pe = g.a.e + t * vx, pn = g.a.n + t * vy;
            double d = Math.hypot(e - pe, n - pn);
            if (best == null || d < best[4]) {
                best = new double[] {i, t, Math.round(pe), Math.round(pn), d};
            }
        }
        return best;
    }

    /**
     * The route from the graph point nearest to the origin to the one nearest to the destination,
     * as legs in driving order; null when one of them is too far from every road or no path joins them.
     * @param fastest true to minimise the travel time, false the length
     */
    List<Leg> route(double oe, double on, double de, double dn, boolean fastest) {
        double[] from = snap(oe, on), to = snap(de, dn);
        if (from == null || to == null || from[4] > MAX_SNAP || to[4] > MAX_SNAP) {
            return null;
        }
        Edge fe = edges.get((int) from[0]), te = edges.get((int) to[0]);
        List<Leg> legs = new ArrayList<Leg>();
        if (fe == te) {
            legs.add(new Leg(from[2], from[3], to[2], to[3], fe.street, fe.speed));
            return legs;
        }
        int count = nodes.size();
        double[] cost = new double[count];
        Edge[] via = new Edge[count];
        Arrays.fill(cost, Double.POSITIVE_INFINITY);
        PriorityQueue<double[]> queue = new PriorityQueue<double[]>((x, y) -> Double.compare(x[1], y[1]));
        // start: both ends of the origin's edge, at the cost of the part of the edge to them
        double[] startPart = {from[1], 1 - from[1]};
        Node[] startNode = {fe.a, fe.b};
        for (int k = 0; k < 2; k++) {
            double c = weight(fe, fastest) * startPart[k];
            if (c < cost[startNode[k].id]) {
                cost[startNode[k].id] = c;
                queue.add(new double[] {startNode[k].id, c});
            }
        }
        while (!queue.isEmpty()) {
            double[] q = queue.poll();
            Node x = nodes.get((int) q[0]);
            if (q[1] > cost[x.id]) {
                continue;
            }
            for (Edge g : x.edges) {
                Node y = g.other(x);
                double c = q[1] + weight(g, fastest);
                if (c < cost[y.id]) {
                    cost[y.id] = c;
                    via[y.id] = g;
                    queue.add(new double[] {y.id, c});
                }
            }
        }
        // end: through the end of the destination's edge that gives the lower total
        double ca = cost[te.a.id] + weight(te, fastest) * to[1];
        double cb = cost[te.b.id] + weight(te, fastest) * (1 - to[1]);
        if (Double.isInfinite(ca) && Double.isInfinite(cb)) {
            return null;
        }
        Node last = ca <= cb ? te.a : te.b;
        List<Node> path = new ArrayList<Node>();
        for (Node x = last; ; ) {
            path.add(0, x);
            Edge g = via[x.id];
            if (g == null) {
                break;
            }
            x = g.other(x);
        }
        Node first = path.get(0);
        legs.add(new Leg(from[2], from[3], first.e, first.n, fe.street, fe.speed));
        for (int i = 1; i < path.size(); i++) {
            Node x = path.get(i);
            Edge g = via[x.id];
            legs.add(new Leg(path.get(i - 1).e, path.get(i - 1).n, x.e, x.n, g.street, g.speed));
        }
        legs.add(new Leg(last.e, last.n, to[2], to[3], te.street, te.speed));
        // drop the zero-length legs (origin or destination on a node)
        for (int i = legs.size() - 1; i >= 0 && legs.size() > 1; i--) {
            if (legs.get(i).length() < 0.5) {
                legs.remove(i);
            }
        }
        return legs;
    }

    /** the names of the streets other than these two that meet at the node at (e, n) (none when it is not a node) */
    List<String> crossingsAt(double e, double n, CityData.Street a, CityData.Street b) {
        List<String> names = new ArrayList<String>();
        Node x = byPoint.get(Math.round(e) + "," + Math.round(n));
        if (x != null) {
            for (Edge g : x.edges) {
                if (g.street != a && g.street != b && !names.contains(g.street.name)) {
                    names.add(g.street.name);
                }
            }
        }
        return names;
    }

    private static double weight(Edge g, boolean fastest) {
        return fastest ? g.time() : g.length;
    }
}
