/*
 * Stand-in for the LocatioNet server (test double; the real server cannot be had).
 * Writes an LLP answer: blocks "$$RSxx", fields ending in '#',
 * text with '#' written as "&dz;", binary blobs as "len#bytes#".
 */
package lnserver;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

final class Answer {

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    /** starts a block: "$$" + token + "#" */
    Answer block(String token) {
        raw("$$" + token + "#");
        return this;
    }

    /** one text field; '#' becomes "&dz;" */
    Answer text(String s) {
        raw((s == null ? "" : s.replace("#", "&dz;")) + "#");
        return this;
    }

    Answer num(long n) {
        raw(n + "#");
        return this;
    }

    /** several empty fields the client skips */
    Answer skip(int count) {
        for (int i = 0; i < count; i++) {
            raw("#");
        }
        return this;
    }

    /** a blob: "len#" + bytes + "#" */
    Answer blob(byte[] bytes) {
        num(bytes.length);
        out.write(bytes, 0, bytes.length);
        raw("#");
        return this;
    }

    /** an error record ERR3: message#type#code# */
    Answer error(String message, int type, int code) {
        return text(message).num(type).num(code);
    }

    private void raw(String s) {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        out.write(b, 0, b.length);
    }

    byte[] bytes() {
        return out.toByteArray();
    }
}
