/*
 * Stand-in for the LocatioNet server (test double; the real server cannot be had).
 * The voice prompts' sound pack: the
 * client fetches «sound_url»«device»/«sound name»/«file» for each file of page 65 (MediaPlayer.loadMedia;
 * a ".tar" as a stream, mode 2, any other name as one file, mode 5) and keeps the files in its record
 * store under their names; guidance plays "NNN.mp3" by id (MediaPlayer.enqueueIds, Choice.getSoundIds).
 * Served here under /sounds/: "….tar" = a plain ustar archive (512-byte headers, records of 10240
 * bytes, two zero blocks at the end) with one file per prompt id, "NNN.mp3" = that one file.
 * The stand-in has no recorded voice: each prompt is a short tone pattern computed from its id, as a
 * WAV file (8 kHz, 8-bit mono PCM) under the .mp3 name the client asks for (a player that decodes by
 * content, as Java Sound does, plays it; one that trusts the type audio/mpeg does not).
 * The client sends these requests as POST or GET with an empty body; both are answered.
 */
package lnserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

final class SoundHandler {

    /**
     * The prompt ids the client plays: 1 guidance start, 49 off the route, 52 and 66 (MapController),
     * 135 speed check, 201-204 distances, 210-222 maneuvers, 231-239 roundabout exits, 240/241 ferry,
     * 250 arrival, 260 "then".
     */
    static final int[] IDS = {1, 49, 52, 66, 135, 201, 202, 203, 204, 210, 211, 212, 213, 214, 215, 216, 217, 218,
            219, 220, 221, 222, 231, 232, 233, 234, 235, 236, 237, 238, 239, 240, 241, 250, 260};

    static final int RATE = 8000;

    void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            ex.getRequestBody().close();
            String name = path.substring(path.lastIndexOf('/') + 1);
            byte[] answer = null;
            if (name.endsWith(".tar")) {
                answer = tar();
            } else if (name.matches("\\d{3}\\.mp3")) {
                int id = Integer.parseInt(name.substring(0, 3));
                for (int known : IDS) {
                    if (known == id) {
                        answer = clip(id);
                    }
                }
            }
            if (answer == null) {
                Phones.log(ex.getRequestMethod() + " " + path + " -> 404");
                answer = ("no such sound: " + path).getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(404, answer.length);
            } else {
                Phones.log(ex.getRequestMethod() + " " + path + ": " + answer.length + " bytes");
                ex.getResponseHeaders().set("Content-Type", name.endsWith(".tar") ? "application/x-tar" : "audio/x-wav");
                ex.sendResponseHeaders(200, answer.length);
            }
            OutputStream os = ex.getResponseBody();
            os.write(answer);
            os.close();
        } finally {
            ex.close();
        }
    }

    /** the pack: one "NNN.mp3" per prompt id */
    static byte[] tar() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int id : IDS) {
            byte[] data = clip(id);
            byte[] header = new byte[512];
            put(header, 0, String.format("%03d.mp3", id));
            put(header, 100, "0000644");
            put(header, 108, "0000000");
            put(header, 116, "0000000");
            put(header, 124, String.format("%011o", data.length));
            put(header, 136, String.format("%011o", 0));
            header[156] = '0';
            put(header, 257, "ustar");
            put(header, 263, "00");
            for (int i = 148; i < 156; i++) {
                header[i] = ' ';
            }
            int sum = 0;
            for (byte b : header) {
                sum += b & 0xff;
            }
            put(header, 148, String.format("%06o", sum));
            header[155] = ' ';
            out.write(header, 0, 512);
            out.write(data, 0, data.length);
            out.write(new byte[(512 - data.length % 512) % 512], 0, (512 - data.length % 512) % 512);
        }
        out.write(new byte[1024], 0, 1024);
        int pad = (10240 - out.size() % 10240) % 10240;
        out.write(new byte[pad], 0, pad);
        return out.toByteArray();
    }

    private static void put(byte[] b, int at, String s) {
        byte[] v = s.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(v, 0, b, at, v.length);
    }

    /** the prompt of this id: two tones whose pitch follows the id, as a WAV file */
    static byte[] clip(int id) {
        double f1 = 330 + (id % 40) * 22, f2 = f1 * (id >= 250 ? 0.75 : 1.25);
        int n1 = RATE * 25 / 100, gap = RATE / 20, n2 = RATE * 15 / 100;
        byte[] pcm = new byte[n1 + gap + n2];
        for (int i = 0; i < pcm.length; i++) {
            double v = 0;
            if (i < n1) {
                v = Math.sin(2 * Math.PI * f1 * i / RATE);
            } else if (i >= n1 + gap) {
                v = Math.sin(2 * Math.PI * f2 * i / RATE);
            }
            pcm[i] = (byte) (128 + Math.round(v * 90));
        }
        ByteArrayOutputStream w = new ByteArrayOutputStream();
        w.write("RIFF".getBytes(StandardCharsets.US_ASCII), 0, 4);
        le(w, 36 + pcm.length, 4);
        w.write("WAVEfmt ".getBytes(StandardCharsets.US_ASCII), 0, 8);
        le(w, 16, 4);
        le(w, 1, 2);
        le(w, 1, 2);
        le(w, RATE, 4);
        le(w, RATE, 4);
        le(w, 1, 2);
        le(w, 8, 2);
        w.write("data".getBytes(StandardCharsets.US_ASCII), 0, 4);
        le(w, pcm.length, 4);
        w.write(pcm, 0, pcm.length);
        return w.toByteArray();
    }

    private static void le(ByteArrayOutputStream w, int v, int bytes) {
        for (int i = 0; i < bytes; i++) {
            w.write((v >> (8 * i)) & 0xff);
        }
    }
}
