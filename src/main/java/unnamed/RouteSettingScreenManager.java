/*
 * Builds the route settings form, lets the user edit it and writes the chosen values into the
 * application's UserSettings. setMode reads the feature flags, fills the combo boxes and
 * checkboxes from the stored settings and takes a snapshot of their values. Every later edit runs
 * checkChanged, which compares a fresh snapshot with that one to keep the dirty flag and the Apply
 * button's flag current. Apply, or Yes on the save prompt, stores the settings through
 * applyAndReturn. Leaving with unsaved edits raises a Yes/No prompt, and returnScreen holds the
 * command to resume once it is answered.
 */
package unnamed;

public final class RouteSettingScreenManager extends ScreenController {
    /**
     * Values of the form as of the last setMode or apply, compared slot by slot against the output
     * of buildSnapshot.
     */
    private MenuItem2[] snapshot;
    private boolean dirty = false;
    /**
     * Set by the Yes answer (command 63), so that after saving, the pending returnScreen command
     * is run.
     */
    private boolean saveOnExit = false;
    /**
     * Command to re-dispatch after a save prompt; the default branch of handleCommand records each
     * command it passes up.
     */
    private int returnScreen = 0;
    /**
     * Feature flags are read once per setMode. They decide which controls exist and so which
     * snapshot slots hold real data.
     */
    private boolean ferryAvailable;
    private boolean rttiEnabled;
    private boolean restrictedAreasEnabled;

    public RouteSettingScreenManager(MenuScreen menu, int mode) {
         super(menu, mode);
    }

    public final void setMode(MenuScreen menu, int mode) {
         super.setMode(menu, mode);

         ferryAvailable = DeviceVersion.getFerrySupport() == 1;
         rttiEnabled = DeviceVersion.isRtti();
         restrictedAreasEnabled = DeviceVersion.useRestrictedArea();

         LocalizedStrings strings  = LocalizedStrings.getInstance();
         UserSettings settings     = MainScreenManager.getInstance().app.settings;
         menu.refresh();
         menu.setTitleLabel(strings.get("MRoutConfig"));

         MenuItem2 routeTypeDisplayed = null;

         // Combo 55 starts at the stored route type, and option 2 exists only with RTTI.
         routeTypeDisplayed = new MenuItem2(new Integer(settings.routeType));
         routeTypeDisplayed.addChild(new MenuItem2(strings.get("MinRoad"), new Integer(0)));
         routeTypeDisplayed.addChild(new MenuItem2(strings.get("MinTime"), new Integer(1)));

         if (rttiEnabled) {
             routeTypeDisplayed.addChild(new MenuItem2(strings.get("TagFastestWithRTTI"), new Integer(2)));
         }

         menu.addLabel(-1, "label", "top-full", strings.get("FConfSpeed"));
         menu.addComboBox(55, null, routeTypeDisplayed, false, 0);

         // The refresh combo 61 exists only with RTTI, and 0 is its disable entry.
         if (rttiEnabled) {
             MenuItem2 snapshotItemData = new MenuItem2(new Integer(settings.timeoutSeconds));
             snapshotItemData.addChild(new MenuItem2(strings.get("Min15"), new Integer(15)));
             snapshotItemData.addChild(new MenuItem2(strings.get("Min30"), new Integer(30)));
             snapshotItemData.addChild(new MenuItem2(strings.get("Min60"), new Integer(60)));
             snapshotItemData.addChild(new MenuItem2(strings.get("MinDisable"), new Integer(0)));
             menu.addLabel(-1, "label", "top-full", strings.get("RefreshRTTI"));
             menu.addComboBox(61, null, snapshotItemData, false, 0);
         }

         // The refresh combo's flag is cleared unless route type 2 is selected, matching what
         // handleCommand does for command 55.
         if (((Integer) routeTypeDisplayed.value).intValue() != 2) {
             display.setItemChecked(61, false);
        }

         routeTypeDisplayed = new MenuItem2(new Integer(settings.tileMode));
         routeTypeDisplayed.addChild(new MenuItem2(strings.get("PrivatVehicl"), new Integer(0)));
         routeTypeDisplayed.addChild(new MenuItem2(strings.get("Pedestrian"), new Integer(1)));
         routeTypeDisplayed.addChild(new MenuItem2(strings.get("Bus"), new Integer(2)));
         routeTypeDisplayed.addChild(new MenuItem2(strings.get("Taxi"), new Integer(3)));
         routeTypeDisplayed.addChild(new MenuItem2(strings.get("LargeTruck"), new Integer(6)));

         menu.addLabel(-1, "label", "top-full", strings.get("FConfVehicle"));
         menu.addComboBox(56, null, routeTypeDisplayed, false, 0);

         // Each checkbox starts checked when its stored setting equals 1. Checkboxes 65 and 54
         // appear only when their feature flag is set.
         display.addOption(57, "checkbox", "checkbox", strings.get("FConfToll"), settings.minZoom == 1);

         if (this.restrictedAreasEnabled) {
             display.addOption(65, "checkbox", "checkbox", strings.get("UseRestrictedAreas"), settings.trailerFlag == 1);
        }

         if (this.ferryAvailable) {
             display.addOption(54, "checkbox", "checkbox", strings.get("FConfFerry"), settings.maxZoom == 1);
        }

         display.addOption(62, "checkbox", "checkbox", strings.get("DisplayRouteSettings"), settings.retryCount == 1);

         // States 1123 and 1124 show a Continue button (60) that starts a route. Any other state
         // shows Apply (58) with its flag cleared, since nothing has changed yet.
         if (this.state != 1123 && this.state != 1124) {
             menu.addButton(58, "bottomButSmall", "bottom-button", strings.get("BApply"));
             display.setItemChecked(58, false);
         } else {
             menu.addButton(60, "bottomButSmall", "bottom-button", strings.get("BCont"));
             menu.selectItem(60);
         }

         routeTypeDisplayed = new MenuItem2();
         routeTypeDisplayed.addChild(new MenuItem2(strings.get("THlp"), new Integer(302)));
         routeTypeDisplayed.addChild(new MenuItem2(strings.get("MMain"), new Integer(301)));

         menu.showOrUpdateMenu(120, strings.get("BMenu"), routeTypeDisplayed);
         menu.addSecondaryButton(300, strings.get("BBack"));

         // Taken after every control exists, so the first checkChanged finds no difference.
         snapshotValues();
     }

