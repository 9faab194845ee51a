/*
 * Runs the map screen. setMode takes the app's MapController and builds a MapView sized to the
 * canvas. It pins markers for favorites, result-list items and the two route endpoints, binds
 * digit keys, and builds the options menu, whose entries depend on isIdle(), map following, route
 * bounds and settings. handleCommand dispatches menu and key commands, and many end in
 * resetMapView, which reruns that same setup. updateStatus is polled to refresh the label, the
 * scale and the cycling weather display. isAccessible tears down listeners and key bindings and
 * stores the chosen route waypoint under value key 113. The static weatherFrameIndex and unit icon
 * cache are shared by every instance.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Registered as a navigation listener of the controller while isIdle() is true, so onSelect,
 * onShow and onHide arrive from there as well as from commands.
 */
public final class MapScreen extends MapActionMenu implements ScreenCallback {
    /**
     * When true, the next rebuildMenu also reinstalls the soft buttons and the menu item 120
     * itself, then clears the flag. resetMapView sets it again so a mode change refreshes the
     * buttons.
     */
    private boolean menuNeedsRebuild = true;
    /**
     * Set by commands that leave the screen on purpose (30, 300 while idle, the map-type commands,
     * requestExit). isAccessible stops a running controller only when this is still false.
     */
    private boolean exitRequested2 = false;
    /**
     * Panel created by setMapMode while isIdle() is true. It is unregistered when that state ends
     * and removed from the controller's listeners in isAccessible.
     */
    private TbtRulerScreen gpsWaitingPanel = null;
    public MapView mapView;
    /**
     * First wrapped line of the map labels text last pushed to item 1004. updateStatus compares
     * the raw labels text against it to decide whether to push again.
     */
    private String lastSmallFontText = null;
    /**
     * Holds the scale value from navState.getScale(), not a position. adjustScale searches
     * ScaleBar.scaleSteps for this value to find the current step.
     */
    private int scaleIndex;
    private MapController navState;
    private RouteDemoHandler menuHandler;
    /**
     * Loaded once when the class loads and used by addWeatherIcon when the weather data has no
     * codes.
     */
    private static Image noWeatherIcon = LogoCache.getInstance().loadImage("onMap/noWeather.png");
    /**
     * Unit icon and the unit system it was loaded for. updateWeatherLabel reloads the icon only
     * when the unit system changes.
     */
    private static Image unitIcon;
    private static int lastUnitType;
    /**
     * Which weather code updateWeatherLabel shows. updateStatus advances it modulo the code count
     * every 3 s, and being static it carries over between screens.
     */
    private static int weatherFrameIndex;
    /**
     * Time in ms of the last weather frame advance, used to throttle rotation to one step per 3000
     * ms.
     */
    private long lastWeatherCheckTime;
    private boolean weatherAvailable;
    /**
     * Waypoints of the current route page, taken from the app cache only when its items are a
     * MenuOption[]. It is null otherwise, and every route-selection method checks for null.
     */
    private MenuOption[] routeWaypoints = null;
    /**
     * Ranges from -1 to routeWaypoints.length. routeAt maps -1 to the start (lastParams) and
     * length to the destination (defaultParams).
     */
    private int selectedRouteIndex = -1;
    /**
     * Position selected when the screen opened. isAccessible saves the index only if the selection
     * moved away from it.
     */
    private UtmPosition selectedLocation = null;
    /**
     * Set by onShow while its "calculating" message is up. The next onSelect clears it and removes
     * item 2000.
     */
    private boolean routeCalcPending = false;
    /**
     * Set by onHide. The next updateStatus consumes it and returns true once, whatever else
     * changed.
     */
    public boolean closeRequested = false;

    /**
     * Only passes through to the parent. The real setup waits for setMode, because it needs the
     * app controller.
     */
    public MapScreen(MenuScreen screen, int id) {
        super(screen, id);
    }

    public final void setMode(MenuScreen screen, int id) {
        // The parent's setMode must run first. navState is fetched here and setupScreen
        // dereferences it throughout.
        super.setMode(screen, id);
        this.navState = MainScreenManager.getInstance().app;
        this.setupScreen(screen, this.navState.mapView);
    }

    /**
     * The order matters. mapView must exist before setMapMode writes its crosshair, and scaleIndex
     * must be read before addScaleLabel. The markers and key bindings must be in place before
     * rebuildMenu decides the menu key state.
     */
    private void setupScreen(MenuScreen screen, MapView2 view) {
        this.getDisplay().setScrollable(true);
        this.menuHandler = new RouteDemoHandler(screen);
        screen.setTitleLabel((String) null);
        if (this.navState.isIdle()) {
            this.getDisplay().setTitleBarFormat("title-high");
        }

        this.setMapTypeTitle(view.scaleType);
        // The height subtracts the menubar and adds 2 pixels; for example a 320-pixel canvas with
        // a 40-pixel menubar gives 320 - 40 + 2 = 282. The last flag is true only when navigation
        // is idle or following, and defaultFlag is 1.
        this.mapView = new MapView(1001, "map", true, view, MainScreenManager.getCanvas().getWidth(),
                MainScreenManager.getCanvas().getHeight() - MenuScreen.getMenubarHeight() + 2,
                (this.navState.isIdle() || view.following) && this.navState.settings.defaultFlag == 1);
        int mapFlag = 1;
        // In idle or following mode the view is centred on the controller's location and mapFlag
        // drops to 0. setMapMode(true) then enables following and hides the crosshair, while any
        // other case keeps the crosshair for free panning.
        if (this.navState.isIdle() || view.following) {
            view.panTo(this.navState.buildLocation());
            mapFlag = 0;
        }

        this.setMapMode(mapFlag == 0);
        screen.addDialog(this.mapView);
        this.scaleIndex = this.navState.getScale();
        this.addScaleLabel();
        this.addRouteMarkers();
        this.updateZoomButtons();
        this.initRouteSelection();
        this.rebuildMenu();
        Choice maneuver;
        // While idle the screen listens for maneuver changes, and an existing boundsMax maneuver
        // immediately becomes the view's target.
        if (this.navState.isIdle()) {
            this.navState.addNavigationListener(this);
            if ((maneuver = this.navState.boundsMax) != null) {
                this.mapView.view.setTarget(maneuver.location);
            }
        }

        // The weather label is shown on entry only when a reload is under way, altLabel is not
        // "-1" and quality is 1, the same settings isNearRouteStart checks.
        if (MainScreenManager.getInstance().app.reloading && !MainScreenManager.getInstance().app.settings.altLabel
                .equals("-1") && MainScreenManager.getInstance().app.settings.quality == 1) {
            this.updateWeatherLabel();
        }

        screen.paint((Graphics) null);
        // Runs after the paint so that ruler item 2005, created by setMapMode, already exists when
        // it gets focus.
        this.notifyListener();
    }

    /**
     * The scale bar (1009) and bottom-right label (1004) appear only while isIdle() is false and
     * are removed otherwise. adjustScale removes both first before calling this, so that they are
     * recreated with the new scale.
     */
    private void addScaleLabel() {
        if (!this.navState.isIdle()) {
            ScaleBar scaleBar = new ScaleBar(1009, this.scaleIndex, MenuScreen.getMenubarHeight() + 2);
            this.getDisplay().addAlert(scaleBar);
            TextStyle style = Platform.getTextStyle("small_font");
            TextUtils.getInstance();
            // Only the first wrapped line is kept, so labels text wider than the content width is
            // cut to what fits on one line of the small font.
            String label = TextUtils.wrapText(this.mapView.view.getLabelsText(), this.getDisplay().getContentWidth(), style.getFont())[0];
            this.getDisplay().addStyledLabel(1004, "absolute-bottom-right", "small_font", label, 2);
        } else {
            this.getDisplay().removeMenuItem(1009);
            this.getDisplay().removeMenuItem(1004);
        }

    }

