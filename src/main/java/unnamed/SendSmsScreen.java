/*
 * Builds a form for sending a fixed text message to a number the user types, and carries out the
 * send. setMode lays out a title, a wrapped greeting, a phone field with id 5, a send button with
 * id 6, a menu and a back button with id 300. handleCommand reads the field with id 5 when command
 * 6 arrives, and it resets that field when command 7 arrives. Any other command goes to the
 * superclass. sendSms opens a wireless messaging connection to the number and sends the localized
 * default text, and it shows a timed warning if the send fails.
 */
package unnamed;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * A simple screen to send an sms to a phone number entered by the user.
 */
public final class SendSmsScreen
extends ScreenController {

    public SendSmsScreen(
            final MenuScreen window, 
            final int id)
    {
        super(window, id);
    }

    public final void setMode(
            final MenuScreen window, 
            final int mode)
    {
        super.setMode(window, mode);
        window.refresh();

        window.setTitleLabel(LocalizedStrings.getInstance().
                get("TSms"));

        window.addLabel(0, "label_wrapped", 
                LocalizedStrings.getInstance().
                get("MsgHi"));

        // Both branches create the field with id 5 that handleCommand reads. A value of 1 selects
        // the internal combo box, which takes an extra argument of 0.
        final int phone = DeviceVersion.getMultipleSendSms();
        // phone number field (id 5)
        if ( phone == 1) { 
			window.addComboBoxInternal(5, 
					LocalizedStrings.getInstance().
					get("FPhone"), 
					new MenuItem2(""), 0);
		} else { 
			window.addComboBox(5, 
					LocalizedStrings.getInstance().
					get("FPhone"), 
					new MenuItem2(""));
			} 

        // send button (id 6)
        window.addButton(6,
                "bottomButSmall",
                "bottom-button", 
                LocalizedStrings.getInstance().
                get("BSend"));

        // The menu children carry command ids 7, 302 and 8. Only 7 is handled in this class, so
        // 302 and 8 reach the superclass through the default branch.
        final MenuItem2 mainMenu = new MenuItem2();
        mainMenu.addChild(new MenuItem2(LocalizedStrings.getInstance().
                get("Clr"), 
                new Integer(7)));

        mainMenu.addChild(new MenuItem2(LocalizedStrings.getInstance().
                get("THlp"), 
                new Integer(302)));

        mainMenu.addChild(new MenuItem2(LocalizedStrings.getInstance().
                get("ClsMenu"), new Integer(8)));

        window.showOrUpdateMenu(303, 
                LocalizedStrings.getInstance().
                get("BMenu"), mainMenu);

        window.addSecondaryButton(
                 300, 
                LocalizedStrings.getInstance().get("BBack"));
    }

    public final int handleCommand(
            final int commandId, 
            final int objectId,
            final int intCode)
    {
        switch(commandId) {

            case 6: // send
                // If no item data exists for id 5, nothing is sent and no warning is shown, but
                // the command is still reported as handled.
                final MenuItem2 dummyItemHolder = display.getItemData(5);
                String token = null;
                if (dummyItemHolder != null) {
                    // A label of only spaces counts as blank. The untrimmed label is passed to
                    // sendSms.
                    if ((token = dummyItemHolder.label) != null && !token.trim().equals("")) {
                        sendSms(token);
                    } else {
                    	// The warning expires 2000 ms after the current time.
                    	display.addTimedMessage(LocalizedStrings.
                                getInstance().
                                get("WSMS"),
                                System.currentTimeMillis() + 2000);
                    }
                }
                return 0;

            case 7: // clear the phone number
				display.setItemData(5, 
	                    new MenuItem2(""));

				return 0;
            default:
                return super.handleCommand(commandId, objectId, intCode);
        }
    }

    private void sendSms(
            final String to) {
        final String url = new StringBuffer().
        							append("sms://").
        							append(to).toString();
        MessageConnection clientConn = null;
        try {

            /* Open client connection */
            if ((clientConn = (MessageConnection) Connector.open(url)) == null) {
                return;
            }
            /*Create and send the text message*/
            TextMessage message = (TextMessage) clientConn.newMessage
            (MessageConnection.TEXT_MESSAGE);
            message.setAddress(url);
            message.setPayloadText(
                    LocalizedStrings.
                    getInstance().
                    get("MsgSmsDflt"));
            clientConn.send(message);

            /* Close client connection */
            try {
                clientConn.close();
            } catch (final Exception ex1) {

            }

        } catch (final Exception ex2) {

            // Any failure to open, build or send lands here. The connection is closed if it was
            // opened, and the warning stays for 5000 ms.
            ex2.printStackTrace();


            if (clientConn != null) {
                try {
                    clientConn.close();
                } catch (final Exception eq) {
                }
            }
            display.addTimedMessage(LocalizedStrings.getInstance().
                    get("WSMS"), 
                    System.currentTimeMillis() + 5000);
        }
    }

    /**
     * @return the name of this screen manager.
     */
    public final String toString() {

        return "SendSmsScreenManager";
    }
}
