/*
 * Screen 1121 for voice-navigation routing: it offers source and destination combo boxes, route
 * and navigation buttons, and an options menu, all driven by the shared app state in navState. A
 * selection made on another screen comes back as a ScreenState for 1121 on the manager's dataStore
 * stack: postSelectEvent pushes it, and the next setMode pops it into lastParams or defaultParams.
 * handleCommand maps commands to the next screen id, and route requests pass through
 * RouteValidator first. isAccessible saves the selected item id, and setMode restores it.
 */
package unnamed;

import java.util.Vector;

public final class VoiceNavScreen extends ScreenController
{

    /**
     * Item id of the last popped ScreenState; Back re-posts it in the listed modes.
     */
    private int pendingResult;

    private int mode;

    /**
     * Captured once at construction from the manager's app.
     */
    public MapController navState = MainScreenManager.getInstance().app;

    // Voice navigation route screen
    public VoiceNavScreen(MenuScreen display, int mode)
    {
        // 1121 is the screen id that setMode checks on the stack and that postSelectEvent pushes.
        super(display, 1121);
        this.mode = mode;
    }

    public final void setMode(MenuScreen display, int mode)
    {
        super.setMode(display, mode);

        MenuItem2 temp = null;
        display.setTitleLabel(LocalizedStrings.getInstance().get("TCalcVoiceNav"));

        if(!MainScreenManager.getInstance().dataStore.isEmpty())
        {
            // Only a state pushed for this screen is consumed; any other state stays on the stack.
            if(((ScreenState)MainScreenManager.getInstance().dataStore.peek()).screenId == 1121)
            {
                ScreenState screenState = ((ScreenState)MainScreenManager.getInstance().dataStore.pop());
                pendingResult = screenState.itemId;
                // Item 105 returns a source place and item 106 a destination. A null place keeps
                // the previous value.
                if(screenState.itemId == 105)
                {
                    Contact temp2 = screenState.place;
                    if(temp2 != null)
                        navState.lastParams = temp2;
                } else
                if(screenState.itemId == 106)
                {
                    Contact temp2 = screenState.place;
                    if(temp2 != null)
                        navState.defaultParams = temp2;
                }
            }
        }
        // Source
        display.addLabel(-1, LocalizedStrings.getInstance().get("Src"));
        display.addComboBox(105, null, ScreenController.buildContextMenu(1121, navState.lastParams, true), false, 0, false);
        temp = this.display.getItemData(105);
        // A blank source with a non-empty categoryList becomes the GPS position. The location is
        // copied only when the GPS status is 2; otherwise the Contact keeps its old location.
        if(temp != null && TextUtils.isBlank(temp.label) && !TextUtils.isBlank(navState.settings.categoryList))
        {
            if(navState.lastParams == null)
                navState.lastParams = new Contact();
            if(navState.getGpsStatus() == 2)
                navState.lastParams.location = navState.getGpsPosition();
            navState.lastParams.setType("GPSPos");
            this.display.setItemData(105, new MenuItem2(LocalizedStrings.getInstance().get("GPSPos"), navState.lastParams));
        }

        // Destination
        display.addLabel(-2, LocalizedStrings.getInstance().get("Dst"));
        display.addComboBox(106, null, ScreenController.buildContextMenu(1121, navState.defaultParams, false), false, 0, false);
        display.addButton(107, "center-button", LocalizedStrings.getInstance().get("Nav"));
        display.addButton(108, "center-button", LocalizedStrings.getInstance().get("CalculateRoute"));
        display.addButton(102, "center-button", LocalizedStrings.getInstance().get("NavDemo"));

        // Options menu
        final MenuItem2 topMenu;
        topMenu = new MenuItem2();

        MenuItem2 routeOptions = new MenuItem2(LocalizedStrings.getInstance().get("MRoutConfig"), new Integer(111));
        topMenu.addChild(routeOptions);

        MenuItem2 clearAll = new MenuItem2(LocalizedStrings.getInstance().get("Clr"), new Integer(112));
        topMenu.addChild(clearAll);
        {
            temp = new MenuItem2(LocalizedStrings.getInstance().get("THlp"), new Integer(302));
            topMenu.addChild(temp);
        }
        {
            temp = new MenuItem2(LocalizedStrings.getInstance().get("MMain"), new Integer(301));
            topMenu.addChild(temp);
        }
        display.showOrUpdateMenu(120, LocalizedStrings.getInstance().get("BMenu"), topMenu);

        display.addSecondaryButton(300, LocalizedStrings.getInstance().get("BBack"));

        // Restores the selection that isAccessible saved under the key state.
        Object savedSelection = navState.getValue(state);
        if(savedSelection != null)
            display.selectItem(((Integer)savedSelection).intValue());

        // Option 107 is enabled in both combo boxes only when a current request with items exists,
        // and option 114 only when favorites load as non-null.
        boolean isRouteDefined = MainScreenManager.getInstance().app.currentRequest != null &&
                MainScreenManager.getInstance().app.currentRequest.items != null;
        this.display.setComboItemEnabled(105, new Integer(107), isRouteDefined);
        this.display.setComboItemEnabled(106, new Integer(107), isRouteDefined);

        boolean hasFavorites = StorageManager.getInstance().loadFavorites() != null;
        this.display.setComboItemEnabled(105, new Integer(114), hasFavorites);
        this.display.setComboItemEnabled(106, new Integer(114), hasFavorites);
    }

