/*
 * Controller for the map settings screen: it builds an optional weather checkbox (item 5, present
 * only when the settings' altLabel is not "-1"), an Apply button (item 7), a menu and a Back
 * button, and tracks unsaved changes. snapshotValues() records the checkbox state and
 * checkChanges() compares against it, marking the Apply button checked while changes are pending.
 * Leaving with pending changes is blocked once by isAccessible(), which asks whether to save; the
 * answer comes back as command 8 (save, then continue) or 9 (continue without saving), both of
 * which replay the last navigation command kept in returnKey.
 */
package unnamed;

public final class MapSettingsManager extends ScreenController {
   private MenuItem2[] values;
   /**
    * True while the checkbox differs from the last snapshot.
    */
   private boolean dirty = false;
   /**
    * Set by the "Yes" answer so that saving continues with the remembered command.
    */
   private boolean applyRequested = false;
   /**
    * Last command passed to the base controller, replayed after the save prompt.
    */
   private int returnKey = 0;

   public MapSettingsManager(MenuScreen display, int state) {
      super(display, state);
   }

   public final void setMode(MenuScreen display, int state) {
      super.setMode(display, state);
      LocalizedStrings text = LocalizedStrings.getInstance();
      display.refresh();
      display.setTitleLabel(text.get("TMapConf"));
      // The checkbox starts checked when quality equals 1.
      if(!MainScreenManager.getInstance().app.settings.altLabel.equals("-1")){this.display.addOption(5, "checkbox", "checkbox", text.get("FWeaSet"), (MainScreenManager.getInstance().app.settings.quality == 1));}
      display.addButton(7, "bottomButSmall", "bottom-button", text.get("BApply"));
      this.display.setItemChecked(7, false);
      MenuItem2 menu = new MenuItem2();
      menu.addChild(new MenuItem2(text.get("THlp"), new Integer('\u012e')));
      menu.addChild(new MenuItem2(text.get("MMain"), new Integer('\u012d')));
      display.showOrUpdateMenu(120, text.get("BMenu"), menu);
      display.addSecondaryButton(300, text.get("BBack"));
      // Baseline for change detection.
      this.snapshotValues();
   }

   public final int handleCommand(int key, int linemode, int flags) {
      int result;
      switch(key) {
      // Checkbox toggled: refresh the dirty flag and the Apply button.
      case 5:
         this.checkChanges();
         result = 0;
         break;
      case 7:
      case 8:
         if (key == 8) {
            this.applyRequested = true;
         }

         // The snapshot is taken before the comparison, so dirty ends false and the Apply button
         // is unchecked after saving.
         this.snapshotValues();
         this.checkChanges();
         result = this.saveSettings();
         break;
      // "No" answer: repeat the remembered command without saving.
      case 9:
         result = this.handleCommand(this.returnKey, linemode, flags);
         break;
      default:
         // Any other command is remembered before the base class handles it.
         this.returnKey = key;
         result = super.handleCommand(key, linemode, flags);
      }

      return result;
   }

   private int saveSettings() {
      UserSettings sett = MainScreenManager.getInstance().app.settings;
      // quality is written only when the checkbox exists; the whole settings object is then stored
      // and a confirmation is shown for 5 seconds.
      if(!MainScreenManager.getInstance().app.settings.altLabel.equals("-1")){sett.quality = this.display.getOptionValue(5);}
      StorageManager.getInstance().saveAppConfig(sett);
      this.display.addTimedMessage(LocalizedStrings.getInstance().get("MsgLoadOk"), System.currentTimeMillis() + 5000L);
      return this.applyRequested ? this.handleCommand(this.returnKey, 0, 0) : 0;
   }

   public final int handleAlert(ItemGroup dialog) {
      return this.applyRequested ? this.handleCommand(this.returnKey, 0, 0) : 0;
   }

   public final String toString() {
      return "MapSettingScreenManager";
   }

   private void snapshotValues() {
      this.values = new MenuItem2[1];
      if(!MainScreenManager.getInstance().app.settings.altLabel.equals("-1"))
         this.values[0] = new MenuItem2(new Integer(this.display.getOptionValue(5)));
      else this.values[0] = new MenuItem2("");
   }

   private void checkChanges() {
      // Built the same way as in snapshotValues() so the labels compare like for like; without the
      // checkbox both wrappers come from an empty string.
      MenuItem2[] current = new MenuItem2[1];
      if(!MainScreenManager.getInstance().app.settings.altLabel.equals("-1"))
         current[0] = new MenuItem2(new Integer(this.display.getOptionValue(5)));
      else current[0] = new MenuItem2("");
      this.dirty = false;

      for(int i = 0; i < current.length; ++i) {
         if (!current[i].label.equals(this.values[i].label)) {
            this.dirty = true;
            break;
         }
      }

      this.display.setItemChecked(7, this.dirty);
   }

   public final boolean isAccessible(MapController app) {
      if (this.dirty) {
         LocalizedStrings text = LocalizedStrings.getInstance();
         // The flag is cleared before the prompt, so the next call returns true and lets the
         // navigation through.
         this.dirty = false;
         this.display.setItemChecked(7, this.dirty);
         // The answers map to commands 8 and 9 ('\t'), handled in handleCommand().
         this.display.addMessage(text.get("MsgSaveChanges"), (byte)5, new MenuItem2(text.get("BYes"), new Integer(8)), new MenuItem2(text.get("BNo"), new Integer('\t')));
         return false;
      } else {
         return true;
      }
   }

   public final boolean isReady() {
      return false;
   }
}
