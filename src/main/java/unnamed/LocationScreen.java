/*
 * Screen controller where the user picks the location for a weather route. setMode builds the
 * title, logo, location combo 105, the search button, back and the options menu. It takes the
 * starting contact from a picker state that openPicker pushed onto the shared dataStore, or else
 * from the value the app holds for this state. isAccessible writes the combo's contact back into
 * that value. handleCommand turns combo choices into next-screen codes, and turns search into a
 * route request through routeToLocation.
 */
package unnamed;

import java.util.Vector;

public final class LocationScreen extends ScreenController {

    /// <summary>Creates a new instance of this object.</summary>
    public LocationScreen(MenuScreen menu, int state) {
        super(menu, state);
    }

    public final String toString() {
        return null;
    }

    /// <summary>Configures the contents of the menu in the current state.</summary>
    public final void setMode(MenuScreen menu, int flags) {
        super.setMode(menu, flags);
        menu.setTitleLabel(LocalizedStrings.getInstance().get("TRouteWthFromMap"));
        Contact contact = null;
        // When the top of the dataStore is a picker state (screen 1023), it is popped so the
        // chosen place is used once and not again on the next rebuild.
        if (!MainScreenManager.getInstance().dataStore.isEmpty() && ((ScreenState) MainScreenManager.getInstance().dataStore.peek()).screenId == 1023) {
            contact = ((ScreenState) MainScreenManager.getInstance().dataStore.pop()).place;
        }
        if (contact == null) {
            contact = (Contact) MainScreenManager.getInstance().app.getValue(this.state);
        }
           menu.addImageItem(106, "weather-logo-name", "weather-image", "button-middle");   
        menu.addLabel(-1, "label", "top-full", LocalizedStrings.getInstance().get("TLocation"));
        menu.addComboBox(105, null, ScreenController.buildContextMenu(1023, contact, true), false, false,"top-full");
        // Entry 107 is enabled only while the app has a current request whose items are not null.
        // Entry 114 is enabled only when saved favorites exist.
        boolean loading = MainScreenManager.getInstance().app.currentRequest != null && MainScreenManager.getInstance().app.currentRequest.items != null;
        display.setComboItemEnabled(105, new Integer(107), loading);
        boolean hasFavs = StorageManager.getInstance().loadFavorites() != null;
        display.setComboItemEnabled(105, new Integer(114), hasFavs);
        menu.addButton(108, "bottomButSmall", "bottom-button", LocalizedStrings.getInstance().get("TSearch"));
        menu.addSecondaryButton(300, LocalizedStrings.getInstance().get("BBack"));
        
        MenuItem2 extra = new MenuItem2();
        MenuItem2 pt1 = new MenuItem2(LocalizedStrings.getInstance().get("THlp"),new Integer(302));
        extra.addChild(pt1);
        pt1 =new MenuItem2(LocalizedStrings.getInstance().get("MMain"),new Integer(301));
        extra.addChild(pt1);          
        menu.showOrUpdateMenu(120,LocalizedStrings.getInstance().get("BMenu"),extra);
    } //setMode

