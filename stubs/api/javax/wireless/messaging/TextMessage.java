/*
 * STAND-IN for WMA (JSR-120) javax.wireless.messaging.TextMessage, which no package registry
 * serves. Only the members the MIDlet uses.
 */
package javax.wireless.messaging;

public interface TextMessage extends Message {

    void setPayloadText(String data);
}
