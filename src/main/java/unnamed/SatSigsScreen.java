/*
 * Shows a single GraphScale item with a help/main options menu and a back button, returning a
 * refresh interval of 1000. It is always accessible and always reports its status as changed.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class SatSigsScreen extends ScreenController {
    public SatSigsScreen(MenuScreen screen, int stateId) {
      super(screen, stateId);
   }

    public final int getRefreshInterval() {
      return 1000;
   }

    public final void setMode(MenuScreen screen, int stateId) {
      // The superclass sets up the display first, so the title, items and menu below attach to the
      // current screen.
      super.setMode(screen, stateId);
      LocalizedStrings strings = LocalizedStrings.getInstance();
      super.display.setTitleLabel(strings.get("SatSigsTitle"));
      super.display.addItem(new GraphScale(200, "body", "map", false), false);
      MenuItem2 options;
      (options = new MenuItem2()).addChild(new MenuItem2(strings.get("THlp"), new Integer(302)));
      options.addChild(new MenuItem2(strings.get("MMain"), new Integer(301)));
      super.display.showOrUpdateMenu(120, strings.get("MOptions"), options);
      super.display.addSecondaryButton(300, strings.get("BBack"));
   }

    public final boolean updateStatus() {
      super.updateStatus();
      // Returns true whatever the superclass reports.
      return true;
   }

    public final boolean isAccessible(MapController app) {
      // Border frames are cleared on every accessibility check.
      super.display.setBorderFrames((Image[])null);
      return true;
   }

    public final String toString() {
      return null;
   }
}
