/*
 * Screen controller for language, secondary language, measuring units and region, used in two
 * states: 1161 and 11611. setMode builds combos 102-105 and the Apply button 106, and
 * snapshotValues records their labels. checkChanged compares the current labels with that snapshot
 * and sets Apply's checked flag to match. Apply runs isTimeToRefresh, which calls
 * applyRegionalSettings to write the settings, queue page ids for loading and save the config.
 * handleAlert then reacts to the load alerts. Leaving with unsaved changes brings up a Yes/No
 * prompt: Yes (107) applies and then exits, and No (108) replays the remembered command.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class RegionalSettingsScreen extends ScreenController {
    public String metricName;
    public String imperialName;
    /**
     * Labels of combos 102-104, and of 105 when the state combo is shown, taken at the last
     * snapshot. It is null until the first snapshot.
     */
    private String[] originalStrings = null;
    private MapController app;
    private boolean isChanged = false;
    private boolean exitAfterSave = false;
    /**
     * The last command id handed to the superclass. Command 108 replays it, and
     * resolveReturnScreen maps it to a screen.
     */
    private int previousState = 0;
    private MenuItem2 statesCombo = null;
    /**
     * The number of datasets. The state combo 105 is shown only when this is more than 1.
     */
    private int   statesCount = 0;
    /**
     * Set only in state 11611, when the preset city from the localized "SelectState" text is found
     * in the city list.
     */
    private boolean stateSet;
    

    public RegionalSettingsScreen(MenuScreen menu, int state) {
        super(menu, state);
        initTitle();
        // The screen is built right away in the constructor, after the help target has been set.
        setMode(menu, state);
    }

    public final void setMode(MenuScreen menu, int state) {
        display.setBorderFrames((Image[]) null);
        app = MainScreenManager.getInstance().app;
        UserSettings settings     = app.settings;
        LocalizedStrings strings = LocalizedStrings.getInstance();

        if (this.state == 11611) {
            display.initStrings();
        }
        String title = strings.get("TRegConf");
        String lang = strings.get("FLang");
        String secondlang = strings.get("FSndLang");
        metricName =  strings.get("Metric");
        imperialName = strings.get("Imperial");
        String fDistance =strings.get("FMeasureMethod");
        String fState = strings.get("FState");
        String apply = strings.get("BApply");

        menu.setTitleLabel(title);

        // Built from the saved country, region and city, and used as the default state selection
        // outside 11611 or when no preset is found.
        Contact cnt = new Contact();
        cnt.setSlot0(settings.country);
        cnt.setSlot1(settings.region);
        cnt.shortName = settings.city;

        statesCombo = MainScreenManager.getInstance().app.getDefaultDatasets();

        statesCount = statesCombo.childCount();
        Contact[] clist = null;
        if (statesCount > 1) {
            if (this.state == 11611) {
                // In 11611 the "SelectState" text is split on '^'. With more than two parts it is
                // read as slot0^slot1^shortName and looked up in the city list, and the first
                // candidate becomes the selection. With fewer parts the text is shown as a prompt
                // label.
                String[] splittedCity = splitPair( strings.get("SelectState") );
                if (splittedCity != null) {
                    Contact tmpcnt = createFromStrings(splittedCity);
                    if (MainScreenManager.getInstance().app.cityList.containsLabel(tmpcnt)) {
                        clist = MainScreenManager.getInstance().app.cityList.findCandidates(tmpcnt, new int[] { 1, 0});
                        statesCombo.label = clist[0].describeFields(new int[] { 1, 0 });
                        stateSet = true;
                    }
                } else {
                    statesCombo.label =  strings.get("SelectState");
                }
            } else {
                statesCombo.label = cnt.describeFields(new int[] { 1, 0 });
            }
            if (stateSet) {
                statesCombo.value = clist[0];
            } else {
                statesCombo.value = cnt;
            }
            menu.addLabel(-1, "label", "top-full", fState);
            statesCombo.sortChildren();
            menu.addComboBox(105, null, statesCombo, false, 0);
        } else {
            // With one dataset there is no combo, so its only child is copied into statesCombo,
            // where applyRegionalSettings reads it.
            statesCombo.label = statesCombo.getChild(0).label;
            statesCombo.value = (Contact) statesCombo.getChild(0).value;
        }

        MenuItem2 itmsM = app.languageSettings.languages;
        MenuItem2 itmsS = app.languageSettings.encodings;
        if (this.state == 1161) {
            // The language combo value is the legacy version and the encoding joined by '^'.
            // applyRegionalSettings splits it at the first '^', so "A^B" gives language "A" and
            // encoding "B".
            itmsM.value = settings.getLegacyVersion() + '^' + settings.getEncoding();

            itmsM.label = settings.getLegacyVersion();
        }
        menu.addLabel(-1, "label", "top-full", lang);
        menu.addComboBox(102, null, itmsM, false, 0);

        if (this.state == 1161) {
            itmsS.value = settings.encodingName;
        }
        menu.addLabel(-1, "label", "top-full", secondlang);
        menu.addComboBox(103, null, itmsS, false, 0);

        MenuItem2 itm = new MenuItem2();
        itm.value = new Integer(settings.unitSystem);
        itm.addChild(new MenuItem2(metricName, new Integer(0)));
        itm.addChild(new MenuItem2(imperialName , new Integer(1)));
        menu.addLabel(-1, "label", "top-full", fDistance);
        menu.addComboBox(104, null, itm, false, 0);
        menu.addButton(106, "bottomButSmall", "bottom-button", apply);

        // Apply starts checked in 11611, so the setup can be applied without edits. The exception
        // is a state combo with no preset found, where it starts unchecked, as it does in 1161.
        if (statesCount > 1) {
            if (stateSet) {
                display.setItemChecked(106, this.state == 11611);
            } else {
                display.setItemChecked(106, false);
            }
        } else {
            display.setItemChecked(106, this.state == 11611);
        }


        onShow();
        // The snapshot is taken after all combos are filled, so later comparisons start from the
        // values on show.
        snapshotValues();
        if (TextUtils.isBlank(settings.encodingName)) {
            StorageManager.getInstance().clearSounds();
        }
        // handleAlert sets dirty after a language reload. The stored text is shown for 5000 ms and
        // then cleared, so it appears only once.
        if (settings.dirty) {
            menu.addTimedMessage(settings.pendingEncoding, System.currentTimeMillis() + 5000);
            settings.dirty = false;
            settings.pendingEncoding = null;
        }
    } //setMode

    /**
     * State 1161 gets an options menu with help and main (302, 301) and a back button (300). State
     * 11611 gets only exit command 305.
     */
    private void onShow() {
        MenuItem2 itmexit = new MenuItem2();
        LocalizedStrings strings = LocalizedStrings.getInstance();

        String help = strings.get("THlp");
        String back = strings.get("BBack");
        String mnu = strings.get("MOptions");
        String exit = strings.get("MExit");
        if (state == 1161) {
            itmexit.addChild(new MenuItem2(help, new Integer(302)));
            itmexit.addChild(new MenuItem2(strings.get("MMain"), new Integer(301)));
            display.showOrUpdateMenu(120, mnu, itmexit);
        } else if (state == 11611) {
            display.showOrUpdateMenu(305, exit, (MenuItem2) null);
        }
        if (state == 1161) {
            display.addSecondaryButton(300, back);
        }
    } //onShow

    public final int handleAlert(ItemGroup alertSrc) {
        int result = 0;
        MapController app = this.app;
        UserSettings settings = app.settings;
        RecordEntry ri;
        // A kind 1 alert from row 116, column 6 finishes a pending language switch. It clears the
        // pending fields, reloads styles, clears the menu and marks the settings dirty with the
        // alert label, which the next setMode shows. In 1161 it returns the same state so the
        // screen is rebuilt.
        if ((alertSrc.kind == 1) && (ri = alertSrc.owner) != null && ri.row == 116) {
            if (ri.column == 6) {
                if (settings.pendingCountry != null) {
                    settings.pendingCountry = null;
                    settings.pendingLegacy = null;
                    Platform.reloadStyles();
                    display.clearMenu();
                    settings.dirty = true;
                    settings.pendingEncoding = ri.label;
                }
            }
            if (this.state == 1161) {
                return state;
            }
        }


        // Kind 21 leaves to screen 10 in 11611. In 1161 it returns to the remembered screen when a
        // Yes-to-save is under way, and otherwise rebuilds.
        if (alertSrc.kind == 21) {
            if (this.state == 11611) {
                return 10;
            }
            if (this.state == 1161) {
                if (exitAfterSave) {
                    return resolveReturnScreen();
                }
                return state;
            }
        }
        if (alertSrc.kind == 17 && this.state == 11611) {
            return 10;
        }
        // Kind 17 in 1161 acts only when the language reload flags are all set. If no sound change
        // is pending, it removes menu item 2000, and then it either exits after saving or saves
        // config and startup info and rebuilds 1161.
        if (alertSrc.kind == 17 && this.state == 1161 &&
                app.soundsLoaded && app.soundsPending && app.languageReady) {
            app.soundsLoaded = false;
            if (!app.soundsChangePending) {
                display.removeMenuItem(2000);
                if (exitAfterSave) {
                    return resolveReturnScreen();
                }
                StorageManager.getInstance().saveAppConfig(app.settings);
                StorageManager.getInstance().saveStartupInfo(app.languageSettings);
                return 1161;
            }
        }
        if (alertSrc.kind == 35 && this.state == 1161) {
            return 99;
        }

        result = super.handleAlert(alertSrc);

        // In 11611, a result of 101 from the superclass is turned into 0, so the screen stays.
        if (result == 101 && this.state == 11611) {
            return 0;
        }
        return result;
    } //handleAlert

    public final int handleCommand(int commandId, int flags, int count) {

        switch (commandId) {
            case 102:
            case 103:
            case 104:
            // Any combo change recomputes the changed flag and Apply's check mark.
            case 105: {
                checkChanged();
                return 0;
            }
            case 106: {
                int r = isTimeToRefresh();
                return r;
            }
            // Yes in the save prompt: applies and then leaves for the remembered screen.
            case 107:
                exitAfterSave = true;
                return isTimeToRefresh();
            // No in the save prompt: runs the command that was interrupted.
            case 108:
                return handleCommand(previousState, flags, count);
        } //switch
        // Every other command is remembered before it is handed on, so the save prompt can replay
        // it later.
        previousState = commandId;
        return super.handleCommand(commandId, flags, count);
    } //handleCommand

 

    /**
     * Applies the settings and returns the next state, or 0. When pages were queued and the wait
     * message has a real translation, that message is shown while loading goes on. Otherwise the
     * values are snapshotted again, Apply is unchecked, a success notice appears for 5000 ms, and
     * the screen leaves if a save-and-exit is under way.
     */
    private int isTimeToRefresh() {
        LocalizedStrings strings = LocalizedStrings.getInstance();

        boolean needlog = applyRegionalSettings();
        isChanged = false;
        // The wait message counts as available only when looking up its key returns something
        // other than the key itself.
        if (needlog && !strings.get(LocalizedStrings.msgWaitKey).equals(LocalizedStrings.msgWaitKey)) {
            display.addMessage(strings.get(LocalizedStrings.msgWaitKey), (byte) 5, null, null);
        } else {
            snapshotValues();
            display.setItemChecked(106, isChanged);
            display.addTimedMessage(strings.get("MsgLoadOk"),
                                    System.currentTimeMillis() + 5000);
            if (exitAfterSave) {
                return resolveReturnScreen();
            }
        }
        // isChanged was cleared above, so in 1161 focus goes back to combo 105.
        if (isChanged == false && this.state != 11611) {
            display.selectItem(105);
        }
        return 0;
    } //isTimeToRefresh

    /**
     * Maps the remembered command to a screen: back (300) goes to 10, main (301) goes to 101, and
     * anything else gives 0.
     */
    private int resolveReturnScreen() {
        switch (previousState) {
            case 300:
                return 10;
            case 301:
                return 101;
        }
        return 0;
    } //resolveReturnScreen

    /**
     * Writes the chosen units, location, language and secondary language into the settings. It
     * collects the page ids to load, in order, requests them, sets the load flags, saves the
     * config, and returns true when any page was queued.
     */
    private boolean applyRegionalSettings() {
        MapController app = this.app;
        UserSettings settings = app.settings;
        MenuItem2 itm = display.getItemData(104);
        int measuringmode = ((Integer) itm.value).intValue();
        RouteGuide.setAnnounceDistances(measuringmode);
        RouteGuide.setKeyCodes(measuringmode);
        settings.unitSystem = measuringmode;
        MenuItem2 item = null;
        if (statesCount > 1) {
            item = display.getItemData(105);
        } else {
            item = statesCombo;
        }
        
        // The location comes from combo 105 when it exists, or else from the single dataset that
        // was copied into statesCombo.
        settings.setLocation(((Contact)item.value).getField(0),
                             ((Contact)item.value).getField(1),
                             ((Contact)item.value).shortName);

        // language settings
        itm = display.getItemData(102);
        String mlang = (String) itm.value;
        // The value must contain '^'. With none, indexOf returns -1 and substring(0, -1) throws.
        int ly = mlang.indexOf('^');
        String mlanguage = mlang.substring(0, ly);
        String mencoding = mlang.substring(ly + 1);
        Vector pr = new Vector();
        boolean needLog = false;
        boolean needLog2 = false;
        boolean mainPageAdded = false;
        // Only a change of encoding starts a language reload: pending fields are set, styles
        // reloaded, and pages 11, 33, 64, 39 and 41 are queued. In 11611, page 10 is also queued
        // here and recorded so it is not added twice.
        if (!(settings.getEncoding().equalsIgnoreCase(mencoding))) {
            settings.pendingLegacy = mlanguage;
            settings.pendingCountry = mencoding;
            Platform.reloadStyles();
            display.clearMenu();
            pr.addElement(new Integer(11));
            pr.addElement(new Integer(33));
            needLog = true;

            pr.addElement(new Integer(64));
            app.languageReady = false;
            app.removeStringById(39);
            app.soundsPending = false;
            pr.addElement(new Integer(39));
            pr.addElement(new Integer(41));
            app.incrementRetries();
            app.languageSettings.currentId = "0";

            if (this.state == 11611) {
                pr.addElement(new Integer(10));
                mainPageAdded = true;
            }
        }

        // sound settings
        itm = display.getItemData(103);
        String msound = (String) itm.value;
        // A changed secondary choice clears the stored name and sounds and keeps the new name in
        // lastMessage. A blank choice queues nothing, and any other choice queues pages 37, 65 and
        // 58.
        if (!settings.encodingName.equalsIgnoreCase(msound)) {
            settings.encodingName = "";
            app.lastMessage =  msound;
            StorageManager.getInstance().clearSounds();
            if (TextUtils.isBlank(msound)) {
                settings.mode = "0";
                needLog2 = false;
            } else {
                settings.mode = "0";
                pr.addElement(new Integer(37));
                pr.addElement(new Integer(65));
                pr.addElement(new Integer(58));
                needLog2 = true;
            }
        } else {
            needLog2 = false;
        }

        // In 11611 the sound and language pages are queued even when nothing changed. Page 10 is
        // added once, and page 34 always comes last.
        if (this.state == 11611) { 
                if (!TextUtils.isBlank(msound) && !needLog2) {
                    settings.mode = "0";
                    pr.addElement(new Integer(37));
                    pr.addElement(new Integer(65));
                    pr.addElement(new Integer(58));
                    settings.encodingName = "";
                    app.lastMessage =  msound;
                    needLog2 = true;
                }
               
                if (!needLog) {
                    settings.pendingLegacy = mlanguage;
                    settings.pendingCountry = mencoding;
                    pr.addElement(new Integer(11));
                    pr.addElement(new Integer(33));
                    needLog = true;
                }
                if (!mainPageAdded) {
                    pr.addElement(new Integer(10));
                }
                Platform.reloadStyles();
                pr.addElement(new Integer(34));
        }


        // The queued Integers become an int[] in queue order. For example, in 1161 a change of
        // encoding alone requests {11, 33, 64, 39, 41}.
        int length = pr.size();
        if (length > 0) {
            int[] pages = new int[length];
            for (int i = 0; i < length; i++) {
                pages[i] = ((Integer) pr.elementAt(i)).intValue();
            }
            app.requestPages(pages);
        }
        // soundsLoaded records a language reload in progress, which handleAlert checks on a kind
        // 17 alert. The config is saved whether or not anything was queued.
        app.soundsLoaded = needLog;
        app.soundsChangePending = needLog2;        
        StorageManager.getInstance().saveAppConfig(app.settings);
        if (length > 0) {
               display.showExitPrompt();
        }
        if (length > 0) {
            return true;
        }
        return false;
    } //applyRegionalSettings

    /// <summary>Converts this object instance to a String.</summary>
    /// <remarks>Converts this object instance to a String.</remarks>
    public final String toString() {
        return "reg setting";
    }

    /**
     * Slot 3 stays null when there is only one dataset, and checkChanged skips null slots.
     */
    private void snapshotValues() {
        originalStrings = new String[4];
        originalStrings[0] = display.getItemData(102).label;
        originalStrings[1] = display.getItemData(103).label;
        originalStrings[2] = display.getItemData(104).label;

        if (statesCount > 1) {
            originalStrings[3] = display.getItemData(105).label;
        }
    } //snapshotValues

    private void checkChanged() {
        if (originalStrings == null) {
            return;
        }
        // In 11611 with a state combo, an unchanged state label returns early and leaves the flag
        // as it was.
        if (state == 11611 && statesCount > 1) {
            String address = display.getItemData(105).label;

            if (originalStrings[3].equals(address)) {
                return;
            }
            isChanged = true;
            display.setItemChecked(106, isChanged);
        }
        String[] labels = new String[4];
        if (display.getItemData(102) != null) {
            labels[0] = display.getItemData(102).label;
        }
        if (display.getItemData(103) != null) {
            labels[1] = display.getItemData(103).label;
        }
        if (display.getItemData(104) != null) {
            labels[2] = display.getItemData(104).label;
        }

        if (display.getItemData(105) != null && statesCount > 1) {
            labels[3] = display.getItemData(105).label;
        }
        
        // The baseline is true only in 11611 with a single dataset, so Apply stays available there
        // without edits.
        isChanged = (this.state == 11611) && statesCount == 1;
        
        // Any snapshot label that differs from its current label marks a change. For example, a
        // language label going from "A" to "B" sets isChanged.
        for (int i = 0; i < labels.length; i++) {
            if (originalStrings[i] != null && !originalStrings[i].equals(labels[i])) {
                isChanged = true;
                break;
            }
        }
        display.setItemChecked(106, isChanged);
    } //checkChanged

    private void initTitle() {
        // Uses English fallbacks while the localized strings are not loaded yet.
        this.targetName = new StringBuffer()
                .append(LocalizedStrings.getInstance().loaded ? LocalizedStrings.getInstance().get("TRegConf") : "Regional Settings")
                .append("-").append(LocalizedStrings.getInstance().loaded ? LocalizedStrings.getInstance().get("THlp") : "Help")
                .toString();
        this.targetId = 48;
    } //initTitle

    public final boolean updateStatus() {
        return super.updateStatus();
    }

    public final int getRefreshInterval() {
        if (app.paused) {
            return 200;
        }
        return 700;
    } //getRefreshInterval

    /**
     * Unsaved changes block leaving. The flag is cleared and Yes (107) and No (108) are offered.
     * After a Yes, the interrupted command is replayed and its result stored as this state's
     * value.
     */
    public final boolean isAccessible(MapController global) {
        if (isChanged) {
            LocalizedStrings strings = LocalizedStrings.getInstance();
            isChanged = false;
            display.setItemChecked(106, isChanged);
            display.addMessage(strings.get("MsgSaveChanges"), (byte) 5,
                               new MenuItem2(strings.get("BYes"),new Integer(107)),
                               new MenuItem2(strings.get("BNo"), new Integer(108)));
            return false;
        } else {
            if (exitAfterSave) {
                app.setValue(state, new Integer(handleCommand(previousState, 0, 0)));
                return true;
            } else {
                return true;
            }
        }
    }

    public final void promptDownload() {
        display.selectItem(105);
        super.promptDownload();
    }

    public final boolean isReady() {
        return false;
    }

    /**
     * Returns the parts only when the text has more than two '^'-separated fields, because
     * createFromStrings reads indices 0 to 2.
     */
    private static String[] splitPair(String s) {
        String[] parts = TextUtils.split(s, '^');
        if (parts.length > 2) {
            return (parts);
        } else {
            return (null);
        }
    }

    private static Contact createFromStrings(String[] values) {
        Contact cnt = new Contact();
        cnt.setSlot0(values[0]);
        cnt.setSlot1(values[1]);
        cnt.shortName = values[2];
        return cnt;
    } //createFromStrings
    
}
