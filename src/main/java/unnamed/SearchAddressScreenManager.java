/*
 * Address search form with a state list, city and street lists, house number and zip fields, a
 * search button and a menu with clear, help and main-menu entries. setMode builds the form and
 * fills it from an address isAccessible saved under this controller, from a value found under key
 * 104 (read once, then cleared), or otherwise from the settings' country, region and city. In
 * handleCommand, picking a state or city reloads the lists below it and blanks number and zip,
 * while search reads the fields into a Contact, checks it and sends it as a request. The clear
 * command sets restoreSavedItem false so its own setMode call skips the saved address.
 */
package unnamed;

public final class SearchAddressScreenManager extends ScreenController {

    /**
     * True except between the clear command and the setMode it triggers; it also decides whether
     * isAccessible saves the form.
     */
    private boolean restoreSavedItem;

    public SearchAddressScreenManager(MenuScreen display, int screenId) {
        super(display, screenId);

        this.restoreSavedItem = true;
    }

    ////////////////////////////////////////////////////////////
    //
    // public methods (overridden)
    //
    ////////////////////////////////////////////////////////////

    public void setMode(MenuScreen display, int state) {
        super.setMode(display, state);

        final LocalizedStrings strings = LocalizedStrings.getInstance();
        
        // More than one default dataset adds a state caption; with one or none the state item is
        // shown through showItem near the end.
        int ns = MainScreenManager.getInstance().app.getDefaultDatasets().childCount();

        display.setTitleLabel(strings.get("TSearchAdr"));

        Contact savedGeoItem = null;

        {
            try {
                // The saved form comes first, but a value under key 104 replaces it and is then
                // removed so it is used once.
                if (this.restoreSavedItem) {
                    savedGeoItem = (Contact) MainScreenManager.getInstance().app.getValue(this);
                }

                this.restoreSavedItem = true;

                Contact tmp = (Contact) MainScreenManager.getInstance().app.getValue(104);

                // a value stored under 104 takes precedence and is consumed
                if (null != tmp) {
                    savedGeoItem = tmp;
                    MainScreenManager.getInstance().app.setValue(104, null);
                }

            } catch (Exception ex) {
                // A stored value of another type throws ClassCastException here; it is logged and
                // the form is built from whatever was read before.
                Log.logAt((byte) 5, this, "build(): savedGeoItem doesn't exist");
            }
        }
        final String CENTRAL_LABEL = "label";

        if (ns > 1) {
            this.display.addLabel(-1, LocalizedStrings.getInstance().get("FState"));
        }

        // With nothing saved, the state list starts from the country, region and city in the
        // settings.
        if (savedGeoItem == null) {
            {
                Contact searchedState = new Contact();
                searchedState.setSlot0(MainScreenManager.getInstance().app.settings.country);
                searchedState.setSlot1(MainScreenManager.getInstance().app.settings.region);
                searchedState.shortName = MainScreenManager.getInstance().app.settings.city;

                addListItems("", searchedState, new Contact[]{new Contact()}, new int[]{0, 1}, new int[]{1, 0}, FIELD_STATE, false, true, null, false, false, true);
            }
        } else {
            addListItems("", savedGeoItem, new Contact[]{new Contact()}, new int[]{0, 1}, new int[]{1, 0}, FIELD_STATE, false, true, null, false, false, true);
        }

        this.display.addLabel(-1, CENTRAL_LABEL, strings.get("FCity"));

        // The city list is built from the state item's Contact, and the street list below from the
        // city item's Contact.
        Contact geoStateCopy = ((Contact) this.display.getItemData(FIELD_STATE).value);

        final int[] cityFields = {2, 3, 4};
        addListItem("", savedGeoItem, geoStateCopy, cityFields, cityFields, FIELD_CITY, true, true);

        this.display.addLabel(-1, "central_label", strings.get("FStreet"));

        Contact geoCityCopy;

        // If the city item holds no Contact, an empty Contact is used as the street list's parent.
        try {
            geoCityCopy = (Contact) this.display.getItemData(FIELD_CITY).value;
        } catch (Exception ex) {
            geoCityCopy = new Contact();
        }

        // The street list is prefilled only when the saved address has a non-blank field 100.
        if (savedGeoItem == null || TextUtils.isBlank(savedGeoItem.getField(100))) {
            addListItem("", null, geoCityCopy, new int[]{5}, new int[]{6, 5, 7}, FIELD_STREET, true, true);
        } else {
            addListItem("", savedGeoItem, geoCityCopy, new int[]{5}, new int[]{6, 5, 7}, FIELD_STREET, true, true);
        }
        // Number and zip start from fields 8 and 9 of the saved address, or empty.
        display.addComboBoxInternal(FIELD_NUMBER, strings.get("FNumbr"), new MenuItem2(savedGeoItem == null ? "" : savedGeoItem.getField(8)), "top-full", "textbox");
        final String setDest = savedGeoItem == null ? "" : savedGeoItem.getField(9);

        display.addTextBox(FIELD_ZIP, strings.get("FZip"), new MenuItem2(setDest), "top-full", "textbox");
        display.addButton(COMMAND_SEARCH, "bottomButSmall", "bottom-button", strings.get("BSearch"));

        MenuItem2 options = new MenuItem2();
        options.addChild(new MenuItem2(LocalizedStrings.getInstance().get("Clr"), new Integer(COMMAND_CLEAR)));
        options.addChild(new MenuItem2(strings.get("THlp"), new Integer(302)));
        options.addChild(new MenuItem2(strings.get("MMain"), new Integer(301)));
        display.showOrUpdateMenu(120, strings.get("BMenu"), options);
        display.addSecondaryButton(FIELD_ZIP, strings.get("BBack"));
        if (ns <= 1) {
            this.display.showItem(FIELD_STATE);
        }

        // A saved, editable address always shows the zip; otherwise it is shown unless the city
        // list flags the label of the chosen state.
        if (savedGeoItem != null
                && !savedGeoItem.readOnly) {
            this.display.showItem(FIELD_ZIP);
        } else {
            boolean dontShowZip = MainScreenManager.getInstance().app.cityList.isFlagged(this.display.getItem(FIELD_STATE).getLabel());
            if (!dontShowZip) {
                this.display.showItem(FIELD_ZIP);
            }
        }
    }