    /**
     * mode true means follow the position, with no crosshair. mode false means free panning, with
     * a crosshair.
     */
    private void setMapMode(boolean mode) {
        this.mapView.crosshair = !mode;
        this.mapView.view.setFollowing(mode);
        if (this.navState.isIdle()) {
            // Each idle call assigns a fresh input screen and sets the title from the current
            // boundsMax maneuver. The non-idle branch unregisters the panel and clears item 2005
            // and the title.
            this.gpsWaitingPanel = this.getDisplay().createInputScreen();
            this.updateTitle(this.navState.boundsMax);
        } else {
            if (this.gpsWaitingPanel != null) {
                this.gpsWaitingPanel.unregister();
            }

            this.getDisplay().removeMenuItem(2005);
            this.getDisplay().setTitleLabel((String) null);
        }

    }

    /**
     * A null maneuver leaves the title as it is. Type 100 shows the localized "Arrival" instead of
     * the maneuver name, and a tilted 3D view switches to the 3D title template.
     */
    private void updateTitle(Choice maneuver) {
        if (maneuver != null) {
            String label = "map-screen-title";
            if (this.mapView.view.isTilted3d()) {
                label = "map-screen-3d-title";
            }

            if (maneuver.type != 100) {
                this.getDisplay().setTitle(label, maneuver.name, true);
            } else {
                this.getDisplay().setTitle(label, LocalizedStrings.getInstance().get("Arrival"), true);
            }
        }

    }

    /**
     * Only 300 (start, from lastParams) and 301 (destination, from defaultParams) place markers.
     * An existing item just has its position replaced; otherwise a PinMarkerItem of kind 5 or 6 is
     * added. Any other id skips to the listener step.
     */
    private void refreshRouteMarker(int i) {
        UtmPosition target;
        if (i == 300 && this.navState.lastParams != null && (target = this.navState.lastParams.location) != null) {
            MenuItem2 itemData;
            if ((itemData = this.getDisplay().getItemData(300)) != null) {
                itemData.value = target;
                this.getDisplay().setItemData(300, itemData);
            } else {
                this.getDisplay().addAlert(new PinMarkerItem(300, target, 5, 0));
            }
        } else {
            UtmPosition target1;
            if (i == 301 && this.navState.defaultParams != null && (target1 = this.navState.defaultParams.location) != null) {
                MenuItem2 itemData;
                if ((itemData = this.getDisplay().getItemData(301)) != null) {
                    itemData.value = target1;
                    this.getDisplay().setItemData(301, itemData);
                } else {
                    this.getDisplay().addAlert(new PinMarkerItem(301, target1, 6, 0));
                }
            }
        }

        // Registers the item with the map view so it is drawn. An item that is not Renderable
        // raises ClassCastException, which is ignored, and the item is then left unregistered.
        try {
            if (this.getDisplay().getItem(i) != null) {
                this.mapView.setListener((Renderable) this.getDisplay().getItem(i));
            }
        } catch (ClassCastException e) {
            ;
        }

    }

    /**
     * Every stored favorite becomes a kind-1 pin with the shared id -700. The code casts each
     * favorite's value to Contact to read its location.
     */
    private void addTripMarkers() {
        MenuItem2[] favorites;
        if ((favorites = StorageManager.getInstance().loadFavorites()) != null) {
            for (int i = 0; i < favorites.length; ++i) {
                PinMarkerItem marker = new PinMarkerItem(-700, ((Contact) favorites[i].value).location, 1, 0);
                this.getDisplay().addAlert(marker);
                this.mapView.setListener(marker);
            }
        }

    }

    /**
     * The selected entry comes from navState.mode. The pin kind is chosen from the selected entry:
     * 2 when its version is 14, otherwise 3. A selected PlaceEntry marked placeholder returns at
     * once, which also skips the endpoint refresh at the end.
     */
    private void addRouteMarkers() {
        this.addTripMarkers();
        ListCursor cursor;
        ClickableItem[] items;
        if ((cursor = this.navState.currentRequest) != null && (items = cursor.items) != null && items.length > 0) {
            byte selected = this.navState.mode;
            Contact selectedPlace;
            int markerType;
            if ((selectedPlace = (Contact) items[selected]).version == 14) {
                markerType = 2;
            } else {
                markerType = 3;
                if (((PlaceEntry) selectedPlace).placeholder) {
                    return;
                }
            }

            // Only the first 9 entries get pins, ids 701 to 709 and labels 1 to 9. For example i =
            // 2 gives id 703, label 3 and key code 51 ('3'). The selected entry is skipped here so
            // it can be drawn last with kind 4.
            for (int i = 0; i < items.length && i < 9; ++i) {
                if (i != selected) {
                    Contact other = (Contact) items[i];
                    PinMarkerItem marker = new PinMarkerItem(701 + i, other.location, markerType, i + 1);
                    this.getDisplay().addAlert(marker);
                    this.mapView.setListener(marker);
                    // Digit shortcuts are bound only while isIdle() is false and removed
                    // otherwise. A selected index of 9 or more gives an id past 709, for which
                    // menuIdForIndex returns 0.
                    int key = menuIdForIndex(701 + i);
                    if (!this.navState.isIdle()) {
                        this.getDisplay().addNumberItem(key, 701 + i);
                    } else {
                        this.getDisplay().removeScreenItem(key);
                    }
                }
            }

            PinMarkerItem marker = new PinMarkerItem(701 + selected, selectedPlace.location, 4, selected + 1);
            this.getDisplay().addAlert(marker);
            this.mapView.setListener(marker);
            int key = menuIdForIndex(701 + selected);
            if (!this.navState.isIdle()) {
                this.getDisplay().addNumberItem(key, 701 + selected);
            } else {
                this.getDisplay().removeScreenItem(key);
            }
        }

        this.refreshRouteMarker(300);
        this.refreshRouteMarker(301);
    }

    /**
     * Keys '7', '8' and '9' are bound to commands 707 to 709 on every call; for example i = 7
     * gives command 707 and key 48 + 7 = 55. Key '0' (command 700) is added only when idle or
     * following and randomSeed is not 0.
     */
    private void updateZoomButtons() {
        for (int i = 7; i <= 9; ++i) {
            int key = menuIdForIndex(700 + i);
            this.getDisplay().addNumberItem(key, 700 + i);
        }

        if ((this.navState.isIdle() || this.mapView.view.following) && this.navState.settings.randomSeed != 0) {
            int key = menuIdForIndex(700);
            this.getDisplay().addNumberItem(key, 700);
        }

    }

    // Maps commands 700..709 to the key codes of '0'..'9'.
    private static int menuIdForIndex(int i) {
        // Any value outside 700 to 709 gives 0, which callers pass on as the key.
        if (i >= 700 && i <= 709) {
            return 48 + (i - 700);
        } else {
            return 0;
        }
    }

