package gpsstub;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import com.intel.bluetooth.BlueCoveImpl;
import com.intel.bluetooth.EmulatorTestsHelper;

/**
 * Test launcher (test sources only) for the GPS jobs, started from the project folder:
 *   java gpsstub.GpsLauncher [port] [bluetooth|none|internal]
 * bluetooth (default): a phone whose GPS is a Bluetooth receiver (JAD "gps-type: 1") with the stand-in receiver
 *   (stubs/gps, gpsstub.BluetoothGpsReceiver) in range on bluecove's in-process emulator stack;
 * none: the same phone with no receiver in range;
 * internal: the phone with its own GPS (the JAD as it is, gps-type 2), fixes from the JSR-179 stand-in playing
 *   stubs/gps/track.nmea.
 * Then it starts the server stand-in with the phone subscribed and the phone window: lnserver.SubscribedLauncher.
 * SubscribedLauncher reads src/main/jad/amaze.jad from the working folder, so a Bluetooth phone is started in a
 * child JVM whose working folder (target/gps-phone) holds that JAD with "gps-type: 1" added (and links stubs/);
 * its record stores are under target/gps-phone/target/launcher-home.
 */
public final class GpsLauncher {

    public static void main(String[] args) throws Exception {
        String port = args.length > 0 ? args[0] : "18080";
        String mode = args.length > 1 ? args[1] : "bluetooth";
        if (mode.equals("internal")) {
            if (System.getProperty("location.track") == null) {
                System.setProperty("location.track", "stubs/gps/track.nmea");
            }
            lnserver.SubscribedLauncher.main(new String[] {port});
            return;
        }
        if (System.getProperty("gpsstub.phone") == null) {
            System.exit(startBluetoothPhone(args, port, mode));
        }
        if (System.getProperty("bluecove.emulator.properties") == null) {
            System.setProperty("bluecove.emulator.properties", "stubs/gps/bluecove.emulator.properties");
        }
        EmulatorTestsHelper.startInProcessServer();
        if (mode.equals("bluetooth")) {
            startReceiver(new File("stubs/server/data/city.txt"));
        }
        useEmulatorStack();
        lnserver.SubscribedLauncher.main(new String[] {port});
    }

    /** the phone's own emulated Bluetooth stack, used by every thread of the MIDlet */
    public static void useEmulatorStack() throws Exception {
        EmulatorTestsHelper.useThreadLocalEmulator();
        BlueCoveImpl.setDefaultThreadBluetoothStackID(BlueCoveImpl.getThreadBluetoothStackID());
    }

    /** starts the stand-in receiver on its own emulator stack (its own device, address BluetoothGpsReceiver.ADDRESS) */
    public static BluetoothGpsReceiver startReceiver(File cityFile) throws Exception {
        final BluetoothGpsReceiver receiver = new BluetoothGpsReceiver(cityFile);
        Thread thread = new Thread("gps stand-in receiver") {
            public void run() {
                try {
                    EmulatorTestsHelper.useThreadLocalEmulator(null, BluetoothGpsReceiver.ADDRESS);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                receiver.run();
            }
        };
        thread.setDaemon(true);
        thread.start();
        return receiver;
    }

    /** runs this launcher again in target/gps-phone, where src/main/jad/amaze.jad says "gps-type: 1" */
    private static int startBluetoothPhone(String[] args, String port, String mode) throws Exception {
        Path project = Paths.get("").toAbsolutePath();
        Path dir = project.resolve("target/gps-phone");
        Path jad = dir.resolve("src/main/jad/amaze.jad");
        Files.createDirectories(jad.getParent());
        String text = new String(Files.readAllBytes(project.resolve("src/main/jad/amaze.jad")), StandardCharsets.UTF_8);
        Files.write(jad, (text + "gps-type: 1\n").getBytes(StandardCharsets.UTF_8));
        Path stubs = dir.resolve("stubs");
        if (!Files.exists(stubs)) {
            Files.createSymbolicLink(stubs, project.resolve("stubs"));
        }
        StringBuilder classPath = new StringBuilder();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            classPath.append(classPath.length() > 0 ? File.pathSeparator : "").append(project.resolve(entry));
        }
        List<String> command = new ArrayList<String>();
        command.add(Paths.get(System.getProperty("java.home"), "bin", "java").toString());
        command.add("-Dgpsstub.phone=" + mode);
        command.add("-cp");
        command.add(classPath.toString());
        command.add(GpsLauncher.class.getName());
        command.add(port);
        command.add(mode);
        return new ProcessBuilder(command).directory(dir.toFile()).inheritIO().start().waitFor();
    }
}
