/*
 * Base for screen controllers that turn menu commands and server alerts into the id of the next
 * screen. It also refreshes the title LED and status messages on a timer and fills combo boxes and
 * lists from dataset queries. The static flags are shared by every controller: dialogs raised by
 * handleAlert and handleVersionCheck set them, handleCommand clears them when the user answers,
 * and changeScreen refuses to switch while any is set. Callers poll tryRefresh, which limits
 * updateStatus to once per getRefreshInterval milliseconds, and invalidate makes the next update
 * report a change. Most work is delegated to the MapController reached through MainScreenManager.
 */
package unnamed;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.midlet.MIDlet;

// base controller for a map screen: command handling, status refresh, list building
public
abstract class ScreenController {

    public static boolean busy;
    public static boolean questionPending;
    public static boolean pendingBrandUpdate;
    public static boolean pendingRegTbt;
    /**
     * Starts true; handleVersionCheck clears it when the version differs, and promptDownload only
     * shows its prompt while it is false.
     */
    public static boolean allowDownload = true;
    /**
     * Set by handleVersionCheck when this device's version is in the listed versions; then the
     * prompt offers "later" (601) instead of exit (305). It is static and is not cleared here.
     */
    public static boolean mustUpdate;
    public boolean exitRequested;
    public MenuScreen display;

    /**
     * Starts at -2 so that the first updateStatus sets the title icon, unless the GPS status is
     * itself -2.
     */
    private int lastLedState;

    // current screen state id
    public int state;

    // last-check timestamp and a flag set when a refresh is posted manually
    public long lastCheckTime;
    /**
     * Set by invalidate and read then cleared at the start of the next updateStatus.
     */
    private boolean needsRefresh;
    public String targetName;
    /**
     * Set through setTarget and used by command 302.
     */
    public int targetId;

    public ScreenController(MenuScreen screen, int s) {
        lastLedState = -2;
        lastCheckTime = 0L;
        needsRefresh = false;
        display = screen;
        state = s;
        // A controller built before the app exists is never registered as a listener.
        if(MainScreenManager.getInstance().app != null)
            MainScreenManager.getInstance().app.addListener(this);
    }

    public void setMode(MenuScreen screen, int i) {
        state = i;
    }

    // opens the URL from resource 60, or the default one, through the platform
    public static void openUrl() {
        // A blank value or "No resource" falls back to the home URL. The finally block exits the
        // MIDlet in every case, including after a ConnectionNotFoundException.
        try {
            String s = MainScreenManager.getInstance().app.getValueString(60);
            if(TextUtils.isBlank(s) || s.equals("No resource"))
                s = DeviceVersion.getHomeUrl();
            ((MIDlet)MainScreenManager.getInstance().app.midlet).platformRequest(s);
        } catch(ConnectionNotFoundException e) {
            e.printStackTrace();
        }
        finally {
            MainScreenManager.getInstance().app.midlet.exit();
        }
    }

