package unnamed;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/** Helpers of the Startup* tests: what the phone's screen shows, the stand-in's pages. */
final class StartupScreens {

    private StartupScreens() {
    }

    /** The texts the current screen shows (title, body, soft keys), "id=text" each, in order. */
    static String texts() throws Exception {
        Screen s = Phone.widgets();
        StringBuilder b = new StringBuilder();
        if (s.titleBar != null) {
            collect(s.titleBar, b);
        }
        collect(s.bodyArea, b);
        if (s.menuBar != null) {
            collect(s.menuBar, b);
        }
        return b.toString();
    }

    private static void collect(Container c, StringBuilder b) {
        for (int i = 0; i < c.items.size(); i++) {
            Component x = (Component) c.items.elementAt(i);
            if (x instanceof TextItem) {
                b.append(x.id).append('=').append(((TextItem) x).text).append('\n');
            } else if (x instanceof LabeledImageButton) {
                b.append(x.id).append('=').append(((LabeledImageButton) x).label).append('\n');
            } else if (x instanceof Container) {
                collect((Container) x, b);
            } else {
                b.append(x.id).append('\n');
            }
        }
    }

    /** Paints these items of the current screen as the canvas does (an exception here leaves them blank on the phone). */
    static void paint(int... ids) {
        javax.microedition.lcdui.Graphics g = javax.microedition.lcdui.Image.createImage(240, 320).getGraphics();
        for (int id : ids) {
            Phone.screens().menu.getItem(id).paint(g);
        }
    }

    /** Waits until the current screen shows a text containing part; false after the timeout. */
    static boolean waitForText(String part, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            MainScreenManager m = MainScreenManager.getInstance();
            if (m != null && m.menu != null) {
                try {
                    if (texts().contains(part)) {
                        return true;
                    }
                } catch (RuntimeException e) {
                    // the screen is being rebuilt by the program's thread: look again
                }
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** The text of a page in the stand-in's data set (the lines after "@@ id" up to the next page). */
    static String page(String file, int id) throws IOException {
        List<String> lines = Files.readAllLines(Paths.get("stubs/server/data/pages", file), StandardCharsets.UTF_8);
        StringBuilder b = new StringBuilder();
        boolean in = false;
        for (String l : lines) {
            if (l.startsWith("@@ ")) {
                in = l.substring(3).trim().split("[\\s:]+")[0].equals(String.valueOf(id));
            } else if (in) {
                b.append(l).append('\n');
            }
        }
        return b.toString().trim();
    }

    /**
     * Starts the phone as Phone.start(true) does, but with a copy of the stand-in's data set in which page 9
     * (the supported version) reads versionPage.
     */
    static void startSubscribedWithVersionPage(String versionPage) throws Exception {
        startSubscribedWithPage(9, versionPage);
    }

    /** As startSubscribedWithVersionPage, for the page with this id in startup.txt. */
    static void startSubscribedWithPage(int id, String page) throws Exception {
        Path dir = Files.createTempDirectory("startup-data");
        Path src = Paths.get("stubs/server/data");
        try (Stream<Path> all = Files.walk(src)) {
            for (Path p : all.collect(Collectors.toList())) {
                Path to = dir.resolve(src.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(p, to);
                }
            }
        }
        Path startup = dir.resolve("pages/startup.txt");
        String text = new String(Files.readAllBytes(startup), StandardCharsets.UTF_8);
        text = text.replaceFirst("(?m)^(@@ " + id + "\\b.*\\n)[^@]*", "$1" + page + "\n");
        Files.write(startup, text.getBytes(StandardCharsets.UTF_8));
        Phone.start(true, dir.toFile());
    }
}
