/*
 * Builds the search result list from the app's current ListCursor and handles the user's choices
 * on it. setMode adds either the route label or a result count with a page number, previous and
 * next buttons around the page, and one entry per non-null item with ids from 500. The soft menus
 * switch between a select menu for entries without a location and an options menu for located
 * ones, driven by handleCommand(-1) and promptDownload. Selecting an entry stores it, merges it
 * with the request's first route, sends that and returns state 104. City-selection mode is decided
 * once in setMode and changes both how entries are drawn and which select command is offered.
 */
package unnamed;

/**
 * SearchResultScreen displays search result from client . Results from either
 * address or POI search are displayed along with scroll buttons.
 */
public final class SearchResultScreen extends MapActionMenu {
    /**
     * Set in setMode when the request source is at row 112, column 18 and the first route's field
     * 5 is not blank; entries are then shown as formatted addresses and the options menu leads
     * with the city select command.
     */
    private boolean selectCity;

    private int selectCityCommand = 0;

    private String selectCityLabel;

    private int selectCommand = 0;

    private String selectLabel;

    /**
     * Stays -1 unless a later page is shown outside state 10231; getMenuItems adds the call,
     * coupon and more-info items only when it is 0.
     */
    private byte menuType = -1;

    /**
     * Records which soft menu is showing, so handleCommand(-1) rebuilds only when the selected
     * entry's kind differs from it.
     */
    private boolean optionsShown;

    public SearchResultScreen(MenuScreen s, int st) {
        super(s, st);
    }

    public final void setMode(MenuScreen s, int st) {
        super.setMode(s, st);
        setHelpTitle(st);
        final LocalizedStrings l = LocalizedStrings.getInstance();
        s.setTitleLabel(l.get("Rslts"));
        ListCursor c = MainScreenManager.getInstance().app.currentRequest;

        if (c != null) {
            ClickableItem[] items = c.items;
            if (items != null) {
                int length = items.length;
                // Counts non-null items because the array may have gaps; a count of zero gives the
                // no-results label instead of a list.
                int cnt = 0;
                for (int i = 0; i < length; i++) {
                    if (items[i] != null) {
                        cnt++;
                    }
                }
                if (cnt == 0) {
                    s.addLabel(62, "subtitle", "top-absolute", l
                            .get("NoRslt"));
                } else {
                    // In the route-from-map state the title changes and menuType stays -1, so the
                    // call, coupon and more-info items are left out there.
                    if (state == 10231) {
                        s.setTitleLabel(l.get("TRouteWthFromMap"));
                    } else if (c.pageIndex > 0) {
                        menuType = 0;
                    }

                    if (c.source != null
                            && c.source.row == 112
                            && c.source.column == 18
                            && !TextUtils.isBlank(c.firstRoute.getField(5))) {
                        selectCity = true;
                        selectCityCommand = 64;
                        selectCityLabel = l.get("BSelectCity");
                        s.setTitleLabel(l.get("BSelectCity"));
                    }
                    // the route label replaces the result count and the page number
                    boolean showedHeader = state == 10231 || c.pageIndex == 6;
                    if (showedHeader) {
                        s.addLabel(62, "subtitle", "top-absolute", c.firstRoute
                                .getLabel());
                    } else {
                        if (c.size == 1) {
                            s
                                    .addLabel(62, "subtitle",
                                            "top-absolute", l.get("Found")
                                                    + " " + c.size + " "
                                                    + l.get("Rslt"));
                        } else {
                            s
                                    .addLabel(62, "subtitle",
                                            "top-absolute", l.get("Founds")
                                                    + " " + c.size + " "
                                                    + l.get("Rslts"));
                        }
                    }

                    // The division is done on ints before widening to double: 20 results give 2
                    // plus 1 for remainder 2, so 3 pages; 5 results give 0, raised to 1; 9 give
                    // exactly 1.
                    double noOfPages = (c.size) / 9;
                    int remainder = c.size % 9;
                    if (noOfPages == 0) {
                        noOfPages = 1;
                    }
                    if (remainder >= 1 && c.size > 9) {
                        noOfPages = noOfPages + 1;
                    }
                    // windowStart is shown as the current page number, next to the computed total.
                    if (!showedHeader)
                        s.addLabel(63, "subtitle-last",
                                "top-absolute", (l.get("Page")) + " "
                                        + c.windowStart + "/" + (int) noOfPages);

                    boolean needsScroll = false;
                    // A positive offset means earlier results exist, so the previous button (60)
                    // comes before the entries; the next button (61) follows them when offset + 9
                    // < size, with 9 as the page size.
                    if (c.offset > 0) {
                        s.addButton(60, "top-full", "button", l
                                .get("LstPrv"));
                        needsScroll = true;
                    }
                    int indx = 0;
                    for (int i = 0; i < length; i++) {
                        if (items[i] != null) {
                            // Entry ids count up from 500 in display order, skipping null items,
                            // which matches the 500 to 509 range that handleCommand treats as
                            // entry selections.
                            if (selectCity) {
                                s
                                        .addItemWithData(500 + indx, new MenuItem2(
                                                (indx + 1) + ". "
                                                        + AddressFormatter
                                                                .formatAddressWith((Contact) items[i],
                                                                        (byte) 0),
                                                items[i]), "top-full",
                                                "select_label_wrapped");
                            } else {
                                items[i].addItem(display, 500 + indx,
                                        indx + 1, "select_label_wrapped",
                                        "top-full");
                            }
                            indx++;
                        }
                    }
                    if (c.offset + 9 < c.size) {
                        s.addButton(61, "top-full", l
                                .get("LstNxt"));
                        needsScroll = true;
                    }
                    if (needsScroll) {
                        // When scroll buttons exist, focus moves to the first entry rather than
                        // resting on a button.
                        s.selectItem(500);
                    }
                }
            } else if (c.source != null
                    && !TextUtils.isBlank(c.source.label)) {
                // With no item array, the source label is shown if it is present, else a
                // no-results label when size is 0, else a bottom ad is requested.
                s.addLabel(62, "subtitle", "top-absolute",
                        c.source.label);
            } else if (c.size == 0) {
                s.addLabel(62, "subtitle", "top-absolute", l
                        .get("NoRslt"));
            } else {
                MainScreenManager.getInstance().app.getQueue().showAds("image-message-bottom", false);
            }
        }
        s.addSecondaryButton(300, l.get("BBack"));

        // Without a current request, the screen shows only an error message with a back action.
        if (c == null) {
            s.addMessage(l.get("ENoSearchCommit"), (byte) 2,
                    new MenuItem2(l.get("BBack"), new Integer(300)), null);
        }
    }