    /**
     * Command ids for state, city and street share their values with the field ids.
     */
    public int handleCommand(int commandId, int selectedItem, int value) {
        final LocalizedStrings strings = LocalizedStrings.getInstance();

        switch (commandId) {

            // A new state reloads the city list, then the street list from the first city, and
            // blanks number and zip. A readOnly state hides the zip field and any other state
            // shows it.
            case COMMAND_STATE_SELECT:
                final Contact geoStateCopy = (Contact) display.getItemData(FIELD_STATE).value;

                final int[] cityFields = {2, 3, 4};
                addListItem("FCity", null, geoStateCopy, cityFields, cityFields, FIELD_CITY, true, false);

                Contact geoCityCopy;
                try {
                    geoCityCopy = (Contact) display.getItemData(FIELD_CITY).value;
                } catch (Exception ex) {
                    geoCityCopy = new Contact();
                }

                addListItem("FStreet", null, geoCityCopy, new int[]{5}, new int[]{6, 5, 7}, FIELD_STREET, true, false);

                display.setItemData(FIELD_NUMBER, new MenuItem2(""));
                display.setItemData(FIELD_ZIP, new MenuItem2(""));

                if (geoStateCopy != null) {
                    if (geoStateCopy.readOnly) {
                        display.hideItem(FIELD_ZIP);
                    } else {
                        display.showItem(FIELD_ZIP);
                    }
                }

                break;

            // A new city reloads only the street list. Number and zip are blanked unless reading
            // the street item throws ClassCastException, which is only logged.
            case COMMAND_CITY_SELECT:
                try {
                    geoCityCopy = (Contact) display.getItemData(FIELD_CITY).value;
                } catch (Exception ex) {
                    geoCityCopy = new Contact();
                }

                try {
                    display.getItemData(FIELD_STREET);
                    display.setItemData(FIELD_NUMBER, new MenuItem2(""));
                    display.setItemData(FIELD_ZIP, new MenuItem2(""));
                } catch (ClassCastException ex) {
                    Log.logWarning(this, "street is no geo");
                }
                addListItem("FStreet", null, geoCityCopy, new int[]{5}, new int[]{6, 5, 7}, FIELD_STREET, true, false);
                break;
            // Empties every field below the state and rebuilds the form without the saved address;
            // there is no break, so it falls through to return 0.
            case COMMAND_CLEAR:
                //clear
                display.refresh();

                display.setItemData(FIELD_CITY, (MenuItem2) null);
                display.setItemData(FIELD_STREET, (MenuItem2) null);
                display.setItemData(FIELD_NUMBER, (MenuItem2) null);
                display.setItemData(FIELD_ZIP, (MenuItem2) null);
                this.restoreSavedItem = false;

                this.setMode(display, state);
            case 120:
            case COMMAND_STREET_SELECT:
                return 0;
            case COMMAND_SEARCH:
                Contact search_adress;
                {
                    // City fields 2 to 4 and zip all blank: a readOnly state gets the city-or-zip
                    // warning, any other the city warning.
                    if (!hasAnyAddressPart(search_adress = this.readEnteredAddress())) {
                        if (search_adress.readOnly) {
                            display.addMessage(strings.get("WCityZip"), (byte) 2, new MenuItem2(strings.get("CommandOk"), new Integer(-1)), null);
                            return 0;
                        } else {
                            display.addMessage(strings.get("WCity"), (byte) 2, new MenuItem2(strings.get("CommandOk"), new Integer(-1)), null);
                            return 0;
                        }
                    }

                    // A house number without a street name is refused with its own warning.
                    if (TextUtils.isBlank(search_adress.getField(5))) {
                        if (!TextUtils.isBlank(search_adress.getField(8))) {
                            display.addMessage(strings.get("WStreetName"), (byte) 2, new MenuItem2(strings.get("CommandOk"), new Integer(-1)), null);
                            return 0;
                        }

                    }
                }

                // fixedHeading from the settings is parsed as the zoom passed to sendRequest; a
                // non-numeric value throws NumberFormatException.
                int zoom = Integer.parseInt(MainScreenManager.getInstance().app.settings.fixedHeading);

                display.showExitPrompt();
                handleLocationMatch(search_adress, true);

                MainScreenManager.getInstance().app.sendRequest(search_adress, -1, zoom);

                // The return value 104 is the same number setMode reads a stored address under.
                return 104;

            default:
                return super.handleCommand(commandId, selectedItem, value);
        }
        return 0;
    }

