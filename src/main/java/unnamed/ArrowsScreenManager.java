/*
 * Drives the turn-by-turn guidance screen. setMode picks one of three layouts and reads the
 * current route values from navState: locationX becomes nextTurnDist, locationZ nextDistance,
 * locationY nextTime, boundsMax currentStreet and boundsMin nextStreet. It fills display items
 * looked up by numeric id, builds the options menu, and registers this object as a navigation
 * listener. After that, the onAction and onSelect callbacks compare new values with the cached
 * fields, rewrite only the items that changed, and set dirty. updateStatus reports that flag and
 * clears it, and isAccessible unregisters the listener and removes the key bindings when the
 * screen is left.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ArrowsScreenManager extends ScreenController implements ScreenCallback {
    /**
     * Length used as the full scale of the progress bar; it starts at 500 and is replaced by
     * nextStreet.length. Progress is passed as {routeLength, routeLength - nextTurnDist}, so a
     * length of 800 with 250 to the turn gives {800, 550}.
     */
    private int routeLength;
    /**
     * Set by command 11 and by isModal; while it is false, isAccessible stops a running controller
     * when the screen is left.
     */
    private boolean mapActive;
    /**
     * Glyph keys for the numeric image list in the narrow layout: ten digits followed by the
     * decimal point, eleven entries in all.
     */
    private static final String[] digits = {
        "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "."
    };
    /**
     * Raised by the callbacks and onShow/onHide whenever visible text changes; consumed and
     * cleared by updateStatus.
     */
    private boolean dirty;
    /**
     * Created anew by each build method, so it is null until setMode has run; route restart, audio
     * and the key-driven commands delegate to it.
     */
    private RouteDemoHandler turnHelper;
    /**
     * Cached time left; a value of -1 or below shows an empty field, and onAction compares against
     * it to skip unchanged updates.
     */
    private int nextTime;
    private int nextDistance;
    private int nextTurnDist;
    /**
     * Compared by reference in onSelect, so a new object with equal contents still counts as a
     * change.
     */
    private Choice currentStreet;
    private Choice nextStreet;
    /**
     * Taken once from the MainScreenManager singleton's app and never reassigned.
     */
    private final MapController navState;
    /**
     * Stays 0 until updateIcon measures the panel's turn image, and falls back to 20 when the
     * measured size is not positive.
     */
    private int iconWidth;
    private int iconHeight;
    /**
     * True until the first buildMenu shows the full menu with its secondary button; later calls
     * only replace the option list.
     */
    private boolean menuPending;
    /**
     * Static, so the once-only speed announcement in updateStatus is shared by every instance;
     * this class never resets it.
     */
    private static int recalcCount;
    /**
     * Snapshot of the landscape check at construction. When true, onAction writes to the combined
     * TbtItemsScreen (2010); otherwise it writes to the separate items 1005, 1003, 1006 and the
     * panel 2008.
     */
    private boolean combinedMode;

    public ArrowsScreenManager(MenuScreen menu, int screenId) {
        super(menu, screenId);
        routeLength = 500;
        mapActive = false;
        dirty = false;
        iconWidth = 0;
        iconHeight = 0;
        menuPending = true;
        combinedMode = MainScreenManager.isLandscape();
        navState = MainScreenManager.getInstance().app;
    }

    public final void setMode(MenuScreen menu, int mode) {
        // The brand test comes first, so a car device gets the car layout even in landscape.
        if (DeviceVersion.getDeviceBrand().equalsIgnoreCase("motorola_car")) {
            buildCarScreen(menu, mode);
            return;
        }
        if (MainScreenManager.isLandscape()) {
            buildWideScreen(menu, mode);
            return;
        }
        buildNarrowScreen(menu, mode);
    }

    /**
     * Car layout: the turn distance, next street name, distance left and time left all go into the
     * TbtItemsScreen 2010. No progress bar is set here, and item 2010 is explicitly enabled.
     */
    private void buildCarScreen(MenuScreen menu, int mode) {
        super.setMode(menu, mode);
        turnHelper = new RouteDemoHandler(menu);
        String[] parts = new String[2];
        menu.setTitle(null, "", true);
        currentStreet = navState.boundsMax;
        String label;
        if ((label = streetText()) != null)
            display.addLabel(1002, "nextStreet-tiny", "next-street-tiny", label);
        else display.addLabel(1002, "nextStreet-tiny", "next-street-tiny", "");
        display.addRouteIndicationPanel(true);
        display.addToggleOption(true);
        Object unused = null;
        TbtItemsScreen tbtScreen;
        if ((tbtScreen = (TbtItemsScreen)display.getItem(2010)) != null) {
            // A negative value means there is no turn to show, and the text stays empty.
            nextTurnDist = navState.locationX;
            String firstText = "";
            if (nextTurnDist > -1) {
                // Each format call overwrites the two-slot parts array, which join then combines
                // with a space; the array is reused for every field in turn.
                TextUtils.getInstance().formatDistance(nextTurnDist, navState.settings.unitSystem, parts, false, true, true);
                TextUtils.getInstance();
                firstText = TextUtils.join(parts, " ");
            }
            tbtScreen.setFirstText(firstText);
            nextStreet = navState.boundsMin;
            String secondText = "";
            if (nextStreet != null) secondText = nextStreet.name;
            tbtScreen.setSecondText(secondText);
            String distText = "";
            nextDistance = navState.locationZ;
            if (nextDistance > -1) {
                TextUtils.getInstance().formatDistance(nextDistance, navState.settings.unitSystem, parts, false, false, false);
                TextUtils.getInstance();
                distText = TextUtils.join(parts, " ");
            }
            tbtScreen.setDistanceLeft(distText);
            String timeText = "";
            nextTime = navState.locationY;
            if (nextTime > -1) {
                TextUtils.getInstance();
                TextUtils.formatDuration(nextTime, parts);
                TextUtils.getInstance();
                timeText = TextUtils.join(parts, " ");
            }
            tbtScreen.setTimeLeft(timeText);
        }
        display.setItemEnabled(2010, true);
        buildMenu();
        menu.paint((Graphics) null);
        updateIcon();
    }

    /**
     * Wide layout: like the car layout, except that the next street name goes to the menubar label
     * 1001 instead of the second text, and the TbtItemsScreen also gets a progress value.
     */
    private void buildWideScreen(MenuScreen menu, int mode) {
        super.setMode(menu, mode);
        turnHelper = new RouteDemoHandler(menu);
        String[] parts = new String[2];
        menu.setTitle(null, "", true);
        currentStreet = navState.boundsMax;
        String label;
        if ((label = streetText()) != null)
            display.addLabel(1002, "nextStreet-wide", "next-street-wide", label);
        else display.addLabel(1002, "nextStreet-wide", "next-street-wide", "");
        display.addRouteIndicationPanel(false);
        display.addToggleOption(false);
        String menuText = "";
        nextStreet = navState.boundsMin;
        if (nextStreet != null) menuText = nextStreet.name;
        display.addLabel(1001, "tbtitem-wide", "menubar", menuText);
        TbtItemsScreen tbtScreen;
        if ((tbtScreen = (TbtItemsScreen)display.getItem(2010)) != null) {
            nextTurnDist = navState.locationX;
            String firstText = "";
            if (nextTurnDist > -1) {
                TextUtils.getInstance().formatDistance(nextTurnDist, navState.settings.unitSystem, parts, false, true, true);
                TextUtils.getInstance();
                firstText = TextUtils.join(parts, " ");
            }
            tbtScreen.setFirstText(firstText);
            String distText = "";
            nextDistance = navState.locationZ;
            if (nextDistance > -1) {
                TextUtils.getInstance().formatDistance(nextDistance, navState.settings.unitSystem, parts, false, false, false);
                TextUtils.getInstance();
                distText = TextUtils.join(parts, " ");
            }
            tbtScreen.setDistanceLeft(distText);
            String timeText = "";
            nextTime = navState.locationY;
            if (nextTime > -1) {
                TextUtils.getInstance();
                TextUtils.formatDuration(nextTime, parts);
                TextUtils.getInstance();
                timeText = TextUtils.join(parts, " ");
            }
            tbtScreen.setTimeLeft(timeText);
            // nextStreet is read again here so that its length can scale the progress bar, using
            // the nextTurnDist read above.
            nextStreet = navState.boundsMin;
            if (nextStreet != null) {
                routeLength = nextStreet.length;
                tbtScreen.setProgress(new double[] {
                    routeLength, routeLength - nextTurnDist
                });
            }
        }
        buildMenu();
        menu.paint((Graphics) null);
        updateIcon();
    }

    /**
     * Narrow layout: the turn distance is drawn as an image list (1006) from the digits strip. The
     * route panel 2008 gets the progress and the next street name, and the distance left (1005)
     * and time left (1003) are each placed after an icon.
     */
    private void buildNarrowScreen(MenuScreen menu, int mode) {
        super.setMode(menu, mode);
        turnHelper = new RouteDemoHandler(menu);
        String[] parts = new String[2];
        menu.setTitle(null, "", true);
        nextTurnDist = navState.locationX;
        String turnText = "";
        if (nextTurnDist > -1) {
            TextUtils.getInstance().formatDistance(nextTurnDist, navState.settings.unitSystem, parts, false, true, true);
            TextUtils.getInstance();
            turnText = TextUtils.join(parts, " ");
        }
        display.addImageList(1006, "distance-to-next-turn", "tbtdisttonextturn", turnText, LogoCache.getInstance().loadImage("app/numbers.png"), DeviceVersion.getZoomOffsets(), digits);
        currentStreet = navState.boundsMax;
        String streetLabel;
        if ((streetLabel = streetText()) != null)
            display.addLabel(1002, "nextStreet", "label", streetLabel);
        else display.addLabel(1002, "nextStreet", "label", "");
        display.addRouteIndicationPanel(false);
        nextStreet = navState.boundsMin;
        if (nextStreet != null) {
            routeLength = nextStreet.length;
            RouteIndicationPanel panel;
            (panel = (RouteIndicationPanel)display.getItem(2008)).setProgress(new double[] {
                routeLength, routeLength - nextTurnDist
            });
            panel.setStreetName(nextStreet.name);
        }
        menu.addImageItem(-111, "notifications/distanceLeft_icon.png", "tbt-flag-image", "bottom-defined-when-created");
        nextDistance = navState.locationZ;
        if (nextDistance > -1) {
            TextUtils.getInstance().formatDistance(nextDistance, navState.settings.unitSystem, parts, false, false, false);
            TextUtils.getInstance();
            menu.addLabel(1005, "tbt-small-dist-item", "tbtitem", TextUtils.join(parts, " "));
        } else {
            menu.addLabel(1005, "tbt-small-dist-item", "tbtitem", "");
        }
        menu.addImageItem(-111, "notifications/timeLeft_icon.png", "bottom-defined-when-created", 0);
        nextTime = navState.locationY;
        if (nextTime > -1) {
            TextUtils.getInstance();
            TextUtils.formatDuration(nextTime, parts);
            TextUtils.getInstance();
            // Time text is joined with no separator, matching the join used for time in onAction.
            menu.addLabel(1003, "tbt-small-time-item", "time-tbtitem", TextUtils.join(parts, ""));
        } else {
            menu.addLabel(1003, "tbt-small-time-item", "time-tbtitem", "");
        }
        buildMenu();
        menu.paint((Graphics) null);
        updateIcon();
    }

    /**
     * Text for label 1002. A null street gives the recalculation string, type 100 gives the
     * arrival string, and a blank name gives "". Any other street gives the localized "To"
     * followed by its name.
     */
    private String streetText() {
        if (currentStreet != null) {
            if (currentStreet.type != 100) {
                String name;
                if (TextUtils.isBlank(name = currentStreet.name))
                    return "";
                return (new StringBuffer()).append(LocalizedStrings.getInstance().get("To")).append(" ").append(name).toString();
            }
            return LocalizedStrings.getInstance().get("Arrival");
        }
        return LocalizedStrings.getInstance().get("CalcNewRoute");
    }

    /**
     * Builds the option list; each child's Integer is the command id that handleCommand
     * dispatches. It runs again after commands 12, 15, 16 and 17 so that the labels follow the new
     * navigation state.
     */
    private void buildMenu() {
        LocalizedStrings strings = LocalizedStrings.getInstance();
        MenuItem2 items;
        (items = new MenuItem2()).addChild(new MenuItem2(strings.get("MSetVol"), new Integer(14)));
        items.addChild(new MenuItem2(strings.get("MMap"), new Integer(11)));
        items.addChild(new MenuItem2(strings.get("TRoutNew"), new Integer(13)));
        // When idle, a running app offers stop (12) and a stopped one offers pause (16). When not
        // idle, continue (15) appears only if bounds exist and navigation is done.
        if (navState.isIdle()) {
            if (navState.isRunning())
                items.addChild(new MenuItem2(strings.get("StopNav"), new Integer(12)));
            else
                items.addChild(new MenuItem2(strings.get("NavPaus"), new Integer(16)));
        } else if (navState.hasBounds() && navState.isNavigationDone()) {
            items.addChild(new MenuItem2(strings.get("NavCont"), new Integer(15)));
        }
        if (DeviceVersion.getToggleLightSupport() == 1) {
            // The light entry always sends command 17; only its label depends on whether zoomStep
            // is 20.
            if (MainScreenManager.getInstance().app.settings.zoomStep == 20)
                items.addChild(new MenuItem2(strings.get("IncreaseLights"), new Integer(17)));
            else
                items.addChild(new MenuItem2(strings.get("DecreaseLights"), new Integer(17)));
        }
        items.addChild(new MenuItem2(strings.get("THlp"), new Integer(302)));
        items.addChild(new MenuItem2(strings.get("MMain"), new Integer(301)));
        if (Log.getLevel() > 0)
            items.addChild(new MenuItem2("Jitter Driver", new Integer(10)));
        if (menuPending) {
            display.showOrUpdateMenu(120, strings.get("BMenu"), items);
            display.addSecondaryButton(11, strings.get("TMap"));
            menuPending = false;
        } else {
            display.showOptionMenu(120, items);
        }
        // While navigation runs, the MIDP number-key codes 49, 51 and 48 are paired with commands
        // 20, 21 and 22.
        if (navState.isRunning()) {
            display.addNumberItem(49, 20);
            display.addNumberItem(51, 21);
            display.addNumberItem(48, 22);
        }
        // Key 53 maps to command 23 only for routeType 2 when not running; otherwise its binding
        // is removed, so a rebuild drops a stale binding.
        if ((navState.settings.routeType == 2) && !navState.isRunning())
            display.addNumberItem(53, 23);
        else
            display.removeScreenItem(53);
    }

    /**
     * Commands that only change state in place return 0. Command 301 returns 101 and command 11
     * returns 1103. Unknown commands go to the superclass.
     */
    public final int handleCommand(int command, int p1, int p2) {
        switch (command) {
        case -1001: 
            display.setTitleLabel((String) null);
            break;
        case 301: 
            return 101;

        case 11: 
            mapActive = true;
            return 1103;

        case 12:
            MainScreenManager.getInstance().app.stop();
            buildMenu();
            return 0;

        case 13:
            return turnHelper.restartRoute();

        case 14:
            return turnHelper.playAudio();

        case 15:
            MainScreenManager.getInstance().app.unpause();
            buildMenu();
            return 0;

        case 16:
            MainScreenManager.getInstance().app.pauseNavigation();
            buildMenu();
            return 0;

        case 17:
            MainScreenManager.getInstance().app.settings.toggleStep();
            display.refreshIfDue(true);
            buildMenu();
            return 0;

        // Moves the map cursor to (-1000, -1000), then falls through to the final return 0.
        case 10:
            MainScreenManager.getInstance().app.setMapCursor(-1000, -1000);
            break;

        case 20:
            return turnHelper.onBrake();

        case 21:
            return turnHelper.onAccel();

        case 22:
            return turnHelper.onStop();

        case 23:
            if (navState.hasBounds()) {
                // Clearing currentStreet first ensures the next onSelect with a non-null street
                // sees a change and refreshes the label and icon.
                currentStreet = null;
                return turnHelper.onSpeedCheck(this);
            }
            return 0;

        default:
            return super.handleCommand(command, p1, p2);
        }
        return 0;
    }

    /**
     * Does work only while the icon size is unknown. It measures the panel, builds the turn or
     * arrival icon, and registers this listener; registration therefore happens only on this
     * first-measure path.
     */
    private void updateIcon() {
        RouteIndicationPanel panel;
        panel = null;
        if (iconHeight <= 0 || iconWidth <= 0) {
            Image image = null;
            try {
                panel = (RouteIndicationPanel)display.getItem(2008);
                iconHeight = panel.getTurnImageHeight();
                iconWidth = panel.getTurnImageWidth();
                if (iconHeight <= 0)
                    iconHeight = 20;
                if (iconWidth <= 0)
                    iconWidth = 20;
                if (currentStreet != null) {
                    if (currentStreet.type != 100)
                        image = currentStreet.createIcon(iconWidth, iconHeight, false);
                    else
                        image = MapIcons.getArrivalIcon(iconWidth, iconHeight, false);
                }
            }
            catch (Throwable e) {
                e.printStackTrace();
            }
            // The sizes are defaulted again because an exception may have skipped the defaults
            // above.
            if (image == null) {
                if (iconHeight <= 0)
                    iconHeight = 20;
                if (iconWidth <= 0)
                    iconWidth = 20;
                image = LogoCache.getInstance().createBlankImage(iconWidth, iconHeight);
            }
            if (panel != null)
                panel.setTurnImage(image);
            navState.addNavigationListener(this);
        }
    }

    public final String toString() {
        return "ArrowsScreenManager";
    }

    /**
     * Handles each of the three values independently and reformats only those that differ from the
     * cache; a value of -1 or below clears its field. tbtScreen is fetched lazily and reused
     * across the three sections.
     */
    public final void onAction(int turnDistance, int timeValue, int distanceValue) {
        TbtItemsScreen tbtScreen = null;
        if (nextDistance != distanceValue) {
            dirty = true;
            nextDistance = distanceValue;
            if (distanceValue > -1) {
                String[] temp = new String[2];
                TextUtils.getInstance().formatDistance(nextDistance, navState.settings.unitSystem, temp, false, false, false);
                // Car devices send distance and time to item 2010 even when combinedMode is false.
                // The turn-distance section below checks combinedMode alone.
                if (combinedMode || DeviceVersion.getDeviceBrand().equalsIgnoreCase("motorola_car"))
                    (tbtScreen = (TbtItemsScreen)display.getItem(2010)).setDistanceLeft(TextUtils.getInstance().join(temp, " "));
                else
                    display.setItemData(1005, new MenuItem2(TextUtils.getInstance().join(temp, " "), null));
            } else if (combinedMode || DeviceVersion.getDeviceBrand().equalsIgnoreCase("motorola_car")) {
                (tbtScreen = (TbtItemsScreen)display.getItem(2010)).setDistanceLeft("");
            } else {
                display.setItemData(1005, new MenuItem2("", null));
            }
        }
        if (nextTime != timeValue) {
            dirty = true;
            nextTime = timeValue;
            if (timeValue > -1) {
                String[] temp = new String[2];
                TextUtils.getInstance();
                TextUtils.formatDuration(timeValue, temp);
                if (combinedMode || DeviceVersion.getDeviceBrand().equalsIgnoreCase("motorola_car"))
                    if (tbtScreen == null) {
                        tbtScreen = (TbtItemsScreen)display.getItem(2010);
                        tbtScreen.setTimeLeft(TextUtils.getInstance().join(temp, ""));
                    } else {
                        tbtScreen.setTimeLeft(TextUtils.getInstance().join(temp, ""));
                    }
                else
                    display.setItemData(1003, new MenuItem2(TextUtils.getInstance().join(temp, ""), null));
            } else if (combinedMode || DeviceVersion.getDeviceBrand().equalsIgnoreCase("motorola_car")) {
                if (tbtScreen == null)
                    (tbtScreen = (TbtItemsScreen)display.getItem(2010)).setTimeLeft("");
                else
                    tbtScreen.setTimeLeft("");
            } else {
                display.setItemData(1003, new MenuItem2("", null));
            }
        }
        if (nextTurnDist != turnDistance) {
            dirty = true;
            nextTurnDist = turnDistance;
            RouteIndicationPanel panel = (RouteIndicationPanel)display.getItem(2008);
            // For example, routeLength 800 and turnDistance 250 give progress {800, 550}; a
            // negative distance sends {-1, -1} instead.
            if (turnDistance > -1) {
                String[] temp = new String[2];
                TextUtils.getInstance().formatDistance(nextTurnDist, navState.settings.unitSystem, temp, false, true, true);
                String labelText = TextUtils.getInstance().join(temp, " ");
                if (combinedMode) {
                    if (tbtScreen == null)
                        tbtScreen = (TbtItemsScreen)display.getItem(2010);
                    tbtScreen.setFirstText(labelText);
                    // In combined mode, progress is skipped on car devices, whose layout sets no
                    // progress bar.
                    if (!DeviceVersion.getDeviceBrand().equalsIgnoreCase("motorola_car"))
                        tbtScreen.setProgress(new double[] {
                            routeLength, routeLength - nextTurnDist
                        });
                } else {
                    display.setItemData(1006, new MenuItem2(labelText, null));
                    panel.setProgress(new double[] {
                        routeLength, routeLength - nextTurnDist
                    });
                }
            } else if (combinedMode) {
                if (tbtScreen == null)
                    tbtScreen = (TbtItemsScreen)display.getItem(2010);
                tbtScreen.setFirstText("");
                if (!DeviceVersion.getDeviceBrand().equalsIgnoreCase("motorola_car"))
                    tbtScreen.setProgress(new double[] {
                        -1D, -1D
                    });
            } else {
                panel.setProgress(new double[] {
                    -1D, -1D
                });
                display.setItemData(1006, new MenuItem2("", null));
            }
        }
    }

    /**
     * Both arguments are compared to the cached street objects by reference. A change to the
     * current street refreshes label 1002 and the turn icon; a change to the next street updates
     * the name display.
     */
    public final void onSelect(Choice next, Choice street) {
        if (currentStreet != street) {
            dirty = true;
            currentStreet = street;
            Object unused = null;
            String label;
            if ((label = streetText()) != null)
                display.setItemData(1002, new MenuItem2(label, null));
            else display.setItemData(1002, new MenuItem2("", null));
            Image image;
            if (street != null) {
                // Icons use the size measured by updateIcon, which is 0 by 0 if that method never
                // ran.
                if (street.type != 100)
                    image = street.createIcon(iconWidth, iconHeight, false);
                else
                    image = MapIcons.getArrivalIcon(iconWidth, iconHeight, false);
            } else image = LogoCache.getInstance().createBlankImage(iconWidth, iconHeight);
            if (image != null) {
                RouteIndicationPanel panel;
                (panel = (RouteIndicationPanel)display.getItem(2008)).setTurnImage(image);
            }
        }
        if (nextStreet != next) {
            dirty = true;
            nextStreet = next;
            RouteIndicationPanel panel = (RouteIndicationPanel)display.getItem(2008);
            // On car devices the name goes to the second text of 2010, and routeLength is left
            // unchanged.
            if (DeviceVersion.getDeviceBrand().equalsIgnoreCase("motorola_car")) {
                TbtItemsScreen tbtScreen;
                if ((tbtScreen = (TbtItemsScreen)display.getItem(2010)) != null)
                    if (next != null) {
                        String text;
                        if ((text = next.name) == null)
                            tbtScreen.setSecondText("");
                        else
                            tbtScreen.setSecondText(text);
                    } else {
                        tbtScreen.setSecondText("");
                    }
            } else if (next != null) {
                // routeLength is updated here, before any progress update, so later onAction calls
                // scale against the new street's length.
                routeLength = next.length;
                String text;
                if ((text = next.name) != null) {
                    if (combinedMode) {
                        display.getItem(1001).setLabel(text);
                    } else {
                        panel.setStreetName(text);
                    }
                } else if (!combinedMode) {
                    panel.setStreetName("");
                } else {
                    display.getItem(1001).setLabel("");
                }
            } else if (combinedMode) {
                display.getItem(1001).setLabel("");
            } else {
                panel.setStreetName("");
            }
        }
    }

    /**
     * Replaces label 1002 with the recalculation text and marks the screen for a redraw.
     */
    public final void onShow() {
        display.setItemData(1002, new MenuItem2(LocalizedStrings.getInstance().get("CalcNewRoute"), null));
        dirty = true;
    }

    /**
     * Shows the arrival text, clears every guidance field for the current layout, and resets the
     * app location to defaultParams.location.
     */
    public final void onHide() {
        display.setItemData(1002, new MenuItem2(LocalizedStrings.getInstance().get("Arrival"), null));
        RouteIndicationPanel panel = (RouteIndicationPanel)display.getItem(2008);
        if (!combinedMode) {
            panel.setStreetName("");
            display.setItemData(1006, new MenuItem2("", null));
            display.setItemData(1003, new MenuItem2("", null));
            display.setItemData(1005, new MenuItem2("", null));
        } else {
            TbtItemsScreen tbtScreen;
            if ((tbtScreen = (TbtItemsScreen)display.getItem(2010)) != null) {
                tbtScreen.setFirstText("");
                if (!DeviceVersion.getDeviceBrand().equalsIgnoreCase("motorola_car")) {
                    display.getItem(1001).setLabel("");
                } else {
                    tbtScreen.setSecondText("");
                }
                tbtScreen.setDistanceLeft("");
                tbtScreen.setTimeLeft("");
            }
        }
        MainScreenManager.getInstance().app.setLocation(MainScreenManager.getInstance().app.defaultParams.location);
        dirty = true;
    }

    /**
     * Calls refreshIfDue(false) on every pass. The first time navigation is seen running, it
     * announces the speed once. It returns true if the superclass reported an update or dirty was
     * set, and clears dirty.
     */
    public final boolean updateStatus() {
        boolean updated;
        updated = super.updateStatus();
        display.refreshIfDue(false);
        if (navState.isRunning() && recalcCount < 1) {
            recalcCount++;
            turnHelper.announceSpeed();
            dirty = true;
        }
        if (!dirty && !updated)
            return false;
        dirty = false;
        return true;
    }

    /**
     * Runs when the screen is left: it unregisters the listener, stops the passed controller
     * unless the map was chosen, removes the four key bindings and requests garbage collection.
     */
    public final boolean isAccessible(MapController mapController) {
        navState.removeNavigationListener(this);
        if (!mapActive && mapController.isRunning())
            mapController.stop();
        display.removeScreenItem(49);
        display.removeScreenItem(51);
        display.removeScreenItem(48);
        display.removeScreenItem(53);
        MainScreenManager.getInstance().requestGc();
        return super.isAccessible(mapController);
    }

    /**
     * Side effect: marking mapActive keeps isAccessible from stopping navigation later.
     */
    public final boolean isModal() {
        mapActive = true;
        return true;
    }

    public final boolean isEnabled() {
        return false;
    }

    /**
     * For code 36, blocks the calling thread for 7000 ms before calling navState.onShow; all codes
     * then reach the superclass.
     */
    public final void updateView(boolean shown, int param, int code) {
        if (code == 36) {
            try {
                Thread.sleep(7000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            navState.onShow();
        }
        super.updateView(shown, param, code);
    }

    public final int handleAlert(ItemGroup event) {
        RecordEntry entry;
        // For kind 20, when the app is idle and its cache has a source entry, the entry's label is
        // shown with an OK button (command 0), the app is stopped and 0 is returned. Any other
        // event goes to the superclass.
        if (event.kind == 20 && MainScreenManager.getInstance().app.isIdle() && (entry = MainScreenManager.getInstance().app.cache.source) != null) {
            display.addMessage(entry.label, (byte) 2, new MenuItem2(LocalizedStrings.getInstance().get("CommandOk"), new Integer(0)), null);
            MainScreenManager.getInstance().app.stop();
            return 0;
        }
        return super.handleAlert(event);
    }

}
