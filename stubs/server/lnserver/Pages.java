/*
 * Stand-in for the LocatioNet server (test double; the real server cannot be had).
 * The resource pages (RQRS) read from the text files in <dataDir>/pages/.
 * Each file starts with a comment; pages follow, each opened by a line "@@ <id> [<variant>] [: note]"
 * and running to the next such line. A variant is matched against the last "_"-part of the key the
 * client sends (brand, language, sound, provisioning level, ...) and then against the client's
 * language; a page without a variant is the fallback. "${host}" in a page becomes the host:port
 * the client reached this server on.
 */
package lnserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Pages {

    /** "id" or "id/variant" → text */
    private final Map<String, String> pages = new HashMap<String, String>();

    Pages(File dir) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) {
            throw new IOException("no page directory " + dir);
        }
        Arrays.sort(files);
        for (File f : files) {
            if (f.getName().endsWith(".txt")) {
                load(f);
            }
        }
    }

    private void load(File f) throws IOException {
        List<String> lines = Files.readAllLines(f.toPath(), StandardCharsets.UTF_8);
        String name = null;
        StringBuilder text = new StringBuilder();
        for (String line : lines) {
            if (line.endsWith("\r")) {
                line = line.substring(0, line.length() - 1);
            }
            if (line.startsWith("@@ ")) {
                put(name, text, f);
                String head = line.substring(3);
                int colon = head.indexOf(':');
                if (colon >= 0) {
                    head = head.substring(0, colon);
                }
                String[] parts = head.trim().split("\\s+");
                Integer.parseInt(parts[0]);
                name = parts.length > 1 ? parts[0] + "/" + parts[1] : parts[0];
                text.setLength(0);
            } else if (name != null) {
                text.append(line).append('\n');
            }
        }
        put(name, text, f);
    }

    private void put(String name, StringBuilder text, File f) {
        if (name == null) {
            return;
        }
        String s = text.toString();
        while (s.endsWith("\n")) {
            s = s.substring(0, s.length() - 1);
        }
        if (pages.containsKey(name)) {
            throw new IllegalStateException("page " + name + " twice (" + f + ")");
        }
        pages.put(name, s);
    }

    /**
     * @param id page id
     * @param key the key the client sent for it (may be "null")
     * @param language the client's language (RQMR field 2)
     * @return the page text, or null when there is no such page
     */
    String find(int id, String key, String language) {
        String text = null;
        int us = key == null ? -1 : key.lastIndexOf('_');
        if (us >= 0) {
            text = pages.get(id + "/" + key.substring(us + 1));
        }
        if (text == null && language != null && language.length() > 0) {
            text = pages.get(id + "/" + language);
        }
        if (text == null) {
            text = pages.get(String.valueOf(id));
        }
        return text;
    }

    int size() {
        return pages.size();
    }
}
