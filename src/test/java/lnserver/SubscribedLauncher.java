package lnserver;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Test launcher (test sources only): starts the server stand-in with the phone subscribed through the stand-in's own
 * call, then the program in MicroEmulator's window, so that the jobs behind the subscription can be tried by hand.
 * Usage: java lnserver.SubscribedLauncher [port]
 */
public final class SubscribedLauncher {

    public static final String MSISDN = "972509990002";

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        LlpServer server = LlpServer.start(port, new File("stubs/server/data"));
        LlpServer.subscribe(MSISDN);
        File file = writeJad(server.port(), MSISDN);
        // its own record stores (MicroEmulator keeps them under user.home), so the phone signs in with this msisdn
        System.setProperty("user.home", new File("target/launcher-home").getAbsolutePath());
        org.microemu.app.Main.main(new String[] {"--propertiesjad", file.getPath(), "locatioNet.MapMIDlet"});
    }

    /** Lines that writeJad adds to the JAD: the device's own properties (e.g. "gps-type: 1\n"). */
    public static String jadLines = "";

    /** A copy of the program's JAD with LN-URL at the stand-in on this port, the phone's msisdn and jadLines. */
    public static File writeJad(int port, String msisdn) throws java.io.IOException {
        String jad = new String(Files.readAllBytes(Paths.get("src/main/jad/amaze.jad")), StandardCharsets.UTF_8)
                .replace("127.0.0.1:18080", "127.0.0.1:" + port) + "msisdn: " + msisdn + "\n" + jadLines;
        File file = File.createTempFile("amaze", ".jad");
        file.deleteOnExit();
        Files.write(file.toPath(), jad.getBytes(StandardCharsets.UTF_8));
        return file;
    }
}