    public final int handleAlert(ItemGroup r) {
        // Alert kinds 10, 9 and 27 release the app queue and keep this screen's state; all other
        // kinds go to the superclass.
        switch (r.kind) {
        case 10:
        case 9:
        case 27:
            break;
        default:
            return super.handleAlert(r);
        }
        MainScreenManager.getInstance().app.getQueue().releaseAll();
        return this.state;
    }

    /**
     * Handles command
     * 
     * @param commandId
     *            <code>int</code> command id
     * @param pType
     *            <code>int</code> previous type
     * @param pState
     *            <code>int</code> previous state
     * @return int status
     */
    public final int handleCommand(int commandId, int pType, int pState) {
        final MapController c = MainScreenManager.getInstance().app;
        // Any entry selection first disables the call item, then onShow sets the groups again from
        // the new selection.
        if (commandId >= 500 && commandId <= 509) {
            this.display.setItemEnabled(5046, false);
            onShow();
        }
        switch (commandId) {
        // Command -1 follows a change of selection: a located entry brings up the options menu and
        // one without a location brings up the select menu, each only when the other is showing; a
        // value that is not a Contact is caught and logged.
        case -1:
            try {
                Contact place = (Contact) this.display.getSelectedItemData().value;
                if (place.location == null && this.optionsShown) {
                    showSelect(false);
                }
                else if (place.location != null && !this.optionsShown) {
                    showOptions(false);
                }
            } catch (Exception e) {
                Log.logError(this, "is nt geoitem");
            }
            this.display.setItemEnabled(5046, false);
            onShow();
            return 0;
        case 60:
            // Previous and next resend the current request's first route, pageIndex and id with
            // modes 3 and 2; both requests are sent before the method returns 0.
            Contact previousRoute = c.currentRequest.firstRoute;
            int previousPage = c.currentRequest.pageIndex;
            int previousWindow = c.currentRequest.id;
            c.getQueue().showAds("image-message-bottom", false);
            c.sendRequestWithMode(previousRoute, 3,
                    previousPage, previousWindow);
            break;
        case 61:
            Contact nextRoute = c.currentRequest.firstRoute;
            int nextPage = c.currentRequest.pageIndex;
            int currentWindow = c.currentRequest.id;
            c.getQueue().showAds("image-message-bottom", false);
            c.sendRequestWithMode(nextRoute, 2,
                    nextPage, currentWindow);
            break;
        case 64: {
            // Select the city
            Contact inRoute = c.currentRequest.firstRoute;
            Contact middleRoute = (Contact) this.display.getSelectedItemData().value;
            c.setValue(this.state, middleRoute);
            Contact outRoute = middleRoute.mergeFrom(inRoute);
            int base = Integer.parseInt(c.settings.fixedHeading);
            MainScreenManager.getInstance().app.sendRequest(outRoute, -1, base);
        }
            return 104;
        // Does the same as city selection; only the command id differs.
        case 65: {
            // Select the result
            Contact inRoute = c.currentRequest.firstRoute;
            Contact middleRoute = (Contact) this.display.getSelectedItemData().value;
            c.setValue(this.state, middleRoute);
            Contact outRoute = middleRoute.mergeFrom(inRoute);
            int base = Integer.parseInt(c.settings.fixedHeading);
            MainScreenManager.getInstance().app.sendRequest(outRoute, -1, base);
        }
            return 104;
        default:
            return super.handleCommand(commandId, pType, pState);
        }
        return 0;
    }