    public String toString() {
        return "SearchAdressScreenManager";
    }

    /**
     * Reads the form into a new Contact: state fields 0 and 1, shortName, readOnly and kind from
     * the state item, city fields 2 to 4, street field 5, number into slot 8 and zip into slot 9.
     */
    private Contact readEnteredAddress() {

        Contact address = new Contact();
        Contact geoinfo;

        //state
        {
            // The state item's value is used as a Contact with no null check.
            geoinfo = (Contact) (display.getItemData(FIELD_STATE)).value;
            address.setSlot0(geoinfo.getField(0));
            address.setSlot1(geoinfo.getField(1));
            address.shortName = geoinfo.shortName;
            address.readOnly = geoinfo.readOnly;
            address.kind = geoinfo.kind;

        }
        //city
        {
            geoinfo = null;
            MenuItem2 cityOp = display.getItemData(FIELD_CITY);

            try {
                geoinfo = (Contact) cityOp.value;
            } catch (Exception ex) {
                Log.logAt((byte) 5, this, "getCurrentScreenState(): content of FIELD_CITY is not GeoItem");
            }

            if (geoinfo != null) {
                address.setSlot2(geoinfo.getField(2));
                address.setSlot3(geoinfo.getField(3));
                address.setSlot4(geoinfo.getField(4));
            } else {
                // A typed city goes into slot 3; a blank one becomes two spaces, which
                // hasAnyAddressPart trims back to blank, and the localized "Othr" label leaves
                // slot 3 unset.
                String citytext = cityOp.label;
                //is empty city 
                if (TextUtils.isBlank(citytext)) {
                    address.setSlot3("  ");
                } else if (!citytext.equals(LocalizedStrings.getInstance().get("Othr"))) {
                    address.setSlot3(citytext);
                }
            }
        }
        //street
        {

            MenuItem2 streetOp = display.getItemData(FIELD_STREET);

            geoinfo = null;
            try {
                geoinfo = (Contact) streetOp.value;
            } catch (Exception ex) {
                Log.logAt((byte) 5, this, "getCurrentScreenState(): content of FIELD_STREET is not GeoItem");
            }

            if (geoinfo != null) {
                address.setSlot5(geoinfo.getField(5));
            } else {
                // A typed street goes into slot 5 unless it is the localized "Othr" label; unlike
                // the city, a blank text is stored as typed.
                String streettext = streetOp.label;
                if (!streettext.equals(LocalizedStrings.getInstance().get("Othr"))) {
                    address.setSlot5(streettext);
                }
            }
        }
        //number

        MenuItem2 numberItem = display.getItemData(FIELD_NUMBER);
        address.setSlot8(numberItem.label);

        // ziptext
        MenuItem2 zipItem = display.getItemData(FIELD_ZIP);
        address.setSlot9(zipItem.label);

        return address;
    }

    /**
     * Saves the current entries under this screen's state so the next setMode can restore them; it
     * always returns true.
     */
    public boolean isAccessible(MapController mc) {
        if (this.restoreSavedItem) {
            mc.setValue(state, this.readEnteredAddress());
        }
        return true;
    }

    /**
     * Counts an address as present when any of city fields 2 to 4 or zip field 9 is non-blank
     * after trimming; street and number are not considered.
     */
    private static boolean hasAnyAddressPart(Contact item) {
        if (TextUtils.isBlank(item.getField(2).trim())
                && TextUtils.isBlank(item.getField(3).trim())
                && TextUtils.isBlank(item.getField(4).trim())
                && TextUtils.isBlank(item.getField(9).trim())) {
            return false;
        }
        return true;
    }

    @Override
    public boolean isReady() {
        return false;
    }
    /**
     * Search and clear use 100 and 101; zip and number use 300 and 301.
     */
    private static final int COMMAND_CLEAR = 101;
    private static final int COMMAND_SEARCH = 100;
    
    private static final int FIELD_ZIP = 300;
    private static final int FIELD_NUMBER = 301;

    /**
     * Same value as FIELD_STATE, just as the city and street commands below reuse their field ids.
     */
    private static final int COMMAND_STATE_SELECT = 201;

    private static final int FIELD_STATE = 201;
    private static final int FIELD_CITY = 202;
    private static final int FIELD_STREET = 203;
    
    private static final int COMMAND_CITY_SELECT = FIELD_CITY;
    private static final int COMMAND_STREET_SELECT = FIELD_STREET;
}
