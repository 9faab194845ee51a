package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.TextBox;

import org.junit.Test;
import org.microemu.cldc.sms.Connection;

/** Job 31, Send SMS (Tools 64 → 1164): the program's text goes to the number typed; no number or a wrong one warns. */
public class SettingsSmsTest {

    private static void type(String number) throws Exception {
        TextInputScreen field = (TextInputScreen) Phone.screens().menu.getItem(5);
        TextBox box = field.getTextBox(false);
        box.setString(number);
        field.commandAction(field.okCommand, box);
        Thread.sleep(50);
    }

    @Test
    public void theMessageGoesToTheNumberAndABadNumberWarns() throws Exception {
        Phone.startAtMainMenu();
        Phone.goTo(6, 116);
        Phone.goTo(64, 1164);
        String warning = LocalizedStrings.getInstance().get("WSMS");

        type("0501234567");
        Phone.choose(6);
        assertEquals("one message sent", 1, Connection.SENT.size());
        assertEquals("sms://0501234567", Connection.SENT.get(0).address);
        assertEquals(LocalizedStrings.getInstance().get("MsgSmsDflt"), Connection.SENT.get(0).text);
        assertTrue(Connection.SENT.get(0).text.contains("amAze"));

        Phone.choose(7);                        // Clear
        Phone.choose(6);
        SettingsSteps.waitMessage(warning);

        Phone.screens().menu.removeMenuItem(2000);
        type("05O1234567");                         // a letter O for a zero
        Phone.choose(6);
        SettingsSteps.waitMessage(warning);
        assertEquals("nothing more sent", 1, Connection.SENT.size());
    }
}