    /**
     * Builds a fresh menu tree on every call. Most entry decisions re-read controller and view
     * state, so this is called again after any change that affects them.
     */
    private void rebuildMenu() {
        LocalizedStrings strings = LocalizedStrings.getInstance();
        int showScaleItem = 0;
        MapController nav = this.navState;
        if (this.mapView.view.scaleType == 0) {
            showScaleItem = 1;
        }

        MenuItem2 rootMenu = new MenuItem2();
        MenuItem2 navMenu = new MenuItem2(strings.get("NavMenu"), new Integer(17));
        // The navigation submenu exists only when idle or following. With randomSeed not 0 and
        // defaultFlag 1 it offers 34 (untilted perspective) or 35 (tilted), plus 15. With
        // defaultFlag not 1, randomSeed 1 gives 16 and 34, and any other non-zero seed gives 16
        // alone.
        if (this.navState.isIdle() || this.mapView.view.following) {
            if (this.navState.settings.randomSeed != 0) {
                if (this.navState.settings.defaultFlag == 1) {
                    if (this.mapView.view.isPerspective()) {
                        if (!this.mapView.view.isTilted3d()) {
                            navMenu.addChild(new MenuItem2(strings.get("T3DMap"), new Integer(34)));
                        } else {
                            navMenu.addChild(new MenuItem2(strings.get("HeadUp"), new Integer(35)));
                        }
                    }

                    navMenu.addChild(new MenuItem2(strings.get("NorthUp"), new Integer(15)));
                } else if (this.navState.settings.randomSeed == 1) {
                    navMenu.addChild(new MenuItem2(strings.get("HeadUp"), new Integer(16)));
                    navMenu.addChild(new MenuItem2(strings.get("T3DMap"), new Integer(34)));
                } else {
                    navMenu.addChild(new MenuItem2(strings.get("HeadUp"), new Integer(16)));
                }
            }

            if (this.navState.isIdle()) {
                navMenu.addChild(new MenuItem2(strings.get("ArrowNav"), new Integer(30)));
            }

            rootMenu.addChild(navMenu);
            rootMenu.addChild(new MenuItem2(strings.get("MSetVol"), new Integer(8)));
        }

        // The map-type submenu comes from the parent class. The traffic legend (commands 6001 to
        // 6004) is added on RTTI devices, and the scale item 500 only for scaleType 0.
        MenuItem2 mapTypeMenu = MapActionMenu.buildMapTypeMenu(this.navState.mapView.scaleType);
        if (DeviceVersion.isRtti()) {
            MenuItem2 legendMenu;
            (legendMenu = new MenuItem2(LocalizedStrings.getInstance().get("BRTTILegend"), new Integer(713))).addChild(new MenuItem2(LocalizedStrings.getInstance().get("BRTTILight"), new Integer(6001)));
            legendMenu.addChild(new MenuItem2(LocalizedStrings.getInstance().get("BRTTIMedium"), new Integer(6002)));
            legendMenu.addChild(new MenuItem2(LocalizedStrings.getInstance().get("BRTTIHeavy"), new Integer(6003)));
            legendMenu.addChild(new MenuItem2(LocalizedStrings.getInstance().get("BRTTIBlocked"), new Integer(6004)));
            mapTypeMenu.addChild(legendMenu);
        }

        if (showScaleItem != 0) {
            mapTypeMenu.addChild(new MenuItem2(LocalizedStrings.getInstance().get("BScale"), new Integer(500)));
        }

        rootMenu.addChild(mapTypeMenu);
        // Command 7 flips following. When following is off, the endpoint submenu is offered as
        // well, so the map centre can become a start or destination.
        if (this.navState.isNavigationDone()) {
            if (this.mapView.view.following) {
                rootMenu.addChild(new MenuItem2(LocalizedStrings.getInstance().get("MGPSCenterOff"), new Integer(7)));
            } else {
                rootMenu.addChild(this.buildRouteEndpointMenu());
                rootMenu.addChild(new MenuItem2(LocalizedStrings.getInstance().get("MGPSCenterOn"), new Integer(7)));
            }
        }

        if (this.navState.hasBounds()) {
            rootMenu.addChild(new MenuItem2(strings.get("TRoutNew"), new Integer(14)));
        }

        // While idle, a running controller offers stop (5) and otherwise pause (12). When not
        // idle, a finished navigation that still has bounds offers continue (6).
        if (this.navState.isIdle()) {
            if (nav.isRunning()) {
                rootMenu.addChild(new MenuItem2(strings.get("StopNav"), new Integer(5)));
            } else {
                rootMenu.addChild(new MenuItem2(strings.get("NavPaus"), new Integer(12)));
            }
        } else if (this.navState.hasBounds() && this.navState.isNavigationDone()) {
            rootMenu.addChild(new MenuItem2(strings.get("NavCont"), new Integer(6)));
        }

        // Offered only on devices with light toggle support. The label depends on whether zoomStep
        // is 20, and command 13 toggles the step.
        if ((this.navState.hasBounds() && !this.navState.isNavigationDone() || this.mapView.view.following) && DeviceVersion
                .getToggleLightSupport() == 1) {
            if (this.navState.settings.zoomStep == 20) {
                rootMenu.addChild(new MenuItem2(strings.get("IncreaseLights"), new Integer(13)));
            } else {
                rootMenu.addChild(new MenuItem2(strings.get("DecreaseLights"), new Integer(13)));
            }
        }

        if (!MainScreenManager.getInstance().app.settings.altLabel.equals("-1") && !nav.isIdle()) {
            rootMenu.addChild(buildWeatherMenu());
        }

        rootMenu.addChild(new MenuItem2(strings.get("THlp"), new Integer(302)));
        rootMenu.addChild(new MenuItem2(strings.get("MMain"), new Integer(301)));
        if (Log.getLevel() > 0) {
            rootMenu.addChild(new MenuItem2("Jitter Driver", new Integer(32)));
        }

        // On the first pass, or after resetMapView, the menu 120 is created or updated and the
        // soft buttons are reinstalled. They depend on state 1103 and on whether isIdle() is true.
        // Later passes only swap the option menu content.
        if (this.menuNeedsRebuild) {
            if (this.getDisplay().getItem(120) == null) {
                this.getDisplay().showOrUpdateMenu(120, strings.get("BMenu"), rootMenu);
            } else {
                this.getDisplay().showOptionMenu(120, rootMenu);
            }

            if (this.state == 1103) {
                if (this.navState.isIdle()) {
                    this.getDisplay().addSecondaryButton(30, strings.get("Arrows"));
                } else {
                    this.getDisplay().addSecondaryButton(11, strings.get("BBack"));
                    if (this.getDisplay().isOptionsMenuOpen()) {
                        this.getDisplay().showItem(11);
                    }
                }
            } else if (this.navState.isIdle()) {
                this.getDisplay().addSecondaryButton(30, strings.get("Arrows"));
            } else {
                this.getDisplay().addSecondaryButton(300, strings.get("BBack"));
            }

            if (showScaleItem != 0) {
                this.getDisplay().addBackButton(500, "app/magnify.png");
            }

            this.menuNeedsRebuild = false;
        } else {
            this.getDisplay().showOptionMenu(120, rootMenu);
        }

        // While running, keys '1', '3' and '2' (key codes 49, 51 and 50) map to commands 20, 21
        // and 22.
        if (nav.isRunning()) {
            this.getDisplay().addNumberItem(49, 20);
            this.getDisplay().addNumberItem(51, 21);
            this.getDisplay().addNumberItem(50, 22);
        }

        // Key '5' (53) maps to command 23 while idle, with routeType 2, when not running. It is
        // removed while running. In other cases setTrafficButton(false) decides.
        if (nav.isIdle() && nav.settings.routeType == 2 && !nav.isRunning()) {
            this.setTrafficButton(true);
        } else if (nav.isRunning()) {
            this.getDisplay().removeScreenItem(53);
        } else {
            this.setTrafficButton(false);
        }

        new MenuItem2();
        // Submenu 127 always holds the endpoint menu. Only the menu key binding is switched, on
        // when idle or following and off otherwise.
        MenuItem2 centerMenu = this.buildRouteEndpointMenu();
        this.getDisplay().showSubMenu(127, "", centerMenu);
        if (this.navState.isIdle() || this.mapView.view.following) {
            this.getDisplay().setMenuKey(127);
        } else {
            this.getDisplay().clearMenuKey(127);
        }

    }