    public final int handleAlert(ItemGroup alert)
    {
        // Kind 4 leads to 113. Kind 7 with an owner removes menu item 2000, shows the provision
        // error and returns -20000; kind 7 without an owner keeps the current state.
        if(alert.kind == 4)
            return 113;
        if(alert.kind == 7)
        {
            if(alert.owner != null)
            {
                display.removeMenuItem(2000);
                RouteValidator.showProvisionError(alert, display);
                return -20000;
            } else
            {
                return state;
            }
        } else
        {
            return super.handleAlert(alert);
        }
    }

    public final int handleCommand(int cmd, int item, int segment)
    {
        switch(cmd)
        {
            default:
                return super.handleCommand(cmd, item, segment);

            case 102:
                return calculateRoute(true);

            case 105:
                return handleResult(105);

            case 106:
                return handleResult(106);

            case 107:
                return calculateRoute(false);

            case 108:
                // Offline route: forRoute is false, so any non-GPS source passes. retryCount 1
                // diverts to 1124 before the route starts; otherwise the route uses the source and
                // destination locations.
                navState.online = false;
                if(RouteValidator.canRouteBetween(display, 105, 106, false, false))
                {
                    if(navState.settings.retryCount == 1)
                        return 1124;
                    ScreenController.refreshDestination();
                    navState.startRoute(navState.lastParams.location, navState.defaultParams.location, false);
                    return 113;
                }
                return 0;

            // Route options selected
            case 111:
                return 1122;

            // Clear all selected
            case 112:
                // Resets the app state and returns 1121 so the screen is built again from the
                // cleared values.
                navState.reset(true);
                return 1121;

            case 110:
            case 120:
            case 121:
                return 0;

            case 300:
                // Going back from these modes re-posts the pending selection
                switch(mode)
                {
                    case 104:
                    case 105:
                    case 106:
                    case 107:
                    case 108:
                    case 109:
                    case 114:
                        postSelectEvent(pendingResult);
                        break;
                }

                return super.handleCommand(cmd, item, segment);

        }
    }

    /**
     * isOnline also serves as alwaysCheck: command 102 passes true, so a non-GPS source passes,
     * while 107 passes false, so the source must be the GPS position.
     */
    private int calculateRoute(boolean isOnline)
    {
        navState.stop();
        navState.online = isOnline;
        return RouteValidator.canRouteBetweenChecked(display, 105, 106, false, true, isOnline) ? startNavigation(true) : 0;
    }

    private int handleResult(int cmd)
    {
        MenuItem2 temp = null;
        int newScreen = 0;
        Contact destLabel = new Contact();
        Vector result = null;

        // The selected combo item must be non-null and hold an Integer, which is read as the next
        // screen id.
        newScreen = ((Integer)display.getItemData(cmd).value).intValue();

        // For 10222 and 1022 a select state is pushed. When the matching store holds exactly one
        // item, that item is loaded and the screen moves on, for example 1022 with one item goes
        // to 10221.
        if(newScreen == 10222)
        {

            postSelectEvent(cmd);
            result = navState.getRouteStore().items;
            if(result.size() == 1)
            {
                temp = (MenuItem2)result.elementAt(0);
                navState.recentPlacesAlt.load(temp);
                newScreen = 10223;
            } else
            {
                newScreen = 10222;
            }
        }
        else if(newScreen == 1022)
        {
            postSelectEvent(cmd);
            result = navState.getRouteStoreAlt().items;
            if(result.size() == 1)
            {
                temp = (MenuItem2)result.elementAt(0);
                navState.recentPlaces.load(temp);
                newScreen = 10221;
            } else
            {
                newScreen = 1022;
            }
        } else if(newScreen == -20)
        {
            // GPS Position
            if(navState.getGpsStatus() == 2)
                destLabel.location = navState.getGpsPosition();

            destLabel.setType("GPSPos");
            navState.lastParams = destLabel;
            display.setItemData(cmd, new MenuItem2(LocalizedStrings.getInstance().get("GPSPos"), destLabel));
            newScreen = 0;
        }
        else
        {
            postSelectEvent(cmd);
        }
        return newScreen;
    }


    public final String toString()
    {
        return null;
    }


    private static void postSelectEvent(int type)
    {
        MenuItem2 temp = new MenuItem2(LocalizedStrings.getInstance().get("BSelect"), new Integer(306));
        // Pushes a state for screen 1121 whose itemId is type; setMode pops it the next time this
        // screen is set up.
        ScreenState temp2 = new ScreenState(temp, false, 1121, null, 0, type);
        MainScreenManager.getInstance().dataStore.push(temp2);
    }

    public final boolean isAccessible(MapController app)
    {
        // Saves the selected item id under the key state before the default check, so setMode can
        // restore the selection.
        app.setValue(state, new Integer(display.getSelectedId()));
        return super.isAccessible(app);
    }

}