    // handles a command and returns the resulting screen id
    public int handleCommand(int cmd, int x, int y) {
        // Result: a positive screen id, 0 to stay on the current screen, or -20000 after a brand
        // update request; codes not listed here go to MainScreenManager.handleCommand.
        MapController app = MainScreenManager.getInstance().app;
        switch(cmd) {
        default:
            cmd = MainScreenManager.getInstance().handleCommand(cmd);
            break;
        // 123 and 124 rebuild the start location first, then startNavigation returns 1123 or 1124
        // when retryCount is 1, otherwise 118 or 113.
        case 123:
            app.lastParams.location = MainScreenManager.getInstance().app.buildLocation();
            cmd = startNavigation(true);
            break;
        case 124:
            app.lastParams.location = MainScreenManager.getInstance().app.buildLocation();
            cmd = startNavigation(false);
            break;
        case 125:
            cmd = 1163;
            break;
        case 126:
            cmd = 121;
            break;
        case 302:
            // Removes the stored string, then stores a triple (null, name, id) under 117 before
            // opening screen 117.
            app.removeStringById(targetId);
            app.setValue(117, new Object[] {
                null, targetName, new Integer(targetId)
            });
            cmd = 117;
            break;
        case 600:
            // "Download now": re-enables downloads and opens the URL; openUrl exits the MIDlet.
            allowDownload = true;
            openUrl();
            cmd = 0;
            break;
        case 601:
            allowDownload = true;
            app = MainScreenManager.getInstance().app;
            app.state = 1;
            // "Download later": marks the app state as 1 and moves to 101 only from start screen
            // 100 with loginState 1 outside the first run; otherwise it stays.
            if(state == 100 && app.loginState == 1 && !app.firstRun) {
                display.hideExitPrompt();
                cmd = 101;
            } else {
                cmd = 0;
            }
            break;
        case 602:
            MainScreenManager.getInstance().app.optionFlag = true;
            display.hideExitPrompt();
            cmd = 101;
            break;
        case 603:
            // 603 and 604 answer the sound update question raised by alert 31; only "yes" applies
            // the updates.
            questionPending = false;
            MainScreenManager.getInstance().app.applyUpdates();
            cmd = 0;
            break;
        case 604:
            questionPending = false;
            cmd = 0;
            break;
        case 605: {
            // 605 and 606 answer the brand data alerts 32 and 33; 606 also requests page 38.
            pendingBrandUpdate = false;
            LocalizedStrings strings = LocalizedStrings.getInstance();
            MainScreenManager.getInstance().app.requestPages(new int[] {
                62, 3, 64, 68
            });
            display.addMessage(strings.get("MsgWaitBrandDataIsUpdated"), (byte)6, null, null);
            cmd = -20000;
            break;
        }
        case 606: {
            pendingBrandUpdate = false;
            LocalizedStrings strings = LocalizedStrings.getInstance();
            MainScreenManager.getInstance().app.requestPages(new int[] {
                38, 62, 3, 64, 68
            });
            display.addMessage(strings.get("MsgWaitBrandDataIsUpdated"), (byte)6, null, null);
            cmd = -20000;
            break;
        }
        case 607:
            // 607 and 608 both concern the pendingRegTbt dialog; 608 sends action 2 and shows a
            // wait message.
            pendingRegTbt = false;
            cmd = 0;
            break;
        case 608:
            app.sendAction(true, 2);
            display.addMessage(LocalizedStrings.getInstance().get("MsgWaitRegTBT"), (byte)2, null, null);
            cmd = 0;
            break;
        case 609:
            display.removeMenuItem(2000);
            cmd = 0;
            break;
        }
        return cmd;
    }

    // handles a server alert group; returns the screen to switch to, or 0
    public int handleAlert(ItemGroup grp) {
        // Dialog alerts set their static flag before showing, so changeScreen holds the screen
        // until the answer command clears it.
        if(grp == null)
            return 0;
        LocalizedStrings locstr = LocalizedStrings.getInstance();
        switch(grp.kind) {
        case 31:
            questionPending = true;
            display.addMessage(locstr.get("QuestionUpdateSounds"), (byte)5, new MenuItem2(locstr.get("BYes"), new Integer(603)), new MenuItem2(locstr.get("BNo"), new Integer(604)));
            break;

        case 32:
            pendingBrandUpdate = true;
            // On start screen 100 the update starts at once without a dialog, so this returns
            // -20000 from command 605.
            if(state == 100) {
                return handleCommand(605, 0, 0);
            } else {
                display.addMessage(locstr.get("ConfirmBrandDataIsUpdated"), (byte)5, new MenuItem2(locstr.get("BCont"), new Integer(605)), null);
                break;
            }

        case 33:
            pendingBrandUpdate = true;
            if(state == 100) {
                return handleCommand(606, 0, 0);
            } else {
                display.addMessage(locstr.get("ConfirmBrandDataIsUpdated"), (byte)5, new MenuItem2(locstr.get("BCont"), new Integer(606)), null);
                break;
            }

        case 34:
            // Removes item 2000, the sound download progress message, and moves to 101.
            display.removeMenuItem(2000);
            return 101;

        case 35:
            // Screen 11611 goes to 100 and other screens go to 99.
            if(state == 11611)
                return 100;
            else if(state == 100) // the start screen shows the download, then goes on to the main menu
                return 0;
            else
                return 99;
        }
        return 0;
    }

    public abstract String toString();

    // runs updateStatus() at most once per refresh interval
    public final boolean tryRefresh() {
        // isTimeToRefresh moves lastCheckTime forward whenever it returns true, so the interval
        // restarts even when updateStatus reports no change.
        if(!isTimeToRefresh())
            return false;
        else
            return updateStatus();
    }