    /**
     * true binds '5' to command 23. false removes the binding and rebinds '5' to 705 when an item
     * 705 exists.
     */
    private void setTrafficButton(boolean flag) {
        if (flag) {
            this.getDisplay().addNumberItem(53, 23);
        } else {
            this.getDisplay().removeScreenItem(53);
            MenuItem2 trafficItem;
            if ((trafficItem = this.getDisplay().getItemData(705)) != null) {
                this.getDisplay().addNumberItem(53, 705);
            }
        }

    }

    /**
     * Kind 3 marks the map for redraw, and kind 24 re-evaluates the weather display. Kind 4
     * handles a new route page. Kind 20 rebuilds the menu when there are bounds and reports any
     * cache source message. Every case except the handled route page ends in the parent's handler.
     */
    public final int handleAlert(ItemGroup cmd) {
        if (cmd.kind == 3) {
            this.mapView.markDirty();
        } else if (cmd.kind == 24) {
            this.weatherAvailable = this.isNearRouteStart();
            if (this.weatherAvailable) {
                this.updateWeatherLabel();
            }
        } else if (cmd.kind == 4) {
            if (!this.navState.isIdle()) {
                this.loadRouteWaypoints();
                if (this.routeWaypoints != null) {
                    // Cache mode 2 (set when paging forward) starts at the first waypoint, and
                    // mode 3 (paging back) at the last. Moving the app there and rebinding '*'
                    // (42) and '#' (35) to 711 and 712 lets the user keep stepping. -20000 is
                    // returned without calling the parent.
                    if (this.navState.cache.mode == 2) {
                        this.selectedRouteIndex = 0;
                    } else if (this.navState.cache.mode == 3) {
                        this.selectedRouteIndex = this.routeWaypoints.length - 1;
                    }

                    UtmPosition position;
                    if ((position = this.routeAt(this.selectedRouteIndex)) != null) {
                        MainScreenManager.getInstance().app.setLocation(position);
                    }

                    this.getDisplay().addNumberItem(42, 711);
                    this.getDisplay().addNumberItem(35, 712);
                    return -20000;
                }
            }
        } else if (cmd.kind == 20) {
            if (this.navState.hasBounds()) {
                this.rebuildMenu();
            }

            RecordEntry source;
            // With a source record present, an idle controller is stopped and the screen is hidden
            // before the record's label is shown with an OK button (command 0).
            if ((source = MainScreenManager.getInstance().app.cache.source) != null) {
                if (MainScreenManager.getInstance().app.isIdle()) {
                    MainScreenManager.getInstance().app.stop();
                    this.onHide();
                }

                this.getDisplay().addMessage(source.label, (byte) 2, new MenuItem2(LocalizedStrings.getInstance().get("CommandOk"), new Integer(0)), (MenuItem2) null);
            }
        }

        return super.handleAlert(cmd);
    }

    /**
     * Only with quality 1. It sets the reloading flag before the request, which keeps updateStatus
     * from issuing another one while it is set.
     */
    private void refreshLocationIfNeeded() {
        if (MainScreenManager.getInstance().app.settings.quality == 1) {
            MainScreenManager.getInstance().app.markReloading();
            this.startLocationTracking();
        }

    }

    /**
     * Stores the map centre as the app's currentLocation, which isNearRouteStart then compares
     * against. It clears the weather data and sends a placeholder PlaceEntry at that centre with
     * attribute label "1000" through the session.
     */
    private void startLocationTracking() {
        UtmPosition position = new UtmPosition(((MapView2) this.mapView.view).getCenter());
        MainScreenManager.getInstance().app.currentLocation = position;
        MainScreenManager.getInstance().app.scheme.reset();
        PlaceEntry placeEntry;
        (placeEntry = new PlaceEntry()).location = position;
        placeEntry.setAttributeLabel("1000");
        placeEntry.markPlaceholder();
        MainScreenManager.getInstance().app.sendCommandWithSession(placeEntry);
    }

