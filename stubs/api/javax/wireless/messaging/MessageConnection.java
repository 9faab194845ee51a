/*
 * STAND-IN for WMA (JSR-120) javax.wireless.messaging.MessageConnection, which no package registry
 * serves. Only the members the MIDlet uses. Connector.open("sms://...") reaches it through
 * MicroEmulator's scheme lookup, which finds org.microemu.cldc.sms.Connection (also a stand-in):
 * that one records every message sent.
 */
package javax.wireless.messaging;

import java.io.IOException;
import java.io.InterruptedIOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {

    String TEXT_MESSAGE = "text";

    Message newMessage(String type);

    void send(Message msg) throws IOException, InterruptedIOException;
}