    // refreshes the status LED, pending screen changes and messages; true when a repaint is needed
    public boolean updateStatus() {
        MapController app = MainScreenManager.getInstance().app;
        boolean changed = false;
        // Cleared before the work is done, so an invalidate during this call is reported on the
        // next one.
        boolean pending = needsRefresh;
        needsRefresh = false;
        changed |= pending;
        int i = MainScreenManager.getInstance().app.getGpsStatus();
        if(lastLedState != i) {
            String s = "notifications/ledgray.png";
            // -1 removes the icon, 1 is red, 2 green, 3 simulation, and any other value gray.
            switch(i) {
            case -1: 
                s = null;
                break;

            case 3:
                s = "notifications/ledsimulation.png";
                break;

            case 2:
                s = "notifications/ledgreen.png";
                break;

            case 1:
                s = "notifications/ledred.png";
                break;
            }
            display.setTitleIcon(s);
            lastLedState = i;
            changed |= true;
        }
        if(!app.isReady()) {
            // While the app is not ready, a screen change is tried outside the first run when
            // app.state is nonzero, or during the first run on any screen but 124.
            if(!app.firstRun && app.state != 0 || app.firstRun && state != 124) {
                if(changeScreen(app.getState()))
                    changed |= true;
            } else
            if(!app.firstRun && app.state != 0)
                changed |= true;
        }
        if(app.dictionaryChanged) {
            // Shows the dictionary message for one second; the sound progress update runs only
            // when the dictionary did not change.
            display.addTimedMessage(LocalizedStrings.getInstance().get("MsgLoadDict"), System.currentTimeMillis() + 1000L);
            app.dictionaryChanged = false;
            changed |= true;
        } else
        if(app.paused) {
            updateSoundProgress();
            changed |= true;
        }
        // checkTimeout is called before the test, so it runs on every update even when a change is
        // already known.
        boolean timedOut = display.checkTimeout();
        if(timedOut || changed)
            return true;
        else
            return false;
    }

    // switches to the given screen unless a dialog is pending; true when blocked or switched
    public boolean changeScreen(int status) {
        // While a dialog flag or busy is set, this returns true without switching, and
        // updateStatus counts that as a change.
        if(!questionPending && !pendingBrandUpdate && !pendingRegTbt && !busy) {
            MapController app = MainScreenManager.getInstance().app;
            // Outside the first run, a move to 101 after ads reloads defaults and settings.
            if(!app.firstRun && status == 101 && app.adsShown)
                app.loadDefaultsAndSettings();
            // Status 0 or below, or the current screen, is not a switch, and 117 never switches to
            // 115.
            if(status > 0 && state != status) {
                if(state == 117 && status == 115)
                    return false;
                MainScreenManager.getInstance().changeScreen(status);
                return true;
            }
            return false;
        }
        return true;
    }

    // shows or updates the sound download progress message
    private void updateSoundProgress() {
        MediaPlayer player = MediaPlayer.getInstance();
        int stored = player.storedCount;
        int total = player.trackCount;
        String s = (new StringBuffer()).append("/").append(total).toString();
        if(total == 0)
            s = "";
        // Runs only when the stored count has changed since the last run, because requestIdBase
        // keeps the last count. With 3 of 10 stored the text ends "3/10"; with no total it ends
        // "3". Until the strings are loaded, an English fallback text is used.
        if(stored > 0 && stored != MainScreenManager.getInstance().app.requestIdBase) {
            String s1 = LocalizedStrings.getInstance().loaded ? LocalizedStrings.getInstance().get("MsgLoadSound") : "Please wait, downloading sound files";
            String s2 = (new StringBuffer()).append(stored).append(s).toString();
            Component widget = display.getItem(2000);
            // The first file, or a missing item 2000, adds a new message; later counts relabel
            // item 2000.
            if(stored != 1 && widget != null) {
                widget.setLabel((new StringBuffer()).append(s1).append(" ").append(s2).toString());
            } else {
                display.addMessage((new StringBuffer()).append(s1).append(" ").append(s2).toString(), (byte)5, null, null);
            }
            MainScreenManager.getInstance().app.requestIdBase = stored;
        }
    }