    /// <summary>Handles a user command and transitions to a new state if needed.</summary>
    public final int handleCommand(int commandId, int flags, int count) {

        LocalizedStrings localization = LocalizedStrings.getInstance();
        MapController app = MainScreenManager.getInstance().app;
        Vector list1;
        MenuItem2 selected;
        Contact cnt = new Contact();

        switch (commandId) {
            case 105:{
                // The selected combo entry's value is read as an Integer code that chooses the
                // action.
                int selection = ((Integer) display.getItemData(105).value).intValue();

                // For 10222 and 1022 the picker state is pushed first. When the matching route
                // store holds exactly one entry, that entry is loaded straight into recent places,
                // and the follow-on code (10223 or 10221) is returned. Any other count returns the
                // list screen's code.
                if (selection == 10222 || selection == 1022) {
                    openPicker(105);
                    if (selection == 10222) {
                        list1 = app.getRouteStore().items;
                        if (list1.size() != 1) {
                            return 10222; 
                        }
                        selected = (MenuItem2) list1.elementAt(0);
                        app.recentPlacesAlt.load(selected);
                        return 10223;
                    } else if (selection == 1022) {
                        list1 = app.getRouteStoreAlt().items;
                        if (list1.size() != 1) {
                            return 1022;
                        }
                        selected = (MenuItem2) list1.elementAt(0);
                        app.recentPlaces.load(selected);
                        return 10221;
                    }
                } else if (selection== -20 ) {
		   if (MainScreenManager.getInstance().app.getGpsStatus()==2) {
		   cnt.location=MainScreenManager.getInstance().app.getGpsPosition();
		   }
                    cnt.setType("GPSPos");
                    return 0;
                } else {
                    openPicker(105);
                    return selection;
                }
            }
            case 108:
                MenuItem2 target = display.getItemData(105);
                // Searching needs both a non-empty label and a value. Otherwise a message listing
                // the missing field is shown with an OK command of -1, and the screen stays.
                if (!target.label.equals("") && target.value != null) {
                    return routeToLocation(target, true);
                } else {
                    display.addMessage(new StringBuffer()
                            .append(localization.get("MsgYouShouldFillNextFields"))
                            .append(localization.get("TLocation")).toString(), (byte) 2, 
                            new MenuItem2(localization.get("CommandOk"), new Integer(-1)), null);
                    return 0;
                }
            // Command 123 routes straight to the combo's entry without the GPS format check that
            // search performs.
            case 123:
                return routeToLocation(display.getItemData(105), false);
            default:
                return super.handleCommand(commandId, flags, count);
        }
    } //handleCommand

    /**
     * Pushes a picker state with screen id 1023 and the item to focus. setMode pops it again when
     * this screen is rebuilt.
     */
    private static void openPicker(int defaultItem) {
        LocalizedStrings localization = LocalizedStrings.getInstance();
        MenuItem2 menu = new MenuItem2(localization.get("BSelect"), new Integer(306));
        ScreenState screenState = new ScreenState(menu, false, 1023, null, 0, defaultItem);
        MainScreenManager.getInstance().dataStore.push(screenState);
    } //openPicker

    /**
     * Before leaving, stores the combo's contact as this state's value. A combo value that is not
     * a Contact is skipped, and the earlier value stays.
     */
    public final boolean isAccessible(MapController global) {
        try {
            Contact contact = (Contact) display.getItemData(105).value;
            global.setValue(state, contact);
        } catch (ClassCastException ex) {
        }
        return super.isAccessible(global);
    }

    /**
     * Builds a place from the GPS position or from the selected contact, marks it, and sends it
     * with modes 1 and 6 and the settings' altLabel parsed as an int. It returns 0 only when the
     * format check fails. Otherwise, even when target or its value is null, it returns 10231.
     */
    private int routeToLocation(MenuItem2 target, boolean formatCheck) {
        PlaceEntry place;
        if (target != null && target.value != null) {
            if (formatCheck && !RouteValidator.checkGpsPosition(display, target.label,true,false)) {
                return 0;
            }
            // The GPS entry is recognised by comparing its label with the localized "GPSPos" text,
            // so it depends on the current language strings.
            if (target.label.equals(LocalizedStrings.getInstance().get("GPSPos"))) {
                place = new PlaceEntry();
                place.location = MainScreenManager.getInstance().app.buildLocation();
                place.setType("GPSPos");
            } else {
                place = new PlaceEntry((Contact) target.value);
            }
            place.setAttributeLabel("1000");
            place.markPlaceholder();
            MainScreenManager.getInstance().app.sendRequestWithMode(place, 1, 6,
                    Integer.parseInt(MainScreenManager.getInstance().app.settings.altLabel));
        }
        return 10231;
    }
    
     
}