    public final int handleCommand(int command, int arg1, int arg2) {
        int result = 0;
        // enabled is 1 when following or when the route has bounds. It gates the digit and zoom
        // shortcuts, and while it is 0 the pin commands 701 to 709 instead focus a pin.
        int enabled = !this.mapView.view.following && !this.navState.hasBounds() ? 0 : 1;
        // The label is read from currentRequest.items[command - 701], so command 703 shows the
        // third entry. The marker is removed and added again, becomes the selected layer and has
        // its label shown for 5 s. 0 is returned even when the pin has no data.
        if (command >= 701 && command <= 709 && enabled == 0) {
            MenuItem2 itemData;
            if ((itemData = this.getDisplay().getItemData(command)) != null) {
                PinMarkerItem marker = (PinMarkerItem) this.getDisplay().getItem(command);
                this.mapView.view.panTo((UtmPosition) itemData.value);
                this.mapView.view.setFollowing(false);
                String label = this.navState.currentRequest.items[command - 701].getLabel();
                this.getDisplay().removeMenuItem(2000);
                this.getDisplay().removeMenuItem(command);
                this.getDisplay().addAlert(marker);
                this.mapView.setSelectedLayerId(command);
                this.getDisplay().addTimedMessage(label, System.currentTimeMillis() + 5000L);
            }

            return 0;
        } else {
            switch (command) {
                case 5:
                    this.navState.stop();
                    this.onHide();
                    this.mapView.view.setTarget((UtmPosition) null);
                    break;
                case 6: {
                    this.navState.resume();
                    this.returnToMap(false);
                    return this.state;
                }
                case 7:
                    // Nothing happens unless TBT registration passes. Without GPS status 2 and
                    // when not following, the GPS prompts run instead. Otherwise
                    // returnToMap(following) flips the mode, because resetMapView(true) turns
                    // following off.
                    if (RouteValidator.checkTbtRegistration(this.getDisplay())) {
                        if (this.navState.getGpsStatus() != 2 && !this.mapView.view.following) {
                            this.checkGpsBeforeCenter();
                        } else {
                            this.returnToMap(this.mapView.view.following);
                        }
                    }
                    break;
                case 8:
                    result = this.menuHandler.playAudio();
                    break;
                case 9:
                    // Fetching weather first switches quality on (rebuilding the menu so its
                    // toggle label matches) and then requests data for the map centre.
                    if (MainScreenManager.getInstance().app.settings.quality == 0) {
                        MainScreenManager.getInstance().app.settings.quality = 1;
                        this.rebuildMenu();
                    }
                    this.startLocationTracking();
                    break;
                case 10: {
                    // 1 - quality toggles 1 to 0 and 0 to 1. Turning it off also removes the
                    // weather item 1006.
                    int toggled =  1 - MainScreenManager.getInstance().app.settings.quality;
                    MainScreenManager.getInstance().app.settings.quality = toggled;
                    this.rebuildMenu();
                    if (toggled == 0) {
                        this.getDisplay().removeMenuItem(1006);
                    }
                    break;
                }
                case 11:
                    return 101;
                case 12:
                    this.navState.pauseNavigation();
                    this.onHide();
                    this.mapView.view.setTarget((UtmPosition) null);
                    break;
                case 13:
                    this.navState.settings.toggleStep();
                    this.getDisplay().refreshIfDue(true);
                    this.rebuildMenu();
                    break;
                case 14:
                    return this.menuHandler.restartRoute();
                case 15:
                    // Commands 15, 16, 34 and 35 set defaultFlag and the 3D use, then
                    // resetMapView(false), which also turns following on.
                    this.navState.settings.defaultFlag = 0;
                    this.mapView.view.setUse3d(false);
                    result = this.resetMapView(false);
                    break;
                case 16:
                    this.navState.settings.defaultFlag = 1;
                    this.mapView.view.setUse3d(false);
                    result = this.resetMapView(false);
                    break;
                case 20:
                    result = this.menuHandler.onBrake();
                    break;
                case 21:
                    result = this.menuHandler.onAccel();
                    break;
                case 22:
                    return this.menuHandler.onStop();
                case 23:
                    if (this.navState.hasBounds()) {
                        return this.menuHandler.onSpeedCheck(this);
                    }

                    return 0;
                case 30:
                    this.exitRequested2 = true;
                    return 111;
                case 31: {
                    // Flips the controller view's following, then rebuilds through returnToMap
                    // with the negated value of this view's flag. lastUpdate is cleared to 0
                    // before checkTimeout runs.
                    this.navState.mapView.setFollowing(!this.mapView.view.following);
                    this.returnToMap(!this.mapView.view.following);
                    this.navState.lastUpdate = 0L;
                    this.navState.checkTimeout();
                    break;
                }
                case 32:
                    MainScreenManager.getInstance().app.setMapCursor(-1000, -1000);
                    break;
                case 33:
                    return 122;
                case 34:
                    this.navState.settings.defaultFlag = 1;
                    this.mapView.view.setUse3d(true);
                    result = this.resetMapView(false);
                    break;
                case 35:
                    this.mapView.view.setUse3d(false);
                    result = this.resetMapView(false);
                    break;
                case 300:
                    if (this.navState.isIdle()) {
                        this.exitRequested2 = true;
                    }

                    // Leaving with 300 while idle counts as a requested exit, so isAccessible does
                    // not stop the controller.
                    result = super.handleCommand(command, arg1, arg2);
                    break;
                case 500:
                    if (this.navState.mapView.scaleType == 0) {
                        ScaleDialog scaleDialog = new ScaleDialog(1003, MainScreenManager.getInstance().app.getScale(), this.getDisplay());
                        this.getDisplay().addAlert(scaleDialog);
                        return -1000;
                    }
                    break;
                // Key '0' cycles the view through the same handlers as the menu. defaultFlag 1
                // with an untilted perspective view goes to 34, defaultFlag 1 otherwise to 15, and
                // defaultFlag 0 to 16.
                case 700:
                    if (enabled != 0) {
                        if (this.navState.settings.defaultFlag == 1) {
                            if (this.mapView.view.isPerspective() && !this.mapView.view.isTilted3d()) {
                                return this.handleCommand(34, arg1, arg2);
                            }

                            return this.handleCommand(15, arg1, arg2);
                        }

                        return this.handleCommand(16, arg1, arg2);
                    }
                    break;
                // '7' and '9' change zoom only on scaleType 0 maps while enabled is 1.
                case 707:
                case 709:
                    if (this.mapView.view.scaleType == 0 && enabled != 0) {
                        this.adjustScale(command);
                    }
                    break;
                // '8' turns the current map type into a map-type command. 0 gives 5043, 2 gives
                // 5042, 3 gives 5050 with raster support or 5041 without, and 1 gives 5041. Those
                // commands are dispatched recursively.
                case 708:
                    if (enabled != 0) {
                        int mapType;
                        if ((mapType = this.navState.mapView.scaleType) == 0) {
                            return this.handleCommand(5043, arg1, arg2);
                        }

                        if (mapType == 2) {
                            return this.handleCommand(5042, arg1, arg2);
                        }

                        if (mapType == 3) {
                            if (DeviceVersion.getRasterSupport() == 1) {
                                return this.handleCommand(5050, arg1, arg2);
                            }

                            return this.handleCommand(5041, arg1, arg2);
                        }

                        if (mapType == 1) {
                            return this.handleCommand(5041, arg1, arg2);
                        }
                    }
                    break;
                case 711:
                case 712:
                    this.moveRouteSelection(command);
                    break;
                // The parent stores the map centre as start (5000) or destination (5001). The
                // matching endpoint pin is then moved.
                case 5000: {
                    int superResult = super.handleCommand(command, arg1, arg2);
                    this.refreshRouteMarker(300);
                    result = superResult;
                    break;
                }
                case 5001: {
                    int superResult = super.handleCommand(command, arg1, arg2);
                    this.refreshRouteMarker(301);
                    result = superResult;
                    break;
                }
                case 5041:
                case 5042:
                case 5043:
                case 5050:
                    // The map-type commands mark the exit and fall through to the parent. The
                    // default case also falls into -1001, which by itself skips the parent.
                    this.exitRequested2 = true;
                default:
                    result = super.handleCommand(command, arg1, arg2);
                case -1001:
                    break;
            }

            return result;
        }
    }

    /**
     * Valid waypoint indices return that waypoint. The index one past the end returns the
     * destination and -1 the start, each only when set. Any other index, or no waypoints, gives
     * null.
     */
    private UtmPosition routeAt(int i) {
        if (this.routeWaypoints != null) {
            if (i >= 0 && i < this.routeWaypoints.length) {
                return this.routeWaypoints[i].value;
            }

            if (i == this.routeWaypoints.length) {
                Contact params;
                if ((params = MainScreenManager.getInstance().app.defaultParams) != null) {
                    return params.location;
                }
            } else {
                Contact lastParams;
                if (i == -1 && (lastParams = MainScreenManager.getInstance().app.lastParams) != null) {
                    return lastParams.location;
                }
            }
        }

        return null;
    }

    private int returnToMap(boolean flag) {
        return this.resetMapView(flag);
    }

    /**
     * flag true turns following off and shows the crosshair. flag false does the opposite. Either
     * way the label, markers, key bindings and full menu are rebuilt. addRouteMarkers refreshes
     * the endpoints again unless it returns early. Always returns 0.
     */
    private int resetMapView(boolean flag) {
        this.setMapMode(!flag);
        this.addScaleLabel();
        this.menuNeedsRebuild = true;
        this.mapView.updateView(MainScreenManager.getCanvas().getWidth(), MainScreenManager.getCanvas().getHeight() - MenuScreen.getMenubarHeight() + 2, !flag);
        this.refreshRouteMarker(300);
        this.refreshRouteMarker(301);
        this.addRouteMarkers();
        this.updateZoomButtons();
        this.rebuildMenu();
        return 0;
    }

