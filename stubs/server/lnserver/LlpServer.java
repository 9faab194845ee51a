/*
 * Stand-in for the LocatioNet server (test double; the real server cannot be had).
 * A small HTTP server on 127.0.0.1 that speaks LLP to the amAze client and
 * computes its answers from the request and the data files in the data directory. It is also the
 * operator's sign-in and billing service for the "Monthly TBT" plan: a phone is unsubscribed
 * (provisioning status 0, registration refused) until a test calls LlpServer.subscribe(msisdn).
 *
 * Start: java -cp <classes> lnserver.LlpServer <port> [dataDir]   (dataDir default: stubs/server/data)
 * In a test: LlpServer s = LlpServer.start(port, dataDir); LlpServer.subscribe("972500000001"); s.stop();
 */
package lnserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public final class LlpServer {

    private final HttpServer http;
    private final Phones phones;
    private final Map<String, Handler> handlers = new HashMap<String, Handler>();
    private final Handler unavailable = new UnavailableHandler();
    private final int brand;
    private final int functionality;
    private final File dataDir;
    private final List<String> requests = new ArrayList<String>();

    private LlpServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        Properties conf = new Properties();
        conf.load(Files.newBufferedReader(new File(dataDir, "server.txt").toPath(), StandardCharsets.UTF_8));
        brand = Integer.parseInt(conf.getProperty("brand", "1").trim());
        functionality = Integer.parseInt(conf.getProperty("functionality", "1").trim());
        phones = new Phones(conf.getProperty("msisdn-prefix", "97250000").trim());
        Pages pages = new Pages(new File(dataDir, "pages"));

        handlers.put("RQRS", new ResourceHandler(pages));
        handlers.put("RQPV", new RegistrationHandler(conf.getProperty("plan", "Monthly TBT").trim()));
        handlers.put("RQRP", new StatsHandler());
        CityData city = new CityData(new File(dataDir, "city.txt"));
        handlers.put("RQGO", new GeoHandler(city));
        handlers.put("RQII", new PoiHandler(city));
        handlers.put("RQRO", new RouteHandler(city, dataDir));
        handlers.put("RQMA", new TileHandler(city));

        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::exchange);
        http.createContext("/sounds/", new SoundHandler()::exchange);
        Phones.log("data " + dataDir + ": " + pages.size() + " pages, " + city.streets.size() + " streets, "
                + city.pois.size() + " POIs");
    }

    /** Starts a server on 127.0.0.1:port with the data in dataDir. */
    public static LlpServer start(int port, File dataDir) throws IOException {
        LlpServer s = new LlpServer(port, dataDir);
        s.http.start();
        Phones.log("listening on http://127.0.0.1:" + s.port() + "/");
        return s;
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The billing service: subscribes the phone to the "Monthly TBT" plan (only a test's own call does this). */
    public static void subscribe(String msisdn) {
        Phones.subscribe(msisdn);
        Phones.log("subscribed " + msisdn);
    }

    /** The LLP requests this server has answered, oldest first: "msisdn RQxx#field1#field2#...". */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<String>(requests);
        }
    }

    /** The msisdns this server has seen or assigned. */
    public Set<String> phones() {
        return phones.msisdns();
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: java lnserver.LlpServer <port> [dataDir]");
            System.exit(2);
        }
        start(Integer.parseInt(args[0]), new File(args.length > 1 ? args[1] : "stubs/server/data"));
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            byte[] answer;
            int status = 200;
            if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) {
                status = 404;
                answer = ("not served: " + ex.getRequestURI()).getBytes(StandardCharsets.UTF_8);
                Phones.log(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> 404");
            } else {
                String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
                String host = ex.getRequestHeaders().getFirst("Host");
                if (host == null) {
                    host = "127.0.0.1:" + port();
                }
                try {
                    answer = answer(LlpRequest.parse(body, ex.getRequestHeaders().getFirst("Msisdn"), host));
                } catch (IllegalArgumentException e) {
                    status = 400;
                    answer = ("not an LLP request: " + e.getMessage()).getBytes(StandardCharsets.UTF_8);
                    Phones.log("POST " + ex.getRequestURI() + " refused: " + e.getMessage() + ": "
                            + body.substring(0, Math.min(80, body.length())));
                }
            }
            ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
            ex.sendResponseHeaders(status, answer.length);
            OutputStream os = ex.getResponseBody();
            os.write(answer);
            os.close();
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    /** The whole answer: login block, status block, provisioning notice when due, main block. */
    byte[] answer(LlpRequest req) {
        Answer out = new Answer();
        Phones.Session session = phones.session(req.authCode(), req.msisdn(), req.msisdnHeader,
                blank(req.user()) ? null : req.user(), blank(req.password()) ? "" : req.password());
        Phones.Phone phone = session.phone;
        String refused = signIn(req, phone);
        if (refused != null) {
            // the sign-in failed: only the login block, "0#message#type#code#"
            out.block("RSMR").num(0).error(refused, 116, 11);
            Phones.log(req.tag + " from " + phone.msisdn + ": sign-in refused: " + refused);
            return out.bytes();
        }
        out.block("RSMR").num(1).text(phone.msisdn).text(phone.user).text(phone.password).num(0).num(0)
                .num(1).text(session.authCode).num(0).num(0);
        out.block("RSAP").num(1).num(2);
        int code = provisioning(phone);
        if (session.notified == null || session.notified.intValue() != code) {
            out.block("RSSE").num(0).num(0).num(code);
            session.notified = Integer.valueOf(code);
        }
        synchronized (requests) {
            requests.add(phone.msisdn + " " + String.join("#", req.fields));
        }
        Handler h = handlers.get(req.tag);
        (h != null ? h : unavailable).answer(req, phone, out);
        byte[] b = out.bytes();
        Phones.log(req.tag + " from " + phone.msisdn + " (" + session.authCode + "): " + b.length + " bytes"
                + (h == null ? " (not served)" : ""));
        return b;
    }

    /**
     * The provisioning code of the RSSE notice: brand*100 + functionality for a subscribed phone
     * (status 1), 0 for an unsubscribed one (status 0: the client asks for PROVISION_DATA_0 and
     * shows the login/terms screens).
     */
    private int provisioning(Phones.Phone phone) {
        return Phones.isSubscribed(phone.msisdn) ? brand * 100 + functionality : 0;
    }

    /**
     * Signs the request in: a phone without a user name gets one and a password; a phone signs in
     * with the name and password it holds. Returns null when signed in, else the reason.
     */
    private static String signIn(LlpRequest req, Phones.Phone phone) {
        String user = blank(req.user()) ? null : req.user();
        String password = blank(req.password()) ? "" : req.password();
        synchronized (phone) {
            if (user == null) {
                if (phone.user == null) {
                    phone.user = Phones.userFor(phone.msisdn);
                    phone.password = Phones.passwordFor(phone.msisdn);
                    Phones.log("assigned user " + phone.user + " / " + phone.password + " to " + phone.msisdn);
                }
                return null;
            }
            if (user.equals(phone.user) && !password.equals(phone.password)) {
                return "Wrong password for user " + user + ". Please log in again.";
            }
            phone.user = user;
            phone.password = password;
            return null;
        }
    }

    private static boolean blank(String s) {
        return s == null || s.trim().length() == 0 || s.equals("null");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            b.write(buf, 0, n);
        }
        return b.toByteArray();
    }
}
