/*
 * Shows a localized message with optional link and phone buttons plus an exit button, and handles
 * the two optional buttons by opening the link or dialing the number.
 */
package unnamed;

public final class ProvisionDataScreen extends ScreenController {
    public ProvisionDataScreen(MenuScreen screen, int mode) {
        super(screen, mode);
    }

    public final void setMode(MenuScreen screen, int mode) {
        super.setMode(screen, mode);

        LocalizedStrings strings = LocalizedStrings.getInstance();
        screen.setTitleLabel(strings.get("ProvisionDataScreen"));
        screen.addLabel(502, "label_wrapped", "top-full", strings.get("message"));

        // Each button appears only when its target string is non-blank. It is labelled with its
        // title string or, if that is blank, with the target itself.
        String link = strings.get("link");
        if (!TextUtils.isBlank(link)) {
            String linkTitle = strings.get("link_title");
            if (!TextUtils.isBlank(linkTitle)) {
                screen.addButton(503, "center-button", "bottom-button", linkTitle);
            } else {
                screen.addButton(503, "center-button", "bottom-button", link);
            }
        }
        String phone = strings.get("phone_num");
        if (!TextUtils.isBlank(phone)) {
            String phoneTitle = strings.get("phone_num_title");
            if (!TextUtils.isBlank(phoneTitle)) {
                screen.addButton(504, "center-button", "bottom-button", phoneTitle);
            } else {
                screen.addButton(504, "center-button", "bottom-button", phone);
            }
        }
        screen.addSecondaryButton(304, strings.get("MExit"));
    }

    /**
     * Actions 503 and 504 match the button ids set above and return 0, reading the target again
     * from LocalizedStrings rather than from the label. Every other action, including exit 304,
     * goes to ScreenController.
     */
    public final int handleCommand(int action, int dataSource, int adapter) {
        LocalizedStrings strings = LocalizedStrings.getInstance();
        switch (action) {
            case 503:
                MainScreenManager.getInstance().openUrl(strings.get("link"));
                break;
            case 504:
                MainScreenManager.getInstance().dial(strings.get("phone_num"));
                break;
            default:
                return super.handleCommand(action, dataSource, adapter);
        }
        return 0;
    }

    public final String toString() {
        return null;
    }
}
