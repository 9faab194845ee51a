/*
 * Message screen for the result of a route request. handleAlert() reacts to alert kind 20: it
 * shows a route error with an OK button, or stores a navigation confirmation under this screen's
 * state and returns that state, or cancels the route. showResultMenu() then picks the soft keys
 * from the title stored under the state: Continue for the confirmation, Back for route-not-found,
 * and the default menu with an ad slot otherwise.
 */
package unnamed;

public final class RouteConfirmScreen extends MessageScreen {
   public RouteConfirmScreen(MenuScreen display, int state) {
      super(display, state);
   }

   public final void showResultMenu() {
      // The stored value is an Object array whose first element is the title; handleAlert() also
      // stores the body and an Integer after it.
      Object[] data = (Object[])MainScreenManager.getInstance().app.getValue(this.state);
      String title = (String)data[0];
      MenuItem2 menu;
      // Titles are compared with the localized text, so the stored title must come from the same
      // string table.
      if (title.equals(LocalizedStrings.getInstance().get("ConfirmNav"))) {
         menu = new MenuItem2();
         menu.addChild(new MenuItem2(LocalizedStrings.getInstance().get("ClsMenu"), new Integer(601)));
         menu.addChild(new MenuItem2(LocalizedStrings.getInstance().get("MMain"), new Integer('\u012d')));
         this.display.showOrUpdateMenu(120, LocalizedStrings.getInstance().get("BMenu"), menu);
         this.display.addSecondaryButton(307, LocalizedStrings.getInstance().get("BCont"));
      } else if (title.equals(LocalizedStrings.getInstance().get("RouteNotFound"))) {
         menu = new MenuItem2();
         menu.addChild(new MenuItem2(LocalizedStrings.getInstance().get("ClsMenu"), new Integer(601)));
         menu.addChild(new MenuItem2(LocalizedStrings.getInstance().get("MMain"), new Integer('\u012d')));
         this.display.showOrUpdateMenu(120, LocalizedStrings.getInstance().get("BMenu"), menu);
         this.display.addSecondaryButton(300, LocalizedStrings.getInstance().get("BBack"));
      } else {
         MainScreenManager.getInstance().app.getQueue().showAds("image-message-bottom", false);
         super.showDefaultMenu();
      }

   }

   public final int handleCommand(int key, int mode, int repeat) {
      int result;
      switch(key) {
      // Continue abandons the route and returns the same target as the last step of handleAlert().
      case 307:
         cancelRoute();
         result = '\u0458';
         break;
      // OK on the route error message.
      case 308:
         result = 10;
         break;
      default:
         result = MainScreenManager.getInstance().handleCommand(key);
      }

      return result;
   }

   public final int handleAlert(ItemGroup action) {
      String body = LocalizedStrings.getInstance().get("TMsg");
      String msg = null;
      if (action.kind == 20) {
         MapController app = MainScreenManager.getInstance().app;
         app.getQueue().finishSlots();
         RecordEntry errInfo = app.cache.source;
         // A non-null cache source marks a failed request; its label is shown, or the generic
         // not-found text when the label is blank.
         if (errInfo != null) {
            if (TextUtils.isBlank(errInfo.label)) {
               msg = LocalizedStrings.getInstance().get("RouteNotFound");
            } else {
               msg = errInfo.label;
            }

            Component menuItem = null;
            if ((menuItem = this.display.getItem('x')) != null && menuItem instanceof ComboBox2) {
               this.display.getScreenItem(Screen.rightKeyCode, 0);
            }

            this.display.addMessage(msg, (byte)2, new MenuItem2(LocalizedStrings.getInstance().get("CommandOk"), new Integer(308)), (MenuItem2)null);
            return -20000;
         }

         // With settings enabled and no connection, the title, body and 10 are stored under this
         // state, the settings are disabled, and the state is returned so the confirmation menu is
         // shown.
         if (app.settings.isEnabled() && !app.online) {
            msg = LocalizedStrings.getInstance().get("ConfirmNav");
            Object value = new Object[]{msg, body, new Integer(10)};
            app.setValue(this.state, value);
            app.settings.disable();
            return this.state;
         }

         cancelRoute();
         return '\u0458';
      }

      return super.handleAlert(action);
   }

   public final boolean isEnabled() {
      return false;
   }

   /**
    * Starts the route demo only when online; the map is resumed in both cases.
    */
   private static void cancelRoute() {
      if (MainScreenManager.getInstance().app.online) {
         MainScreenManager.getInstance().app.startRouteDemo();
      }

      MainScreenManager.getInstance().app.resumeMap();
   }
}