    public final String toString() {
        return "MapScreenManager";
    }

    /**
     * Shared by the main menu and submenu 127. It offers commands 5044, 5000 and 5001, adds 5045
     * only when altLabel is not "-1", and ends with the parent's favorite item.
     */
    public final MenuItem2 buildRouteEndpointMenu() {
        MenuItem2 menu;
        (menu = new MenuItem2(LocalizedStrings.getInstance().get("CenterMap"))).addChild(new MenuItem2(LocalizedStrings.getInstance().get("Nav"), new Integer(5044)));
        menu.addChild(new MenuItem2((new StringBuffer()).append(LocalizedStrings.getInstance().get("SelectAs")).append(LocalizedStrings.getInstance().get("Src")).toString(), new Integer(5000)));
        menu.addChild(new MenuItem2((new StringBuffer()).append(LocalizedStrings.getInstance().get("SelectAs")).append(LocalizedStrings.getInstance().get("Dst")).toString(), new Integer(5001)));
        if (!MainScreenManager.getInstance().app.settings.altLabel.equals("-1")) {
            menu.addChild(new MenuItem2(LocalizedStrings.getInstance().get("TRouteWthFromMap"), new Integer(5045)));
        }

        menu.addChild(buildFavoriteItem());
        return menu;
    }

    /**
     * Command 9 fetches weather, and command 10's label reflects whether quality is 1.
     */
    private static MenuItem2 buildWeatherMenu() {
        MenuItem2 menu;
        (menu = new MenuItem2(LocalizedStrings.getInstance().get("MWea"))).addChild(new MenuItem2(LocalizedStrings.getInstance().get("MWeaGet"), new Integer(9)));
        if (MainScreenManager.getInstance().app.settings.quality == 1) {
            menu.addChild(new MenuItem2(LocalizedStrings.getInstance().get("FHideWeather"), new Integer(10)));
        } else {
            menu.addChild(new MenuItem2(LocalizedStrings.getInstance().get("FShowWeather"), new Integer(10)));
        }

        return menu;
    }

    /**
     * Returns a new Contact at the map centre, so the result is never null. i 0 and 1 set the
     * destination and start types. State 1100 or i 4 set the favorite type first, so with state
     * 1100 and i 0 the destination type is set last and wins.
     */
    public final Contact currentPlace(int i) {
        Contact place;
        (place = new Contact()).location = ((MapView2) this.mapView.view).getCenter();
        if (this.state == 1100 || i == 4) {
            place.setType("FavoritFromMap");
        }

        if (i == 0) {
            place.setType("TRouteDstFromMap");
        }

        if (i == 1) {
            place.setType("TRouteSrcFromMap");
        }

        return place;
    }