    private final boolean isTimeToRefresh() {
        long time = System.currentTimeMillis();
        // With the default 300 ms and lastCheckTime 1000, a call at 1250 returns false and one at
        // 1300 returns true, storing 1300. The initial 0 makes the first call true.
        if(time - lastCheckTime >= (long)getRefreshInterval()) {
            lastCheckTime = time;
            return true;
        } else {
            return false;
        }
    }

    public int getRefreshInterval() {
        return 300;
    }

    public boolean isAccessible(MapController state) {
        return true;
    }

    public boolean isModal() {
        return false;
    }

    /**
     * Wraps the single preselect into an array with no initial item, no preselection, no label
     * reset and no sorting.
     */
    public final void addListItem(String comboKey, Contact branchItem, Contact preselect, int[] sectionTypes, int[] extraFields, int target, boolean first, boolean combo) {
        addListItems(comboKey, branchItem, new Contact[] {
            preselect
        }, sectionTypes, extraFields, target, first, combo, null, false, false, false);
    }

    public final void addListItems(String comboKey, Contact branchItem, Contact preselect[], int filterTypes[], int includeTypes[], int target, boolean first, boolean combo, MenuItem2 initial, boolean preselect1, boolean resetLabel, boolean sort) {
        // preselect needs at least one entry: the first query is the root, and the children from
        // the other queries are appended to it.
        MenuItem2 datasets = MainScreenManager.getInstance().app.queryDatasets(preselect[0], filterTypes, includeTypes);
        for(int j = 1; j < preselect.length; j++) {
            MenuItem2 more = MainScreenManager.getInstance().app.queryDatasets(preselect[j], filterTypes, includeTypes);
            for(int k = 0; k < more.childCount(); k++)
                datasets.addChild(more.getChild(k));

        }

        MenuItem2 merged = null;
        Contact entry = null;
        if(branchItem != null) {
            if(datasets != null) {
                // The root is labeled with branchItem's fields, and its value is the first dataset
                // entry matching branchItem under filterTypes, or the label text when none
                // matches.
                for(int l = 0; l < datasets.childCount(); l++) {
                    Contact candidate = (Contact)datasets.getChild(l).value;
                    if(!candidate.matchesFilter(branchItem, filterTypes))
                        continue;
                    entry = candidate;
                    break;
                }

            }
            if(entry != null)
                merged = new MenuItem2(branchItem.describeFields(includeTypes), entry);
            else
                merged = new MenuItem2(branchItem.describeFields(includeTypes), branchItem.describeFields(includeTypes));
            if(datasets != null) {
                for(int m = 0; m < datasets.childCount(); m++)
                    merged.addChild(datasets.getChild(m));

            }
        }

        // Combo mode uses the merged tree when a branch was given. resetLabel is applied after
        // preselect1, so it wins and leaves an empty Contact and label. comboKey is looked up as a
        // localization key.
        if(combo) {
            MenuItem2 list;
            if(merged == null)
                list = datasets;
            else
                list = merged;
            if(sort)
                list.sortChildren();
            if(initial != null) {
                list.insertChild(initial, 0);
                if(preselect1)
                    list.value = initial.value;
                if(resetLabel) {
                    list.value = new Contact();
                    list.label = "";
                }
            }
            String key2 = LocalizedStrings.getInstance().get(comboKey);
            display.addComboBox(target, key2, list, first, 0);
            return;
        }
        if(datasets == null)
            datasets = new MenuItem2();
        // In list mode a String already held by the target item becomes the new list's label and
        // value.
        Object data = display.getItemData(target).value;
        if(data != null && !(data instanceof Contact) && (data instanceof String)) {
            String s = (String)data;
            datasets.label = s;
            datasets.value = data;
        }
        display.setListItemContent(target, datasets);
    }

