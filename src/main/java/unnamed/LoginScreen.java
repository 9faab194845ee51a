/*
 * Screen controller with two layouts. Mode 115 builds a login prompt with a registration button,
 * and any other mode shows the usage terms with an accept button; both get an exit button.
 * handleCommand maps these button ids to actions, and exit goes through a yes/no dialog whose yes
 * id loops back into handleCommand.
 */
package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class LoginScreen extends ScreenController {
    
    public LocalizedStrings strings;

    public LoginScreen(MenuScreen menu, int mode) {
        super(menu, mode);
        this.strings = LocalizedStrings.getInstance();
    }

    public final void setMode(MenuScreen menu, int mode) {
        // Sets the help target before the screen items are built.
        this.onShow();
        this.display.setBorderFrames((Image[]) null);
        if (mode == 115) {
            menu.setTitleLabel(this.strings.get("TLogin"));
            Object noteText = null;
            String noteText2;
            // mapMode 0 chooses the not-registered wording.
            if (MainScreenManager.getInstance().app.mapMode == 0) {
                noteText2 = this.strings.get("YouAreNotRegToTbt");
            } else {
                noteText2 = this.strings.get("MRegTBT");
            }

            menu.addLabel(402, "label_wrapped", "top-full", noteText2);
            menu.addButton(905, "top-full", this.strings.get("MTBTReg"));
        } else {
            menu.setTitleLabel(this.strings.get("TUsageTerms"));
            menu.addItemWithData(402, new MenuItem2(this.strings.get("UsageTerms")), "top-full", "label_wrapped");
            menu.addButton(902, "top-full", this.strings.get("UsageTermsApply"));
            menu.addButtonLabel(902, this.strings.get("UsageTermsApply"));
        }

        menu.addSecondaryButton(903, this.strings.get("MExit"));
    }

    public final int handleCommand(int cmd, int itemIdx, int parentIdx) {
        switch (cmd) {
            case 902:
                display.addMessage(LocalizedStrings.getInstance().get("MsgWaitRegTBT"), (byte) 2, null, null);
                MainScreenManager.getInstance().app.sendAction(true, 1);
                break;
            case 903:
                // The No choice carries 0 and Yes carries 904, so confirming comes back through
                // the 904 case.
                display.addMessage(this.strings.get("MsgConfirmExit"), (byte) 2,
                        new MenuItem2(this.strings.get("BNo"), new Integer(0)),
                        new MenuItem2(this.strings.get("BYes"), new Integer(904)));
                break;
            case 904:
                ((MIDlet) MainScreenManager.getInstance().app.midlet).notifyDestroyed();
                break;
            case 905:
                // Registration is passed to the caller as 124, while the other handled ids return
                // 0 and unknown ids go to the superclass.
                return 124;
            default:
                return super.handleCommand(cmd, itemIdx, parentIdx);
        }
        return 0;
    }

    /**
     * Kind 6 gives 11611 only while loginState is 1. Kind 7 gives 100 without an owner; with an
     * owner it shows the provisioning error and returns 0. Anything else returns 0.
     */
    public final int handleAlert(ItemGroup data) {
        if (data.kind == 6) {
            if (MainScreenManager.getInstance().app.loginState == 1) {
                return 11611;
            }
        } else if (data.kind == 7) {
            if (data.owner == null) {
                return 100;
            }
            RouteValidator.showProvisionError(data, display);
        }
        return 0;
    }

    public final boolean isEnabled() {
        return false;
    }

    public final String toString() {
        return "Acme Login Screen";
    }

    /**
     * Builds the help target as the localized "login-help" pair, using English fallbacks before
     * the strings are loaded, and sets targetId 57.
     */
    private void onShow() {
        targetName = new StringBuffer().append(LocalizedStrings.getInstance().loaded ? LocalizedStrings.getInstance().get("TLogin") : "Login")
                .append("-")
                .append(LocalizedStrings.getInstance().loaded ? LocalizedStrings.getInstance().get("THlp") : "Help").toString();
        targetId = 57;
    }
}