    private void onShow() {
        try{
            // Nothing is changed when no entry is selected.
            if(this.display.getSelectedItemData() == null){
                return;
            }
            Contact place = (Contact) this.display.getSelectedItemData().value;
            // Call needs a non-empty field 20, coupon needs a CouponContent attribute, and more
            // info needs a PlaceEntry with an address or missing fields; for a Contact that is not
            // a PlaceEntry the inner catch leaves the more-info group as it was.
            this.display.setGroupEnabled(5046, place.getField(20).length()>0);
            this.display.setGroupEnabled(5051, place.getAttribute("CouponContent")!=null);
            
            try{
                PlaceEntry pl = (PlaceEntry) place;
                boolean moreInfo = pl.hasAddress()
                || place.countMissing(true) > 0;
                this.display.setGroupEnabled(5052, moreInfo);
            }catch(Exception e){}
            this.display.clearMenuKey(122);
            this.display.setItemEnabled(1200, true);
        }catch(ClassCastException e){
            this.display.setMenuKey(122);
            this.display.setItemEnabled(1200, false);
        }
    }

    public final String toString() {
        return "Result (" + this.state + ")";
    }

    /**
     * Builds the options list: city select or return item, navigation, map, route from map (unless
     * altLabel is "-1" or the state is already 10231), favourite and route endpoints, plus call,
     * coupon and more info when type is 0. The wrapper menu only collects the children, which are
     * then copied into an array.
     */
    private MenuItem2[] getMenuItems(byte type) {

        final LocalizedStrings l = LocalizedStrings.getInstance();
        final MenuItem2 menu = new MenuItem2("");
        menu.value = new Integer(1200);

        if (selectCity) {
            selectCityCommand = 64;
            selectCityLabel = l.get("BSelectCity");
            menu.addChild(new MenuItem2(selectCityLabel, new Integer(
                    selectCityCommand)));
        } else {
            MapActionMenu.addReturnItem(menu);
        }
        menu.addChild(new MenuItem2(LocalizedStrings.getInstance().get("Nav"), new Integer(5044)));
        menu.addChild(buildMapMenu());
        if (!MainScreenManager.getInstance().app.settings.altLabel.equals("-1")
                && state!=10231) {
            menu.addChild(new MenuItem2(l.get("TRouteWthFromMap"), new Integer(5045)));
        }
        menu.addChild(buildFavoriteItem());
        menu.addChild(this.buildRouteEndpointMenu());
        if(type==0) {
        	menu.addChild(new MenuItem2(l.get("Call"), new Integer(5046)));
        	menu.addChild(new MenuItem2(l.get("MCOUPON"), new Integer(5051)));
        	menu.addChild(new MenuItem2(l.get("MoreInfo"), new Integer(5052)));
        }
        final MenuItem2[] mItems = new MenuItem2[menu.childCount()];
        for (int i = 0; i < menu.childCount(); i++) {
            mItems[i] = menu.getChild(i);
        }
        return mItems;
    }

    /**
     * Only the child is returned; the wrapper carrying value 1200 is dropped.
     */
    private MenuItem2 createSelectItem() {
        final LocalizedStrings l = LocalizedStrings.getInstance();

        final MenuItem2 menu = new MenuItem2("");
        menu.value = new Integer(1200);

        selectCommand = 65;
        selectLabel = l.get("BSelect");
        menu.addChild(new MenuItem2(selectLabel,
                new Integer(selectCommand)));
        return menu.getChild(0);
    }

    /**
     * Maps the screen state to a help target and a localized help title; unknown states use target
     * 26 with the generic results title.
     */
    private void setHelpTitle(int st) {
        final LocalizedStrings l = LocalizedStrings.getInstance();
        switch (st) {
        case 104:
            super.setTarget(26, l.get("TRsltAdr") + "-" + l.get("THlp"));
            break;
        case 105:
            super.setTarget(70, l.get("MSearchGP") + "-" + l.get("THlp"));
            break;
        case 106:
            super.setTarget(29, l.get("MSearchGP") + "-" + l.get("THlp"));
            break;
        case 107:
            super.setTarget(26, l.get("MLastRes") + "-" + l.get("THlp"));
            break;
        case 108:
            super.setTarget(28, l.get("MSearchPoi") + "-" + l.get("THlp"));
            break;
        case 109:
            super.setTarget(27, l.get("MSearchPoi") + "-" + l.get("THlp"));
            break;
        case 10231:
            super.setTarget(44, l.get("TRouteWthFromMap") + "-" + l.get("THlp"));
            break;
        default:
            super.setTarget(26, l.get("Rslts") + "-" + l.get("THlp"));
            break;
        }
    }