    /**
     * Offers up to six entries, skipping the one whose id is currentItemId. GPS position is
     * offered only when setLocation is set, the GP search only with hasOtherProvider, and the POI
     * search only with hasMatchingProvider. Entries are told apart by their localized text.
     */
    public static MenuItem2 buildContextMenu(int currentItemId, Contact item, boolean setLocation) {
        String names[] = {
            LocalizedStrings.getInstance().get("GPSPos"), LocalizedStrings.getInstance().get("MFavorit"), LocalizedStrings.getInstance().get("MLastRes"), LocalizedStrings.getInstance().get("MSearchAdr"), LocalizedStrings.getInstance().get("MSearchGP"), LocalizedStrings.getInstance().get("MSearchPoi")
        };
        Integer menuids[] = {
            new Integer(-20), new Integer(114), new Integer(107), new Integer(1021), new Integer(10222), new Integer(1022)
        };
        MenuItem2 menu = new MenuItem2(names.length);
        String name;
        if(item != null && item.getLabel().equals(LocalizedStrings.getInstance().get("GPSPos"))) {
            name = item.getLabel();
            menu.label = name;
            menu.value = item;
        } else
        if(item != null && item.location != null) {
            name = item.getTitle();
            String s = "";
            if(name != null && name.length() > 0)
                s = new StringBuffer().append(name).append(" - ").toString();
            menu.label = new StringBuffer().append(s).append(item.getLabel()).toString();
            menu.value = item;
            menu.addChild(new MenuItem2(new StringBuffer().append(s).append(item.getLabel()).toString(), item));
        }
        String gplookup = LocalizedStrings.getInstance().get("MSearchGP");
        String s2 = LocalizedStrings.getInstance().get("MSearchPoi");
        for(int i = 0; i < names.length; i++)
            if(menuids[i].intValue() != currentItemId)
                if(!names[i].equals(gplookup) && !names[i].equals(s2)) {
                    if(names[i].equals(LocalizedStrings.getInstance().get("GPSPos"))) {
                        if(setLocation)
                            menu.addChild(new MenuItem2(names[i], menuids[i]));
                    } else {
                        menu.addChild(new MenuItem2(names[i], menuids[i]));
                    }
                } else
                if((!names[i].equals(gplookup) || !MainScreenManager.getInstance().app.settings.hasOtherProvider) && (!names[i].equals(s2) || !MainScreenManager.getInstance().app.settings.hasMatchingProvider))
                    continue;
                else
                    menu.addChild(new MenuItem2(names[i], menuids[i]));

        return menu;
    }

    public final int startNavigation(boolean withTMC) {
        // Stores the traffic message under 118 before deciding. With retryCount 1 it returns 1123
        // or 1124 without starting a route. Otherwise it routes from the last to the default
        // location and returns 118 with TMC or 113 without.
        MainScreenManager.getInstance().app.setValue(118, new Object[] {
            "", LocalizedStrings.getInstance().get("TMsg"), new Integer(10)
        });
        if(MainScreenManager.getInstance().app.settings.retryCount == 1) {
            if(withTMC)
                return 1123;
            else
                return 1124;
        }
        refreshDestination();
        MainScreenManager.getInstance().app.startRoute(MainScreenManager.getInstance().app.lastParams.location, MainScreenManager.getInstance().app.defaultParams.location, withTMC);
        if(withTMC)
            return 118;
        else
            return 113;
    }

    public boolean isEnabled() {
        return true;
    }

    public static void refreshDestination() {
        // The destination is rebuilt from the current location only when the last parameters came
        // from a GPS position.
        if(MainScreenManager.getInstance().app.lastParams.gpsPos)
            MainScreenManager.getInstance().app.lastParams.location = MainScreenManager.getInstance().app.buildLocation();
    }

    public final void refreshScreen() {
        display.showExitPrompt();
    }

    public final void invalidate() {
        // Makes the next updateStatus return true.
        needsRefresh = true;
        display.hideMenu();
    }

    public void updateView(boolean b, int c, int d) {
        MainScreenManager.getInstance().app.getQueue().checkThreshold();
        display.showExitMessage(b, c, null);
    }

    public boolean isReady() {
        return true;
    }

    public void promptDownload() {
        MapController app = MainScreenManager.getInstance().app;
        // Prompts only when the version state is not 1 and downloads are disallowed. Without
        // mustUpdate, the choice is "download now" (600) or exit (305); with it, "download now"
        // (600) or "later" (601).
        if(app.state != 1 && !allowDownload) {
            LocalizedStrings strings = LocalizedStrings.getInstance();
            exitRequested = true;
            display.removeMenuItem(1999);
            if(!mustUpdate) {
                String s1 = strings.get("BDownldNow");
                String s2 = strings.get("MExit");
                display.addMessage(LocalizedStrings.getInstance().get("message_must"), (byte)6, new MenuItem2(s1, new Integer(600)), new MenuItem2(s2, new Integer(305)));
            } else {
                String s3 = strings.get("BDownldNow");
                String s4 = strings.get("BDownldLater");
                display.addMessage(LocalizedStrings.getInstance().get("message_optional"), (byte)6, new MenuItem2(s3, new Integer(600)), new MenuItem2(s4, new Integer(601)));
            }
        }
    }