    /**
     * Returns 0 to stay on this screen, or another screen code. The control commands only refresh
     * the dirty state, while 58, 60, 63 and 64 can leave.
     */
    public final int handleCommand(int commandType, int mode1, int mode2) {
         switch(commandType) {
             case 54:
             case 56:
             case 57:
             case 61:
             case 62:
             case 65:
                 break;
             case 55:
                 MenuItem2 itemData;
                 // Picking route type 2 sets the refresh combo's flag and resets it to the disable
                 // entry (0). Any other type clears the flag.
                 if ((Integer)(itemData = this.display.getItemData(55)).value == 2) {
                     this.display.setItemChecked(61, true);
                     this.display.setItemData(61, new MenuItem2(LocalizedStrings.getInstance().get("MinDisable"), new Integer(0)));
                 } else {
                     this.display.setItemChecked(61, false);
                }
                 break;
             // Yes on the save prompt sets saveOnExit and falls through into Apply.
             case 63:
                 this.saveOnExit = true;
             case 58:
                 // The snapshot is retaken before checkChanged, so dirty becomes false and the
                 // Apply button's flag is cleared before saving.
                 this.snapshotValues();
                 this.checkChanged();
                 return this.applyAndReturn();
             case 60:
                 // With unsaved edits, ask first and come back to command 60 after the answer.
                 if (this.dirty) {
                     LocalizedStrings strings = LocalizedStrings.getInstance();
                     this.display.addMessage(strings.get("MsgSaveChanges"), (byte)5, new MenuItem2(strings.get("BYes"), new Integer(63)), new MenuItem2(strings.get("BNo"), new Integer(64)));
                     this.returnScreen = 60;
                     return 0;
                 }
                 // State 1123 starts a route with true and returns 118, and state 1124 passes
                 // false and returns 113. Both use the app's last and default location parameters.
                 if (this.state == 1123) {
                     ScreenController.refreshDestination();
                     MainScreenManager mainController = MainScreenManager.getInstance();
                     mainController.app.startRoute(mainController.app.lastParams.location, mainController.app.defaultParams.location, true);
                     return 118;
                 }
                 if (this.state == 1124) {
                     ScreenController.refreshDestination();
                     MainScreenManager mainController = MainScreenManager.getInstance();
                     mainController.app.startRoute(mainController.app.lastParams.location, mainController.app.defaultParams.location, false);
                     return 113;
                 }
                 // otherwise behaves like "No": drop the changes and continue
             case 64:
                 // No on the prompt drops the edits and runs the remembered command. Because dirty
                 // is now false, a return to 60 takes the route branches instead of prompting
                 // again.
                 this.dirty = false;
                 return this.handleCommand(this.returnScreen, mode1, mode2);
             default:
                 // Remember the command so that a save prompt raised by isAccessible can resume it
                 // through 63 or 64.
                 this.returnScreen = commandType;
                 return super.handleCommand(commandType, mode1, mode2);
        }
         // Reached only by the control commands of the first group and by 55.
         this.checkChanged();
         return 0;
     }

