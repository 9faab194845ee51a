/*
 * Builds a screen with a radar widget under a localized constellation title, an options menu
 * holding help (302) and main menu (301), and a back button (300). It asks for a 1000 ms location
 * refresh and reports each status update as handled.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ConstellationScreen extends ScreenController {

    public ConstellationScreen(MenuScreen screen, int i) {
        super(screen, i);
    }

    /**
     * Location refresh interval of this screen
     *
     * @return int location refresh interval
     */
    public final int getRefreshInterval() {
        return 1000;
    }

    public final void setMode(MenuScreen screen, int i) {
        super.setMode(screen, i);
        final LocalizedStrings l = LocalizedStrings.getInstance();
        this.display.setTitleLabel(l.get("ConstellationTitle"));
        this.display.addItem(new RadarWidget(200, "body", "map", false), false);
        final MenuItem2 cMenu = new MenuItem2();
        cMenu.addChild(new MenuItem2(l.get("THlp"), new Integer(302)));
        cMenu.addChild(new MenuItem2(l.get("MMain"), new Integer(301)));
        this.display.showOrUpdateMenu(120, l.get("MOptions"), cMenu);
        this.display.addSecondaryButton(300, l.get("BBack"));
    }


    public final String toString() {
        return null;
    }

    public final boolean updateStatus() {
        super.updateStatus();
        return true;
    }

    public final boolean isAccessible(MapController controller) {
        // Clears the border frames, then reports the screen as accessible.
        this.display.setBorderFrames((Image[]) null);
        return true;
    }

}
