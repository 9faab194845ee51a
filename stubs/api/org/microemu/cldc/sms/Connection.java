/*
 * STAND-IN for the SMS transport of WMA (JSR-120), which MicroEmulator 2.0.4 lacks. MicroEmulator's
 * ConnectorImpl opens a scheme it does not know by loading org.microemu.cldc.<scheme>.Connection and
 * calling ConnectionImplementation.openConnection, so this class serves Connector.open("sms://...").
 * Nothing is sent anywhere: every message sent is recorded
 *  - in the static list SENT (for tests that run the MIDlet in the same JVM), and
 *  - as one line "address<TAB>text" (text with \ \n \r \t escaped) appended to the file named by the
 *    system property "wma.outbox", when it is set.
 * A malformed URL ("sms://" [["+"]digits][":"port] is the only form) is refused with IllegalArgumentException, as WMA does.
 */
package org.microemu.cldc.sms;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements ConnectionImplementation {

    /** the system property naming the file that sent messages are appended to */
    public static final String OUTBOX_PROPERTY = "wma.outbox";

    /** one message sent */
    public static final class Sent {
        public final String address;
        public final String text;

        Sent(String address, String text) {
            this.address = address;
            this.text = text;
        }

        public String toString() {
            return address + "\t" + escape(text);
        }
    }

    /** every message sent in this JVM, oldest first */
    public static final List<Sent> SENT = Collections.synchronizedList(new ArrayList<Sent>());

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) throws IOException {
        // WMA (JSR-120 A.1.1): "sms://" [msisdn] [":" port], msisdn = ["+"] digits; a malformed URL is refused
        if (name == null || !name.matches("sms://(\\+?[0-9]+)?(:[0-9]+)?")) {
            throw new IllegalArgumentException("invalid SMS URL: " + name);
        }
        return new SmsConnection(name);
    }

    static void record(String address, String text) throws IOException {
        Sent sent = new Sent(address, text);
        String outbox = System.getProperty(OUTBOX_PROPERTY);
        if (outbox != null && outbox.length() > 0) {
            synchronized (SENT) {
                Writer out = new OutputStreamWriter(new FileOutputStream(outbox, true), StandardCharsets.UTF_8);
                try {
                    out.write(sent.toString());
                    out.write("\n");
                } finally {
                    out.close();
                }
            }
        }
        SENT.add(sent);
        System.out.println("[sms stand-in] sent " + sent);
    }

    static String escape(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
            case '\\': b.append("\\\\"); break;
            case '\n': b.append("\\n"); break;
            case '\r': b.append("\\r"); break;
            case '\t': b.append("\\t"); break;
            default: b.append(c);
            }
        }
        return b.toString();
    }

    /** a client MessageConnection for "sms://<number>[:port]" */
    static final class SmsConnection implements MessageConnection {
        private final String url;
        private boolean closed;

        SmsConnection(String url) {
            this.url = url;
        }

        public Message newMessage(String type) {
            if (!TEXT_MESSAGE.equals(type)) {
                throw new IllegalArgumentException("the SMS stand-in sends text messages only: " + type);
            }
            SmsTextMessage message = new SmsTextMessage();
            // WMA: a message made by a client connection is addressed to the connection's URL
            message.setAddress(url);
            return message;
        }

        public void send(Message msg) throws IOException {
            if (closed) {
                throw new IOException("connection closed");
            }
            if (msg == null) {
                throw new NullPointerException("message");
            }
            if (!(msg instanceof SmsTextMessage)) {
                throw new IllegalArgumentException("not a message of this connection");
            }
            SmsTextMessage text = (SmsTextMessage) msg;
            if (text.address == null || !text.address.startsWith("sms://") || text.address.length() <= "sms://".length()) {
                throw new IllegalArgumentException("bad address: " + text.address);
            }
            record(text.address, text.payload);
        }

        public void close() throws IOException {
            closed = true;
        }
    }

    static final class SmsTextMessage implements TextMessage {
        String address;
        String payload;

        public void setAddress(String addr) {
            this.address = addr;
        }

        public void setPayloadText(String data) {
            this.payload = data;
        }
    }
}