    public static void handleLocationMatch(Contact contact, boolean flag) {
        MapController app = MainScreenManager.getInstance().app;
        UserSettings settings = app.settings;
        // zoomLevel is used here as a match counter. A contact whose country and region differ
        // from the settings but equal the first route's increments it. When it reaches the
        // non-default selection count, the settings take the contact's location, the route stores
        // are reloaded unless flag is set, and the counter goes back to 1. For example, with a
        // count of 3, two matching calls starting from 1 apply the location. Any other contact
        // resets the counter to 1, and without a current route every call increments it.
        if(app.currentRequest != null && app.currentRequest.firstRoute != null) {
            Contact item = app.currentRequest.firstRoute;
            String s = contact.getField(0);
            String s1 = contact.getField(1);
            String s2 = contact.shortName;
            if((!settings.country.equals(s) || !settings.region.equals(s1)) && s.equals(item.getField(0)) && s1.equals(item.getField(1))) {
                app.zoomLevel++;
                if(app.zoomLevel == DeviceVersion.getCountNonDefaultCountrySelections()) {
                    settings.setLocation(s, s1, s2);
                    if(!flag) {
                        app.routeData = null;
                        app.routeDataAlt = null;
                        app.getRouteStore();
                        app.getRouteStoreAlt();
                    }
                    app.zoomLevel = 1;
                    return;
                }
            } else {
                app.zoomLevel = 1;
            }
            return;
        }
        app.zoomLevel++;
    }

    public final void handleVersionCheck(String s) {
        LocalizedStrings strings = LocalizedStrings.getInstance();
        MapController app = MainScreenManager.getInstance().app;
        // A missing or unavailable answer counts as up to date (state 1).
        if(s == null || "No resource".equals(s) || s.equals(AppConfig.versionUnavailable)) {
            app.state = 1;
            return;
        }
        int i = s.indexOf('\n');
        String s1;
        if(i == -1) {
            s1 = s;
        } else {
            s1 = s.substring(0, i);
        }
        // The first line is the current version and the rest is a '^'-separated list. For the
        // answer "2.1\n1.9^2.0" on a "2.0" device: state 0 and mustUpdate set, so the prompt
        // offers "later". A "1.5" device gets the prompt that offers exit. A single differing line
        // sets state 0 and leaves mustUpdate as it was.
        if(DeviceVersion.getVersionString().equals(s1)) {
            app.state = 1;
        } else
        if(i == -1) {
            app.state = 0;
        } else {
            String versions[] = TextUtils.split(s.substring(s1.length() + 1), '^');
            app.state = 0;
            int j = 0;
            while(j < versions.length && !mustUpdate)  {
                if(versions[j].equals(DeviceVersion.getVersionString()))
                    mustUpdate = true;
                j++;
            }
        }
        if(app.state != 1) {
            // Disables downloads and removes item 1999 before showing the same prompt as
            // promptDownload.
            exitRequested = true;
            allowDownload = false;
            display.removeMenuItem(1999);
            if(!mustUpdate) {
                String s4 = strings.get("BDownldNow");
                String s5 = strings.get("MExit");
                display.addMessage(LocalizedStrings.getInstance().get("message_must"), (byte)6, new MenuItem2(s4, new Integer(600)), new MenuItem2(s5, new Integer(305)));
            } else {
                String s6 = strings.get("BDownldNow");
                String s7 = strings.get("BDownldLater");
                display.addMessage(LocalizedStrings.getInstance().get("message_optional"), (byte)6, new MenuItem2(s6, new Integer(600)), new MenuItem2(s7, new Integer(601)));
            }
        }
    }

    public final void setTarget(int id, String name) {
        targetName = name;
        targetId = id;
    }

    public final MenuScreen getDisplay() {
        return display;
    }
}
