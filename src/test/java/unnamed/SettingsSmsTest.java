package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.cldc.sms.Connection;

/** Send SMS (Tools 64 → 1164): the program's text goes to the number typed; no number or a wrong one warns. */
public class SettingsSmsTest {

    @Test
    public void theMessageGoesToTheNumberAndABadNumberWarns() throws Exception {
        Phone.startAtMainMenu();
        Phone.goTo(6, 116);
        Phone.goTo(64, 1164);
        String warning = LocalizedStrings.getInstance().get("WSMS");

        Phone.type(5, "0501234567");
        Phone.choose(6);
        assertEquals("one message sent", 1, Connection.SENT.size());
        assertEquals("sms://0501234567", Connection.SENT.get(0).address);
        assertEquals(LocalizedStrings.getInstance().get("MsgSmsDflt"), Connection.SENT.get(0).text);
        assertTrue(Connection.SENT.get(0).text.contains("amAze"));

        Phone.choose(7);                        // Clear
        Phone.choose(6);
        Phone.waitMessage(warning);

        Phone.screens().menu.removeMenuItem(2000);
        Phone.type(5, "05O1234567");            // a letter O for a zero
        Phone.choose(6);
        Phone.waitMessage(warning);
        assertEquals("nothing more sent", 1, Connection.SENT.size());
    }
}