    /**
     * Returns true when the parent, the label, the weather or a pending close asks for a redraw.
     * Any Throwable is printed and reported as false, so one failing tick does not stop the
     * polling.
     */
    public final boolean updateStatus() {
        try {
            boolean labelChanged = false;
            boolean weatherChanged = false;
            if (this.navState.isIdle() || this.mapView.view.following) {
                this.getDisplay().refreshIfDue(false);
            }

            if (!this.navState.isIdle() && !this.mapView.view.getLabelsText().equals(this.lastSmallFontText)) {
                TextStyle style = Platform.getTextStyle("small_font");
                TextUtils.getInstance();
                this.lastSmallFontText = TextUtils.wrapText(this.mapView.view.getLabelsText(), this.getDisplay().getContentWidth(), style.getFont())[0];
                // A wrapped line of one character or less is stored for comparison but not shown.
                if (this.lastSmallFontText != null && this.lastSmallFontText.length() > 1) {
                    this.getDisplay().setItemData(1004, new MenuItem2(this.lastSmallFontText));
                    labelChanged = true;
                }
            }

            // Compares the scale value each tick and pushes it to scale bar 1009 only when it
            // changed.
            if (this.scaleIndex != this.navState.getScale()) {
                this.scaleIndex = this.navState.getScale();
                this.getDisplay().setItemData(1009, new MenuItem2("", new Integer(this.scaleIndex)));
            }

            if (!this.navState.isIdle()) {
                if (this.gpsWaitingPanel != null) {
                    this.gpsWaitingPanel.unregister();
                }

                this.getDisplay().removeMenuItem(2005);
            }

            // While a reload is under way, a centre too far from the weather location removes the
            // weather item. Otherwise the display advances at most every 3000 ms. With codeCount 3
            // the frame goes 0, 1, 2, 0.
            boolean weatherNow = this.isNearRouteStart();
            this.weatherAvailable = weatherNow;
            if (MainScreenManager.getInstance().app.reloading) {
                if (!weatherNow) {
                    this.getDisplay().removeMenuItem(1006);
                } else if (weatherNow && System.currentTimeMillis() - this.lastWeatherCheckTime > 3000L) {
                    this.lastWeatherCheckTime = System.currentTimeMillis();
                    int codeCount;
                    if ((codeCount = MainScreenManager.getInstance().app.scheme.codeCount) > 0) {
                        weatherFrameIndex = (weatherFrameIndex + 1) % codeCount;
                    }

                    weatherChanged = true;
                    this.updateWeatherLabel();
                }
            }

            // Once no reload is pending and scrolling has stopped, weather is requested again for
            // the new centre when quality is 1.
            if (!MainScreenManager.getInstance().app.reloading && !this.navState.mapView.scrolling) {
                this.refreshLocationIfNeeded();
            }

            boolean superResult = super.updateStatus();
            if (this.closeRequested) {
                this.closeRequested = false;
                return true;
            }

            if (!superResult && !labelChanged && !weatherChanged) {
                return false;
            } else {
                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    // True when weather is shown, loaded, and the map center lies within 100 km of the weather location.
    private boolean isNearRouteStart() {
        boolean loaded = MainScreenManager.getInstance().app.scheme.loaded;
        UtmPosition center = ((MapView2) this.mapView.view).getCenter();
        UtmPosition weatherLocation = MainScreenManager.getInstance().app.currentLocation;
        // Positions with different hemisphere bits never count as near, whatever their distance.
        return !MainScreenManager.getInstance().app.settings.altLabel
                .equals("-1") && MainScreenManager.getInstance().app.settings.quality == 1 && loaded && center
                .getHemisphereBit() == weatherLocation.getHemisphereBit() && center
                .distanceTo(weatherLocation) <= 100000.0D;
    }

    /**
     * Sets the parent's targetName to "<map type>-<help>" and its targetId. A type outside 0 to 3
     * leaves both unchanged.
     */
    private void setMapTypeTitle(int type) {
        switch (type) {
            case 0:
                this.targetName =
                        (new StringBuffer()).append(LocalizedStrings.getInstance().get("TMapVector")).append("-")
                                .append(LocalizedStrings.getInstance().get("THlp")).toString();
                this.targetId = 6;
                return;
            case 1:
                this.targetName =
                        (new StringBuffer()).append(LocalizedStrings.getInstance().get("TMapRaster")).append("-")
                                .append(LocalizedStrings.getInstance().get("THlp")).toString();
                this.targetId = 46;
                break;
            case 2:
                this.targetName =
                        (new StringBuffer()).append(LocalizedStrings.getInstance().get("TMapAerial")).append("-")
                                .append(LocalizedStrings.getInstance().get("THlp")).toString();
                this.targetId = 4;
                return;
            case 3:
                this.targetName =
                        (new StringBuffer()).append(LocalizedStrings.getInstance().get("TMapHybrid")).append("-")
                                .append(LocalizedStrings.getInstance().get("THlp")).toString();
                this.targetId = 45;
            default:
        }
    }

    /**
     * Marks the exit as intended, so isAccessible leaves a running controller alone.
     */
    public final boolean requestExit() {
        this.exitRequested2 = true;
        return true;
    }

    /**
     * Tears down the screen. It locks the display, clears and refreshes the tiles, and for
     * non-vector maps refreshes again when the default rotation quality is 0. It removes both
     * listeners and the bindings for keys '0' to '9', '*' and '#'.
     */
    public final boolean isAccessible(MapController controller) {
        this.getDisplay().setLocked(true);
        this.mapView.view.clearTiles();
        this.mapView.view.refresh();
        if (this.mapView.view.scaleType != 0) {
            if (DeviceVersion.getDefaultRotationQuality() == 0) {
                this.mapView.view.refresh();
            }

        }

        if (!this.exitRequested2 && controller.isRunning()) {
            controller.stop();
        }

        if (this.gpsWaitingPanel != null) {
            this.navState.removeNavigationListener(this.gpsWaitingPanel);
        }

        this.getDisplay().setBorderFrames((Image[]) null);
        this.navState.removeNavigationListener(this);

        for (int i = 48; i <= 57; ++i) {
            this.getDisplay().removeScreenItem(i);
        }

        this.getDisplay().removeScreenItem(42);
        this.getDisplay().removeScreenItem(35);
        UtmPosition position;
        // The index is clamped before saving: -1 becomes 0 and length becomes length - 1. It is
        // stored under value key 113 only when its position differs from the one selected on
        // entry.
        if (this.routeWaypoints != null) {
            if (this.selectedRouteIndex < 0) {
                this.selectedRouteIndex = 0;
            } else if (this.selectedRouteIndex >= this.routeWaypoints.length) {
                this.selectedRouteIndex = this.routeWaypoints.length - 1;
            }

            if ((position = this.routeAt(this.selectedRouteIndex)) != null && !position.equals(this.selectedLocation)) {
                this.navState.setValue(113, new Integer(this.selectedRouteIndex));
            }
        }

        MainScreenManager.getInstance().requestGc();
        return super.isAccessible(controller);
    }

    /**
     * An empty categoryList offers GPS setup, with yes sending command 33. GPS status 1 gives a
     * message whose OK sends 31, which toggles following. Any other status gives a message with no
     * follow-up command (0).
     */
    private void checkGpsBeforeCenter() {
        if (!this.navState.settings.categoryList.equals("")) {
            if (this.navState.getGpsStatus() == 1) {
                this.getDisplay().addMessage(LocalizedStrings.getInstance().get("WGPSForMapCenter"), (byte) 2, new MenuItem2(LocalizedStrings.getInstance().get("BOk"), new Integer(31)), null);
                return;
            }

            this.getDisplay().addMessage(LocalizedStrings.getInstance().get("CheckGPS"), (byte) 2, new MenuItem2(LocalizedStrings.getInstance().get("BOk"), new Integer(0)), null);
            return;
        }

        this.getDisplay().addMessage(LocalizedStrings.getInstance().get("SetGPS"), (byte) 2, new MenuItem2(LocalizedStrings.getInstance().get("BYes"), new Integer(33)), new MenuItem2(LocalizedStrings.getInstance().get("BNo"), new Integer(0)));
    }

    /**
     * The polling interval is the view's moveDelay.
     */
    public final int getRefreshInterval() {
        return this.mapView.view.moveDelay;
    }

    public final void onAction(int key, int arg1, int arg2) {
    }

    /**
     * Any exception is swallowed, so a listener call never breaks navigation.
     */
    public final void onSelect(Choice from, Choice to) {
        try {
            if (this.routeCalcPending) {
                this.routeCalcPending = false;
                this.getDisplay().removeMenuItem(2000);
            }

            if (to != null) {
                this.mapView.view.setTarget(to.location);
            }

            if (this.navState.isIdle()) {
                this.updateTitle(to);
            }

        } catch (Exception e) {
            ;
        }
    }

    /**
     * Moves item 300 to the last start location, marks a calculation as pending and shows the
     * "calculating" message for 5 s until the next onSelect.
     */
    public final void onShow() {
        this.getDisplay().setItemData(300, new MenuItem2(this.navState.lastParams.location));
        this.routeCalcPending = true;
        this.getDisplay().addTimedMessage(LocalizedStrings.getInstance().get("CalcNewRoute"), System.currentTimeMillis() + 5000L);
    }

    /**
     * Returns to free panning in 2D with the crosshair. closeRequested makes the next updateStatus
     * report a change.
     */
    public final void onHide() {
        this.mapView.view.setUse3d(false);
        this.resetMapView(true);
        this.mapView.view.refreshSelection();
        this.closeRequested = true;
    }

    public final void commandAction(Command command, Displayable displayable) {
        super.commandAction(command, displayable);
        // After the parent saves a place, its saved flag is cleared and a favorite pin (id -700,
        // kind 1) is dropped at the map centre, matching addTripMarkers.
        if (super.saved) {
            super.saved = false;
            Contact place;
            if ((place = this.currentPlace(2)) != null) {
                PinMarkerItem marker = new PinMarkerItem(-700, place.location, 1, 0);
                this.getDisplay().addAlert(marker);
                this.mapView.setListener(marker);
            }
        }

    }

    /**
     * Shows the weather icon when codes exist and otherwise the class-level fallback. Nothing is
     * shown when neither image exists. zOrder 6 is set on the added item 1006.
     */
    private void addWeatherIcon() {
        Image image = null;
        WeatherInfo weather;
        if ((weather = MainScreenManager.getInstance().app.scheme).hasCodes()) {
            image = weather.icon;
        } else if (noWeatherIcon != null) {
            image = noWeatherIcon;
        }

        if (image != null) {
            this.getDisplay().addImageItem(1006, image, "weather_icon", "top-right");
            this.getDisplay().getItem(1006).zOrder = 6;
        }

    }

    /**
     * Both helpers fill item 1006, one with a text and an integer (used for wind speed and
     * direction), the other with two texts (used for temperature and unit).
     */
    private void setTopLabel(String text, int value) {
        this.getDisplay().addWeatherIcon(1006, text, value);
    }

    private void setTopLabelText(String text, String text2) {
        this.getDisplay().addWeatherIcon(1006, text, text2);
    }

    /**
     * Does nothing while isIdle() is true. The old item 1006 is removed before a new one is added,
     * so the weather view never stacks.
     */
    private void updateWeatherLabel() {
        if (this.navState.isIdle()) {
            return;
        }

        if (unitIcon == null || MainScreenManager.getInstance().app.settings.unitSystem != lastUnitType) {
            lastUnitType = MainScreenManager.getInstance().app.settings.unitSystem;
            if (lastUnitType == 0) {
                unitIcon = LogoCache.getInstance().loadImage("onMap/kph.png");
            } else {
                unitIcon = LogoCache.getInstance().loadImage("onMap/mph.png");
            }
        }

        WeatherInfo weather = MainScreenManager.getInstance().app.scheme;
        this.getDisplay().removeMenuItem(1006);
        if (weather.hasCodes()) {
            // The current frame's code picks the display: 11 the icon, 12 wind speed with
            // direction, 13 signed temperature with its unit. Any other code leaves item 1006
            // removed.
            switch (weather.valueAt(weatherFrameIndex)) {
            case 11:
                this.addWeatherIcon();
                break;
            case 12:
                this.setTopLabel(weather.getSpeedText(), weather.windDirection);
                break;
            case 13:
                this.setTopLabelText((new StringBuffer()).append(weather.sign()).append(weather.getAbsTemperature()).toString(), WeatherInfo.getUnit(false));
            }
        } else {
            this.addWeatherIcon();
        }

    }

    /**
     * When a route page is loaded, '*' and '#' are bound to 711 and 712. A MenuOption saved under
     * key 113, stored directly or as a TextItem's value, is matched by identity to restore the
     * selection and its position.
     */
    private void initRouteSelection() {
        this.loadRouteWaypoints();
        if (this.routeWaypoints != null) {
            this.getDisplay().addNumberItem(42, 711);
            this.getDisplay().addNumberItem(35, 712);
            Object o = this.navState.getValue(113);
            MenuOption savedOption = null;
            if (o != null && o instanceof MenuOption) {
                savedOption = (MenuOption) o;
            }

            if (savedOption == null && o != null && o instanceof TextItem && ((Component) o).getValue() != null && ((Component) o)
                    .getValue() instanceof MenuOption) {
                savedOption = (MenuOption) ((TextItem) o).value;
            }

            if (savedOption != null) {
                for (int i = 0; i < this.routeWaypoints.length; ++i) {
                    if (savedOption == this.routeWaypoints[i]) {
                        this.selectedRouteIndex = i;
                        this.selectedLocation = this.routeAt(this.selectedRouteIndex);
                        break;
                    }
                }
            }

            this.getDisplay().addTimedMessage(LocalizedStrings.getInstance().get("MsgMoveWithStartAndPound"), System.currentTimeMillis() + 5000L);
        }

    }

    /**
     * currentIndex is the position of scaleIndex in scaleSteps. 709 moves to the previous step and
     * 707 to the next, within bounds. If the value is not found (-1), 709 does nothing and 707
     * jumps to scaleSteps[0].
     */
    private void adjustScale(int command) {
        int currentIndex = -1;

        for (int i = 0; i < ScaleBar.scaleSteps.length; ++i) {
            if (this.scaleIndex == ScaleBar.scaleSteps[i]) {
                currentIndex = i;
                break;
            }
        }

        boolean changed = false;
        if (command == 709 && currentIndex > 0) {
            MainScreenManager.getInstance().app.mapView.setZoomLevel(ScaleBar.scaleSteps[currentIndex - 1], 0);
            changed = true;
        } else if (command == 707 && currentIndex < ScaleBar.scaleSteps.length - 1) {
            MainScreenManager.getInstance().app.mapView.setZoomLevel(ScaleBar.scaleSteps[currentIndex + 1], 0);
            changed = true;
        }

        // The scale value is re-read from the controller, and the old bar and label are removed
        // before addScaleLabel adds them again.
        if (changed) {
            this.scaleIndex = this.navState.getScale();
            this.getDisplay().removeMenuItem(1009);
            this.getDisplay().removeMenuItem(1004);
            this.addScaleLabel();
        }

    }

    private void moveRouteSelection(int command) {
        if (this.routeWaypoints != null) {
            UtmPosition current = this.routeAt(this.selectedRouteIndex);
            int i;
            UtmPosition candidate;
            if (command == 711) {
                // Forward scan up to one past the end. With 4 waypoints and index 3, i = 4
                // requests the next page in mode 2 if one exists, or else selects the destination.
                // Positions equal to the current one are skipped.
                for (i = this.selectedRouteIndex + 1; i <= this.routeWaypoints.length; ++i) {
                    if (i >= this.routeWaypoints.length && this.hasNextRoute()) {
                        this.getDisplay().removeScreenItem(42);
                        this.getDisplay().removeScreenItem(35);
                        MainScreenManager.getInstance().app.startRouteRequest(MainScreenManager.getInstance().app.lastParams.location, MainScreenManager.getInstance().app.defaultParams.location, false, 2);
                    } else if ((candidate = this.routeAt(i)) != null && !candidate.equals(current)) {
                        this.selectedRouteIndex = i;
                        this.mapView.view.panTo(candidate);
                        this.mapView.view.setTarget(candidate);
                        break;
                    }
                }
            } else {
                // Backward scan down to -1. There a previous page is requested in mode 3 if one
                // exists, otherwise the start position is selected. handleAlert kind 4 later
                // places the selection on the new page.
                for (i = this.selectedRouteIndex - 1; i >= -1; --i) {
                    if (i < 0 && this.hasPreviousRoute()) {
                        this.getDisplay().removeScreenItem(42);
                        this.getDisplay().removeScreenItem(35);
                        MainScreenManager.getInstance().app.startRouteRequest(MainScreenManager.getInstance().app.lastParams.location, MainScreenManager.getInstance().app.defaultParams.location, false, 3);
                    } else if ((candidate = this.routeAt(i)) != null && !candidate.equals(current)) {
                        this.selectedRouteIndex = i;
                        this.mapView.view.panTo(candidate);
                        this.mapView.view.setTarget(candidate);
                        break;
                    }
                }
            }

            // Any step through waypoints turns following off so the panned view stays put.
            this.mapView.view.setFollowing(false);
        }
    }

    private void loadRouteWaypoints() {
        // Cleared first so a failed load leaves no stale waypoints from an earlier page.
        this.routeWaypoints = null;
        ListCursor cursor;
        if ((cursor = MainScreenManager.getInstance().app.cache) != null && cursor.items != null && cursor.items instanceof MenuOption[]) {
            this.routeWaypoints = (MenuOption[]) cursor.items;
        }

    }

    /**
     * A page before this one exists when the cache offset is above 0.
     */
    private boolean hasPreviousRoute() {
        if (this.routeWaypoints == null) {
            return false;
        } else {
            ListCursor cursor;
            if ((cursor = MainScreenManager.getInstance().app.cache) != null && cursor.offset > 0) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * A further page exists when remaining plus this page's length is below the total. For example
     * 10 + 5 < 20.
     */
    private boolean hasNextRoute() {
        if (this.routeWaypoints == null) {
            return false;
        } else {
            ListCursor cursor;
            if ((cursor = MainScreenManager.getInstance().app.cache) != null && cursor.remaining + this.routeWaypoints.length < cursor.size) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Event 36 blocks the calling thread for 7 s before navState.onShow. Interruption is only
     * printed, and the parent always runs afterwards.
     */
    public final void updateView(boolean flag, int code, int event) {
        if (event == 36) {
            try {
                Thread.sleep(7000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            this.navState.onShow();
        }

        super.updateView(flag, code, event);
    }

    /**
     * While idle, item 2005 is focused as a TbtRulerScreen. A failing cast is printed and skipped.
     */
    private void notifyListener() {
        if (this.navState.isIdle()) {
            TbtRulerScreen rulerScreen = null;

            try {
                rulerScreen = (TbtRulerScreen) this.getDisplay().getItem(2005);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (rulerScreen != null) {
                rulerScreen.onFocus2();
            }
        }

    }
}
