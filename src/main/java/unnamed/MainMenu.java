/*
 * Builds and drives the main menu of the map screen as a tree of MenuItem2 nodes, each leaf
 * carrying an Integer command id. buildMenu assembles the tree from localized labels, application
 * settings and device capabilities, and hands it to the display under id 120. It then calls
 * updateMenuState, which enables or disables groups by the same ids according to the current
 * application state. handleCommand maps a selected id to a numeric result code, loading a stored
 * place or opening a message along the way. It passes unlisted ids and help requests on to the
 * superclass, and handleAlert refreshes the enabled states before the superclass handles an alert.
 */
package unnamed;

import java.util.Vector;

public abstract class MainMenu extends MapActionMenu {
    public MainMenu(MenuScreen display, int menuMode) {
        super(display, menuMode);
    }

    /**
     * Shows the menu without forcing a rebuild, so an existing menu only gets its enabled states
     * refreshed.
     */
    public final void showMenu() {
        buildMenu(false);
    }

    public final void buildMenu(boolean forceRebuild) {
        // An existing menu is kept unless forceRebuild is set; only the enabled states are
        // recomputed, so changes to settings or provider lists reach the menu only after a forced
        // rebuild.
        if (!forceRebuild && display.hasMenu()) {
            updateMenuState();
            return;
        }
        final LocalizedStrings i18n = LocalizedStrings.getInstance();
        final MenuItem2 rootMenu = new MenuItem2();
        final MapController app = MainScreenManager.getInstance().app;

        MenuItem2 searchMenu;
        (searchMenu = new MenuItem2(i18n.get("TSearch"))).addChild(new MenuItem2(i18n.get(
                "MSearchAdr"), new Integer(21)));
        // The POI submenu is always created, but it is attached to the search menu only when the
        // settings report a matching provider.
        final MenuItem2 poiMenu = new MenuItem2(i18n.get("MSearchPoi"));
        if (app.settings.hasMatchingProvider) {
            // Each stored entry gets id 4000 plus its position, e.g. the third entry becomes 4002;
            // handleCommand subtracts 4000 again to find the same entry, so the list order must
            // not change between building the menu and selecting an item.
            final Vector poiItems = app.getRouteStoreAlt().items;
            for (int i = 0; i < poiItems.size(); i++) {
                String key = ((MenuItem2) poiItems.elementAt(i)).label;
                poiMenu.addChild(new MenuItem2(i18n.get(key), new Integer(4000 + i)));
            }
            searchMenu.addChild(poiMenu);
        }
        final MenuItem2 gpMenu = new MenuItem2(i18n.get("MSearchGP"));
        if (app.settings.hasOtherProvider) {
            // Entries of this store get ids from 4100 upward, the range handleCommand resolves
            // against getRouteStore.
            final Vector gpItems = app.getRouteStore().items;
            for (int i = 0; i < gpItems.size(); i++) {
                String key = ((MenuItem2) gpItems.elementAt(i)).label;
                gpMenu.addChild(new MenuItem2(i18n.get(key), new Integer(4100 + i)));
            }
            searchMenu.addChild(gpMenu);
        }
        // An altLabel of "-1" hides the route-from-map entry and any other value shows it; the
        // same test guards the map configuration entry in the tools menu.
        if (!MainScreenManager.getInstance().app.settings.altLabel
                .equals("-1"))
            searchMenu.addChild(new MenuItem2(LocalizedStrings
                    .getInstance().get("TRouteWthFromMap"), new Integer(
                    24)));
        // The last-results entry is always added; updateMenuState enables id 26 only while a
        // request with items exists.
        searchMenu.addChild(new MenuItem2(LocalizedStrings.getInstance()
                .get("MLastRes"), new Integer(26)));
        rootMenu.addChild(searchMenu);

        MenuItem2 routeMenu;
        (routeMenu = new MenuItem2(i18n.get("TRout"))).addChild(new MenuItem2(i18n.get("MRout"),
                new Integer(3)));
        routeMenu.addChild(new MenuItem2(i18n.get("MRoutInstr"), new Integer(31)));
        routeMenu.addChild(new MenuItem2(i18n.get("NavCont"), new Integer(
                32)));
        routeMenu.addChild(new MenuItem2(i18n.get("MRoutConfig"),
                new Integer(33)));
        routeMenu.addChild(new MenuItem2(i18n.get("MRoutClean"),
                new Integer(34)));
        rootMenu.addChild(routeMenu);
        // The map submenu comes from the superclass and sits between the route menu and the
        // favorites entry.
        rootMenu.addChild(buildMapMenu());
        rootMenu.addChild(new MenuItem2(
                i18n.get("TFavorit"), new Integer(5)));

        MenuItem2 toolsMenu;
        (toolsMenu = new MenuItem2(i18n.get("TTools"))).addChild(new MenuItem2(i18n.get("TRegConf"),
                new Integer(61)));
        // The BTSearch entry appears only when the device reports GPS type 1.
        if (DeviceVersion.getGpsType() == 1)
            toolsMenu.addChild(new MenuItem2(i18n.get("BTSearch"),
                    new Integer(63)));
        toolsMenu.addChild(new MenuItem2(i18n.get("GPSStatsTitle"),
                new Integer(68)));
        // Route configuration appears here as well as in the route menu; both entries carry id 33
        // and lead to the same command.
        toolsMenu.addChild(new MenuItem2(i18n.get("MRoutConfig"),
                new Integer(33)));
        if (!MainScreenManager.getInstance().app.settings.altLabel
                .equals("-1"))
            toolsMenu.addChild(new MenuItem2(i18n.get("TMapConf"),
                    new Integer(5053)));
        // Devices reporting toggle-light support get the general settings entry (id 67), all
        // others the volume entry (id 66), so exactly one of the two is shown.
        if (DeviceVersion.getToggleLightSupport() == 1)
            toolsMenu.addChild(new MenuItem2(i18n.get("TGeneralConf"),
                    new Integer(67)));
        else
            toolsMenu.addChild(new MenuItem2(i18n.get("MSetVol"),
                    new Integer(66)));
        toolsMenu.addChild(new MenuItem2(i18n.get("TSms"), new Integer(
                64)));
        rootMenu.addChild(toolsMenu);

        MenuItem2 helpMenu;
        (helpMenu = new MenuItem2(i18n.get("THlp"))).addChild(
                new MenuItem2(i18n.get("TTerms"), new Integer(71)));
        helpMenu.addChild(new MenuItem2(i18n.get("TAbout"), new Integer(72)));
        helpMenu.addChild(new MenuItem2(i18n.get("TagTHotKeys"), new Integer(82)));
        helpMenu.addChild(new MenuItem2(i18n.get("TSearch"), new Integer(73)));
        helpMenu.addChild(new MenuItem2(i18n.get("TMap"), new Integer(74)));
        helpMenu.addChild(new MenuItem2(i18n.get("TRout"), new Integer(75)));
        helpMenu.addChild(new MenuItem2(i18n.get("TTools"), new Integer(76)));
        helpMenu.addChild(new MenuItem2(i18n.get("TFavorit"), new Integer(77)));
        helpMenu.addChild(new MenuItem2(i18n.get("TagBVersion"), new Integer(78)));
        // The help menu is placed inside the tools menu
        toolsMenu.addChild(helpMenu);

        // The sales entry is enabled by updateMenuState only while the application queue is
        // non-empty.
        rootMenu.addChild(new MenuItem2(LocalizedStrings.getInstance().get("MSales"), new Integer(25)));

        // The finished tree is shown or replaces the existing item under id 120, and the enabled
        // states are applied right afterwards so the new items reflect the current state at once.
        display.showOrUpdateItem(120,
                i18n.get("BMenu"), rootMenu);
        updateMenuState();
    }

