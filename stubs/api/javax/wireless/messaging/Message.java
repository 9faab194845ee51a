/*
 * STAND-IN for WMA (JSR-120) javax.wireless.messaging.Message, which no package registry serves.
 * Only the members the MIDlet uses; see org.microemu.cldc.sms.Connection for where sent messages go.
 */
package javax.wireless.messaging;

public interface Message {

    /** @param addr a URL such as "sms://+5550000" */
    void setAddress(String addr);
}