    public final boolean isReady() {
        int saved = MainScreenManager.getInstance().getSavedSelectedId();
        // Ready unless the saved selection is missing (-1) or is the previous (60) or next (61)
        // button.
        return (saved != -1  && saved != 61 ) 
            && saved != 60;
    }

    public final Contact currentPlace(int controlId) {
        // In state 10231 the request's first route stands for the place whatever the control;
        // otherwise the superclass's choice is used.
        switch (state) {
            case 10231:
                return getResultItem();
            default:
                // placeholder entries fall back to the first route of the current request
                Contact cur = super.currentPlace(controlId);
                try{
                    if(!((PlaceEntry) cur).placeholder)
                        return cur;
                    return getResultItem();
                }catch(ClassCastException e){
                    return cur;
                }
        }
    }

    private static Contact getResultItem() {
        // Null when there is no current request.
        ListCursor c = MainScreenManager.getInstance().app.currentRequest;

        if (c != null) {
            return c.firstRoute;
        }

        return null;
    }

    public final void promptDownload() {

        final LocalizedStrings l = LocalizedStrings.getInstance();

        // restore the highlighted tab
        if (this.display.getSelectedId() != -1) {
            // With a previous selection, it is selected again and the menu matching its location
            // is shown as highlighted submenus; with none, only help and main menu are offered.
            this.display.selectItem(this.display.getSelectedId());
            try {
                Contact place = (Contact) this.display.getSelectedItemData().value;
                if (place.location == null) {
                    showSelect(true);
                }
                else if (place.location != null) {
                    showOptions(true);
                }
            } catch (Exception e) {
                Log.logError(this, "is nt geoitem");
            }
            onShow();
        } else {
            final MenuItem2 cMenu = new MenuItem2();
            cMenu.addChild(new MenuItem2(l.get("THlp"), new Integer(302)));
            cMenu.addChild(new MenuItem2(l.get("MMain"), new Integer(301)));
            this.display.showOrUpdateMenu(120, l.get("BMenu"), cMenu);
        }
    }

    private void showOptions(boolean isHighlight) {
        final LocalizedStrings l = LocalizedStrings.getInstance();

        this.optionsShown = true;

        // Two tabs share the same options array: the labelled one goes into the main menu on key
        // 120, the unlabelled one is shown on key 122; isHighlight picks showSubMenu and
        // showOrUpdateMenu over showOptionMenu.
        final MenuItem2 cMenu = new MenuItem2();
        final MenuItem2[] optionsItems = getMenuItems(menuType);
        final MenuItem2 highlightTab = new MenuItem2(optionsItems);
        highlightTab.label = l.get("MOptions");
        final MenuItem2 unhighlightTab = new MenuItem2(optionsItems);
        unhighlightTab.label = "";
        cMenu.addChild(highlightTab);
        if (isHighlight) {
            this.display.showSubMenu(122, "", unhighlightTab);
        } else {
            this.display.showOptionMenu(122, unhighlightTab);
        }
        cMenu.addChild(new MenuItem2(l.get("THlp"), new Integer(302)));
        cMenu.addChild(new MenuItem2(l.get("MMain"), new Integer(301)));
        if (isHighlight) {
            this.display.showOrUpdateMenu(120, l.get("BMenu"), cMenu);
        } else {
            this.display.showOptionMenu(120, cMenu);
        }

    }

    private void showSelect(boolean isHighlight) {
        final LocalizedStrings l = LocalizedStrings.getInstance();

        final MenuItem2 cMenu = new MenuItem2();
        this.optionsShown = false;

        selectCommand = 65;
        selectLabel = l.get("BSelect");
        // Also retitles the screen; cMenu holds only the select item when it is shown on key 122,
        // then help and main menu are added to the same object before it is shown on key 120.
        this.display.setTitleLabel(l.get("BSelect"));
        cMenu.addChild(createSelectItem());
        if (isHighlight) {
            this.display.showSubMenu(122, "", cMenu);
        } else {
            this.display.showOptionMenu(122, cMenu);
        }

        cMenu.addChild(new MenuItem2(l.get("THlp"), new Integer(302)));
        cMenu.addChild(new MenuItem2(l.get("MMain"), new Integer(
                301)));

        if (isHighlight) {
            this.display.showOrUpdateMenu(120, l.get("BMenu"), cMenu);
        } else {
            this.display.showOptionMenu(120, cMenu);
        }

    }

}