    /**
     * Recomputes which command ids are selectable from the application state without rebuilding
     * the tree; it runs after every show and after most alerts.
     */
    public final void updateMenuState() {
        final MapController app = MainScreenManager.getInstance().app;
        // Route instructions (31) need a cached item array of type MenuOption[] or Choice[]; a
        // null cache, null items or any other array type disables them.
        display.setGroupEnabled(
                31,
                MainScreenManager.getInstance().app.cache != null
                        && MainScreenManager.getInstance().app.cache.items != null
                        && (MainScreenManager.getInstance().app.cache.items instanceof MenuOption[] || MainScreenManager
                        .getInstance().app.cache.items instanceof Choice[]));

        // inputOngoing serves two groups in turn: first it says whether a request with items
        // exists (id 26), later whether a location is known while the app is busy (id 34).
        boolean inputOngoing = false;
        if (MainScreenManager.getInstance().app.currentRequest != null
                && MainScreenManager.getInstance().app.currentRequest.items != null)
            inputOngoing = true;
        display.setGroupEnabled(26, inputOngoing);
        display.setGroupEnabled(32,
                MainScreenManager.getInstance().app.hasBounds());
        display.setGroupEnabled(25, !MainScreenManager.getInstance().app.getQueue().isEmpty());
        // Clearing the route (34) requires a non-idle app and a location in lastParams or, failing
        // that, in defaultParams.
        if (!app.isIdle() && (app.lastParams != null && app.lastParams.location != null || app.defaultParams != null && app.defaultParams.location != null)) {
            inputOngoing = true;
        } else {
            inputOngoing = false;
        }
        display.setGroupEnabled(34, inputOngoing);
    }