     /**
      * Copies each control into UserSettings, saves the configuration and shows a confirmation for
      * 5 seconds. Controls whose feature flag is off are skipped, so their stored values stay
      * unchanged. Returns 0, or the result of re-dispatching returnScreen when saveOnExit is set.
      */
     private int applyAndReturn() {
         MainScreenManager mainScreenManager = MainScreenManager.getInstance();
         UserSettings settings = mainScreenManager.app.settings;

         settings.routeType = (Integer)this.display.getItemData(55).value;
         settings.tileMode = (Integer)this.display.getItemData(56).value;
         // Checkbox values are written back as the display reports them; setMode treats 1 as
         // checked.
         settings.minZoom = this.display.getOptionValue(57);
         if (this.ferryAvailable) {
             settings.maxZoom = this.display.getOptionValue(54);
        }

         settings.retryCount = this.display.getOptionValue(62);
         if (this.rttiEnabled) {
             settings.timeoutSeconds = (Integer)this.display.getItemData(61).value;
        }

         if (this.restrictedAreasEnabled) {
             settings.trailerFlag = this.display.getOptionValue(65);
        }

         StorageManager.getInstance().saveAppConfig(settings);

         this.display.addTimedMessage(LocalizedStrings.getInstance().get("MsgLoadOk"), System.currentTimeMillis() + 5000L);
         if (this.saveOnExit) {
             return this.handleCommand(this.returnScreen, 0, 0);
        }
         return 0;
    }

    /**
     * When an alert ends after a save, continues to the remembered command; otherwise stays here.
     */
    public final int handleAlert(ItemGroup itemGroup) {
         return this.saveOnExit ? this.handleCommand(this.returnScreen, 0, 0) : 0;
    }

    public final String toString() {
         return "RouteSettingScreenManager";
    }

    private void snapshotValues() {
         this.snapshot = this.buildSnapshot();
    }

    /**
     * Only label fields are compared, and the first difference sets dirty. Both arrays come from
     * buildSnapshot under the same feature flags, so their lengths match. When nothing differs,
     * focus returns to combo 55.
     */
    private void checkChanged() {
         MenuItem2[] current = this.buildSnapshot();

         this.dirty = false;

         for(int index = 0; index < current.length; ++index) {
             if (!current[index].label.equals(this.snapshot[index].label)) {
                 this.dirty = true;
                 break;
            }
        }

         this.display.setItemChecked(58, this.dirty);
         if (!this.dirty) {
             this.display.selectItem(55);
        }
     }

    /**
     * Slots are fixed: 0 combo 55, 1 combo 56, 2 checkbox 57, 3 checkbox 54, 4 checkbox 62, 5
     * combo 61, 6 checkbox 65. A missing feature gets a MenuItem2 built from an empty string in
     * slot 3 or 5 so that indexes line up. Slot 6 exists only with restricted areas, giving 7
     * slots instead of 6.
     */
    private MenuItem2[] buildSnapshot() {
         int itemCount;
         if (this.restrictedAreasEnabled) itemCount = 7; else itemCount = 6;

         MenuItem2[] items;
         (items = new MenuItem2[itemCount])[0] = this.display.getItemData(55);
         items[1] = this.display.getItemData(56);
         items[2] = new MenuItem2(new Integer(this.display.getOptionValue(57)));
         if (this.ferryAvailable) {
             items[3] = new MenuItem2(new Integer(this.display.getOptionValue(54)));
        } else {
             items[3] = new MenuItem2("");
        }

         items[4] = new MenuItem2(new Integer(this.display.getOptionValue(62)));
         if (this.rttiEnabled) {
             items[5] = this.display.getItemData(61);
        } else {
             items[5] = new MenuItem2("");
        }

         if (this.restrictedAreasEnabled) {
             items[6] = new MenuItem2(new Integer(this.display.getOptionValue(65)));
        }

         return items;
    }

    /**
     * False in states 1123 and 1124, true otherwise.
     */
    public final boolean isEnabled() {
         return state == 1123 || state == 1124 ? false : true;
    }

    public final boolean isReady() {
         return false;
    }

    /**
     * Blocks leaving while edits are unsaved. It clears dirty and the Apply flag, shows the Yes
     * (63) / No (64) prompt and returns false, and handleCommand then handles the answer and
     * resumes returnScreen. With no edits it returns true.
     */
    public final boolean isAccessible(MapController mapController) {
         if (this.dirty) {
             LocalizedStrings strings = LocalizedStrings.getInstance();
             this.dirty = false;
             this.display.setItemChecked(58, this.dirty);
             this.display.addMessage(strings.get("MsgSaveChanges"), (byte)5, new MenuItem2(strings.get("BYes"), new Integer(63)), new MenuItem2(strings.get("BNo"), new Integer(64)));
             return false;
        } else {
             return true;
        }
    }
}