    /**
     * Always returns null in this menu.
     */
    public final Contact currentPlace(int index) {
        return null;
    }

    public int handleAlert(ItemGroup itemGroup) {
        // A null group skips the refresh, and a group of kind 26 triggers it only while no form
        // data is present; the superclass handles the alert in every case.
        if (itemGroup != null && (itemGroup.kind != 26 || MainScreenManager.getInstance().app.formData == null)) {
            updateMenuState();
        }

        return super.handleAlert(itemGroup);
    }

    /**
     * Translates a menu command id into a result code for the caller. Ids not listed here, and
     * help pages once their target is set, are handled by the superclass; some branches show a
     * message and return 0, and 66 returns -1000 after opening its own alert.
     */
    public int handleCommand(int id, int commandParam, int commandExtra) {
        final LocalizedStrings localizedStrings = LocalizedStrings.getInstance();
        final MapController app = MainScreenManager.getInstance().app;
        // Ids 4000-4099 index the alternate route store and 4100-4199 the main one, e.g. id 4105
        // loads element 5 of getRouteStore items. Any id of 4100 or more resolves into the second
        // list, so the first list's ids stay distinct only while it holds at most 100 entries.
        if (id >= 4000 && id < 4200) {
            if (id < 4100) { //poi
                final Vector itemsPoi = app.getRouteStoreAlt().items;
                new MenuItem2();
                final MenuItem2 item = (MenuItem2) itemsPoi.elementAt(id - 4000);
                app.recentPlaces.load(item);
                return 10221;
            }
            //gp
            final Vector items = app.getRouteStore().items;
            final MenuItem2 item = (MenuItem2) items.elementAt(id - 4100);
            app.recentPlacesAlt.load(item);
            return 10223;
        }
        switch (id) {
            case 3:
                return 1121;
            case 5:
                return 114;
            case 7:
                return 119;
            case 21:
                return 1021;
            case 22:
                Vector vector3;
                // With exactly one entry there is nothing to choose, so it is loaded straight away
                // and the same code as picking it from the submenu (10221) is returned; otherwise
                // 1022 is returned.
                if ((vector3 = app.getRouteStoreAlt().items).size() != 1) {
                    return 1022;
                }

                final MenuItem2 poiPlace;
                poiPlace = (MenuItem2) vector3.elementAt(0);
                app.recentPlaces.load(poiPlace);
                return 10221;
            case 23: {
                Vector vector;
                // Same shortcut as case 22, applied to the main route store and recentPlacesAlt.
                if ((vector = app.getRouteStore().items).size() != 1) {
                    return 10222;
                }

                final MenuItem2 gpPlace;
                gpPlace = (MenuItem2) vector.elementAt(0);
                app.recentPlacesAlt.load(gpPlace);
                return 10223;
            }
            case 24:
                return 1023;
            case 25:
                return 1024;
            case 26:
                return 107;
            case 31:
                // When the cache already holds MenuOption items no route is started; otherwise a
                // route is started from the lastParams location to the defaultParams location.
                // Both paths return 113.
                if (app.cache != null && app.cache.items != null && app.cache.items instanceof MenuOption[])
                    return 113;
                app.startRoute(MainScreenManager.getInstance().app.lastParams.location, MainScreenManager.getInstance().app.defaultParams.location, false);
                return 113;
            case 32:
                // Resumes the app before returning the continue-navigation code.
                MainScreenManager.getInstance().app.unpause();
                return 111;
            case 33: // route settings
                return 1122;
            case 61: // register
                return 1161;
            case 63: //BT
                return 1163;
            case 64: //sms
                return 1164;
            case 65:
                MainScreenManager.getInstance().app.settings.toggleStep();
                display.refreshIfDue(true);
                return 1165;
            case 66:
                // An empty encoding name makes this case show only a message with an OK button and
                // return 0.
                if (MainScreenManager.getInstance().app.settings.encodingName.equals("")) {
                    display.addMessage(localizedStrings.get("MsgNoSound"), (byte) 5, new MenuItem2(localizedStrings.get("BOk"), new Integer(0)), null);

                    return 0;
                }

                final SoundToggle soundToggle;
                // The SoundToggle alert starts at the stored volume, and -1000 is returned instead
                // of a screen code.
                soundToggle = new SoundToggle(1008, MainScreenManager.getInstance().app.settings.getVolume(), display);
                display.addAlert(soundToggle);
                return -1000;
            case 67: // general
                return 1165;
            case 68: //gps status
                return 1166;
            case 71: // help
                // Each help entry sets a target number and a title of the form topic-help, then
                // issues command 302 through the superclass, so all help pages share one display
                // path.
                setTarget(2, new StringBuffer().append(localizedStrings.get("TTerms")).append("-")
                        .append(localizedStrings.get("THlp")).toString());
                return super.handleCommand(302, commandParam, commandExtra);
            case 72:
                setTarget(1, new StringBuffer().append(localizedStrings.get("TAbout")).append("-")
                        .append(localizedStrings.get("THlp")).toString());
                return super.handleCommand(302, commandParam, commandExtra);
            case 73:
                setTarget(12, new StringBuffer().append(localizedStrings.get("TSearch")).append("-")
                        .append(localizedStrings.get("THlp")).toString());
                return super.handleCommand(302, commandParam, commandExtra);
            case 74:
                setTarget(14, new StringBuffer().append(localizedStrings.get("TMap")).append("-")
                        .append(localizedStrings.get("THlp")).toString());
                return super.handleCommand(302, commandParam, commandExtra);
            case 75:
                setTarget(13, new StringBuffer().append(localizedStrings.get("TRout")).append("-")
                        .append(localizedStrings.get("THlp")).toString());
                return super.handleCommand(302, commandParam, commandExtra);
            case 76:
                setTarget(15, new StringBuffer().append(localizedStrings.get("TTools")).append("-")
                        .append(localizedStrings.get("THlp")).toString());
                return super.handleCommand(302, commandParam, commandExtra);
            case 77:
                setTarget(31,
                        new StringBuffer().append(localizedStrings.get("TFavorit")).append("-")
                                .append(localizedStrings.get("THlp")).toString());
                return super.handleCommand(302, commandParam, commandExtra);
            case 78: //version
                String s3;

                // The version text is built line by line: the MIDlet-Version property (empty if
                // absent), the build date and the build number.
                s3 = new StringBuffer().append("Application version: ")
                        .append(AppProperties.getInstance().getStringProperty("MIDlet-Version", "")).append("\n")
                        .toString();
                s3 = new StringBuffer().append(s3).append("Build date: ").toString();
                s3 = new StringBuffer().append(s3).append(DeviceVersion.getBuildDate()).append("\n").toString();
                s3 = new StringBuffer().append(s3).append("Build number: ").toString();
                // Integer.parseInt throws NumberFormatException if the build number is not a plain
                // integer.
                s3 = new StringBuffer().append(s3).append(Integer.parseInt(DeviceVersion.getBuildNumber())).toString();

                // Screen height, width and the getFullKey value are appended unless the debug mode
                // is "none".
                if (!DeviceVersion.getDebugMode().equals("none")) {
                    s3 = new StringBuffer().append(s3).append("Height: ").toString();
                    s3 = new StringBuffer().append(s3).append(MainScreenManager.getCanvas().getHeight()).toString();
                    s3 = new StringBuffer().append(s3).append("Width: ").toString();
                    s3 = new StringBuffer().append(s3).append(MainScreenManager.getCanvas().getWidth()).toString();
                    s3 = new StringBuffer().append(s3).append("url:").append(DeviceVersion.getFullKey()).toString();
                }
                display.addMessage(s3, "small-message", (byte) 5, new MenuItem2(LocalizedStrings.getInstance().get("BOk"), new Integer(0)), null);
                return 0;
            case 79:
                SessionConfig sessionConfig;
                // Does nothing without form data; otherwise it records a cache entry from the
                // title text and field 20, then dials field 15.
                if ((sessionConfig = MainScreenManager.getInstance().app.formData) != null) {
                    app.cacheStore.addEntry(app.settings.titleText, sessionConfig.getField(20), 8, 1L, 1);
                    MainScreenManager.getInstance().dial(sessionConfig.getField(15));
                }
                return 0;
            case 80:
                SessionConfig sessionConfig2;
                if ((sessionConfig2 = MainScreenManager.getInstance().app.formData) != null) {
                    // Opens the URL in field 16, passing field 20 and the values 9 and 1 as
                    // parameters.
                    openUrl(sessionConfig2.getField(16), new String[]{sessionConfig2.getField(20), String.valueOf(9), String.valueOf(1)});
                }
                return 0;
            case 82:
                setTarget(69, new StringBuffer().append(localizedStrings.get("TagTHotKeys")).append("-")
                        .append(localizedStrings.get("THlp")).toString());
                return super.handleCommand(302, commandParam, commandExtra);
            // The map configuration entry that buildMenu adds only under the altLabel condition.
            case 5053:
                return 1162;
            // Any id not listed here goes to the superclass.
            default:
                return super.handleCommand(id, commandParam, commandExtra);
        }
    }
}
