/*
 * Screen controller that shows the cached route results as numbered rows with ids from 500, with
 * previous and next page buttons, a main menu and an options submenu that carry an expand/collapse
 * toggle, help and main-menu entries. setMode rebuilds everything from the RouteData in the
 * application cache. handleCommand reacts to row selection, paging, map targeting and the toggle,
 * which re-runs setMode. isAccessible saves the selected component under the screen state. The
 * building flag is set at the end of the constructor and cleared at the end of setMode, so only
 * the first setMode afterwards restores that saved selection.
 */
package unnamed;

public final class RouteResultScreenManager extends MapActionMenu {

    /**
     * Main menu model kept across setMode calls; setMode clears and refills it, and buildOptions
     * moves its toggle entry in place.
     */
    private MenuItem2 menuItems = new MenuItem2();
    /**
     * Toggle state used to label the expand/collapse entry while no row is selected; command 6300
     * updates it.
     */
    private boolean collapsed;
    public LocalizedStrings labels = LocalizedStrings.getInstance();
    private boolean building = false;

    /**
     * building is set after super and onShow, so setMode calls made before the constructor ends do
     * not restore a selection.
     */
    public RouteResultScreenManager(MenuScreen display, int screenId) {
        super(display, screenId);
        onShow();
        building = true;
    }

    public void setMode(final MenuScreen display, final int mapId) {
        final RouteData result = MainScreenManager.getInstance().app.cache;

        display.setTitleLabel(labels.get("RouteResult"));
        boolean inserted = false;
        Component currentItem = null;

        // The condition reduces to result != null with items not a Choice[] (null items pass too);
        // a Choice[] result skips both branches and lists nothing.
        if (result != null && (result == null || result.items == null || !(result.items instanceof Choice[]))) {
            // A positive offset means earlier results exist, so the previous-page button with id
            // 60 is added.
            if (result.offset > 0) {
                display.addButton(60, "top-full", "button", LocalizedStrings.getInstance().get("LstPrv"));
            }

            final MenuOption[] items = (MenuOption[]) result.items;

            if (items != null) {
                // Item 62 carries the "found N results" caption, and the distance/time summary
                // appears only on the first page (offset 0).
                display.setItemData(62, new MenuItem2(labels.get("Found") + " " + result.size + " " + labels.get("Rslts")));
                if (result.offset == 0) {
                    display.addLabel(62, "subtitle", "top-absolute", buildSummaryLabel());
                }

                // Rows are numbered from remaining + 1, so with remaining 10 the first row reads
                // "11. ...". A row whose hint is 1 is a group header, marked "-" when checked and
                // "+" otherwise. inserted carries the last header's checked state across
                // iterations, so plain rows appear only under a checked header and rows before any
                // header are left out.
                for (int i = 0; i < items.length; i++) {
                    final int number = (result.remaining + i + 1);
                    String normLabel = number + ". " + items[i].label;

                    // Integer.valueOf throws NumberFormatException for a non-numeric hint.
                    if (Integer.valueOf(items[i].hint).intValue() == 1) {
                        if (items[i].checked) {
                            display.addItemWithData(500 + i, new MenuItem2("-" + normLabel, items[i]), "top-full", "select_label_wrapped_route");
                            inserted = true;
                        } else {
                            display.addItemWithData(500 + i, new MenuItem2("+" + normLabel, items[i]), "top-full", "select_label_wrapped_route");
                            inserted = false;
                        }
                    } else {
                        if (inserted) {
                            display.addItemWithData(500 + i, new MenuItem2(normLabel, items[i]), "top-full", "select_label_wrapped_route");
                        }
                    }
                }

                // The next-page button appears while results lie beyond this page: remaining 10,
                // 10 rows and size 25 give 20 < 25.
                if (result.remaining + items.length < result.size) {
                    display.addButton(61, "top-full", this.labels.get("LstNxt"));
                }

                // Hidden rows were never added, so the loop walks down from the stored position to
                // the nearest row that exists; with none found, row 500 is selected.
                final Object sId = MainScreenManager.getInstance().app.getValue(state);
                if (null != sId) {
                    if (sId instanceof Integer) {
                        for (int value = ((Integer) sId).intValue();
                                value >= 0; value--) {
                            currentItem = this.display.getItem(500 + value);
                            if (null != currentItem) {
                                break;
                            }
                        }
                    }
                }

                this.display.selectItem(null == currentItem ? 500 : currentItem.id);
            } else {
                // A result without items shows the bottom ads instead of a list.
                MainScreenManager.getInstance().app.getQueue().showAds("image-message-bottom", false);
            }

            // The menu is emptied before refilling so repeated setMode calls do not stack
            // duplicate entries in this branch.
            if (this.menuItems != null && this.menuItems.childCount() > 0) {
                this.menuItems.clearChildren();
            }
            addReturnItem(this.menuItems);

        } else if (result == null) {
            // With no cached result only an error message with an OK button (value 0) is shown.
            display.addMessage(labels.get("ENoRoutCommit"), (byte) 2, new MenuItem2(labels.get("BOk"), new Integer(0)), null);
        }

        MenuOption selected = null;

        // isAccessible stores a Component under this state; its value is read as the MenuOption
        // whose header state picks the toggle label.
        if (building) {
            Object ob = MainScreenManager.getInstance().app.getValue(this.state);

            if (ob != null && ob instanceof Component) {
                display.setSelectedItem((Component) ob);
                selected = (MenuOption) ((Component) ob).getValue();
            }
        }

        display.addSecondaryButton(300, labels.get("BBack"));

        //popup menu
        MenuItem2 options = new MenuItem2();

        // A selected header takes its label from its own checked state; no selection uses the
        // collapsed field; a selected plain row gets no toggle here.
        if (selected != null && selected.hint.equals("1")) {
            if (selected.checked) {
                this.collapsed = true;
            } else {
                this.collapsed = false;
            }

            addExpandCollapse(this.menuItems, options, this.collapsed);
        } else if (selected == null) {
            addExpandCollapse(this.menuItems, options, this.collapsed);
        }

        // Each buildOptions call builds a separate options submenu: one goes into the popup, the
        // other into the main menu.
        options.addChild(buildOptions(selected));
        this.menuItems.addChild(buildOptions(selected));

        // Command ids 302 and 301 open help and the main menu; the menu is shown under key 120 and
        // the popup under 122.
        this.menuItems.addChild(new MenuItem2(labels.get("THlp"), new Integer(302)));

        this.menuItems.addChild(new MenuItem2(labels.get("MMain"), new Integer(301)));
        display.showOrUpdateMenu(120, labels.get("BMenu"), this.menuItems);
        display.showSubMenu(122, "", options);
        this.building = false;
    }

    /**
     * Both entries carry command 6300; the menu gets it at the top and the options at the end.
     * collapse true gives the Collapse label.
     */
    private void addExpandCollapse(final MenuItem2 menuItems, final MenuItem2 options, final boolean collapse) {
        if (collapse) {
            menuItems.insertChild(new MenuItem2(this.labels.get("Collapse"), new Integer(6300)), 0);
            options.addChild(new MenuItem2(this.labels.get("Collapse"), new Integer(6300)));
        } else {
            menuItems.insertChild(new MenuItem2(this.labels.get("Expand"), new Integer(6300)), 0);
            options.addChild(new MenuItem2(this.labels.get("Expand"), new Integer(6300)));
        }
    }

    public int handleAlert(final ItemGroup contact) {
        // Kind 20 with a cached source shows the source label, or the "RouteNotFound" text when
        // that label is blank, as item 63, finishes the queue slots and returns -20000. Kind 20
        // without a source reaches the superclass.
        if (contact.kind == 20) {

            RecordEntry source = MainScreenManager.getInstance().app.cache.source;

            if (null != source) {
                String reason = source.label;
                if (TextUtils.isBlank(reason)) {
                    reason = labels.get("RouteNotFound");
                }
                display.addLabel(63, "label_wrapped", "top-full", reason);
                MainScreenManager.getInstance().app.getQueue().finishSlots();
                return -20000;
            }
        }

        // Kind 4 finishes the queue slots and stays on this screen by returning its state.
        if (contact.kind == 4) {
            MainScreenManager.getInstance().app.getQueue().finishSlots();
            return this.state;
        }
        return super.handleAlert(contact);
    }

    /**
     * Rebuilds the popup (122) for the given row, enables group 1200 only when a row is given, and
     * re-shows the main menu (120), clearing each menu key after showing it.
     */
    private void refreshOptions(MenuOption item) {
        this.display.showOptionMenu(122, buildOptions(item));
        display.clearMenuKey(122);

        this.display.setGroupEnabled(1200, item != null);
        this.display.showOptionMenu(120, this.menuItems);
        display.clearMenuKey(120);
    }

    private MenuItem2 buildOptions(final MenuOption item) {
        final MenuItem2 options = new MenuItem2(labels.get("MOptions"));
        if (item != null) {
            // Drops toggle entries (command 6300) from the main menu; children whose value is not
            // an Integer are skipped through the caught ClassCastException, and the last child is
            // never inspected.
            for (int x = 0; x < this.menuItems.childCount() - 1; x++) {
                try {
                    MenuItem2 subit = this.menuItems.getChild(x);
                    //Collapse/Expand
                    if (((Integer) subit.value).intValue() == 6300) {
                        this.menuItems.removeChild(subit);
                    }
                } catch (ClassCastException ex) {
                }
            }

            // Only a header row gets a toggle again, labelled by its checked state; the map menu
            // from buildMapMenu is appended in every case.
            if (Integer.valueOf(item.hint).intValue() == 1) {
                if (item.checked) {
                    this.menuItems.insertChild(new MenuItem2(this.labels.get("Collapse"), new Integer(6300)), 0);
                    options.addChild(new MenuItem2(this.labels.get("Collapse"), new Integer(6300)));
                } else {
                    this.menuItems.insertChild(new MenuItem2(this.labels.get("Expand"), new Integer(6300)), 0);
                    options.addChild(new MenuItem2(this.labels.get("Expand"), new Integer(6300)));
                }
            }
        }

        options.addChild(this.buildMapMenu());
        return options;
    }

    public int handleCommand(final int commandId, final int selectedItem, final int value) {
        final RouteData result = (MainScreenManager.getInstance().app.cache);
        final MenuOption[] items = result == null ? null : (MenuOption[]) result.items;

        // Row ids run from 500, and the test includes 500 + items.length; selecting a row only
        // refreshes the option menus.
        if (items != null && commandId >= 500 &&
                commandId <= 500 + items.length) {
            refreshOptions((MenuOption) display.getSelectedItemData().value);
            return 0;
        }
        switch (commandId) {
            // When the selected item's value is not a MenuOption, the cast fails and the popup key
            // is set with group 1200 disabled.
            case -1:
                try {
                    this.refreshOptions((MenuOption) display.getSelectedItemData().value);
                    return 0;
                } catch (ClassCastException ex) {
                    display.setMenuKey(122);
                    display.setGroupEnabled(1200, false);
                    return 0;
                }
            // Ids 60 and 61 both hide the ads and start a route request from the last parameters'
            // location to the default parameters' location, with mode 3 for the previous page and
            // 2 for the next.
            case 60:

                MainScreenManager.getInstance().app.getQueue().showAds("image-message-bottom", false);

                MainScreenManager.getInstance().app.startRouteRequest(MainScreenManager.getInstance().app.lastParams.location, MainScreenManager.getInstance().app.defaultParams.location, false, 3);

                return 0;
            case 61:

                MainScreenManager.getInstance().app.getQueue().showAds("image-message-bottom", false);
                MainScreenManager.getInstance().app.startRouteRequest(MainScreenManager.getInstance().app.lastParams.location, MainScreenManager.getInstance().app.defaultParams.location, false, 2);

                return 0;
            // These three ids leave the switch, centre the map on the selected route and then go
            // to the superclass.
            case 5041:
            case 5042:
            case 5043:
                break;
            // Flips the selected header, stores its new state, keeps the selection and rebuilds
            // the screen, so its child rows appear or vanish.
            case 6300:
                final MenuOption op = (MenuOption) display.getSelectedItemData().value;
                op.toggle();
                this.collapsed = op.checked;

                Component item = display.getSelectedItem();
                if (item != null) {
                    display.setSelectedItem(item);
                }
                display.refresh();
                this.setMode(display, state);
                return 0;
            default:
                return super.handleCommand(commandId, selectedItem, value);
        }
        // Reached only from cases 5041 to 5043.
        MainScreenManager.getInstance().app.mapView.setTarget(this.currentPlace(-1).location);
        return super.handleCommand(commandId, selectedItem, value);
    }

    public String toString() {
        return "Result (" + state + ")";
    }

    /**
     * itemId is ignored; the place is always built from the selected row, taking the MenuOption's
     * value as the location.
     */
    public Contact currentPlace(int itemId) {
        MenuOption route = (MenuOption) display.getSelectedItemData().value;
        Contact routeState = new Contact();

        routeState.location = route.value;

        return routeState;
    }

    /**
     * Registers the help target name and id 30 for this screen.
     */
    private void onShow() {
        //target for help system
        this.targetName = labels.get("RouteResult") + "-" + labels.get("THlp");
        this.targetId = 30;
    }

    /**
     * Builds "distance" plus a newline and the travel time text; any exception, such as a
     * non-numeric distance, is swallowed and the text built so far is returned.
     */
    private String buildSummaryLabel() {
        StringBuffer label = new StringBuffer();
        try {
            String[] tmp = new String[2];

            label.append(LocalizedStrings.getInstance().get("RoutDst"));
            label.append(" ");
            // The cached distance is multiplied by 1000 before formatting, so "2.5" is passed as
            // 2500; formatDistance fills the two slots of tmp, which are appended with a space
            // between them.
            TextUtils.getInstance().formatDistance(Double.parseDouble(MainScreenManager.getInstance().app.cache.distance) * 1000, MainScreenManager.getInstance().app.settings.unitSystem, tmp, false, true, true);
            label.append(tmp[0]);
            label.append(" ");
            label.append(tmp[1]);

            label.append('\n');
            label.append(formatTravelTime(MainScreenManager.getInstance().app.cache.travelTime));
        } catch (Exception ex) {
        }
        return label.toString();
    }

    /**
     * Remembers the selected row for setMode; nothing selected or an ImageButton stores null
     * instead.
     */
    public boolean isAccessible(MapController mc) {
        Component item = this.display.getSelectedItem();
        if (item != null && !(item instanceof ImageButton)) {
            mc.setValue(state, item);
        } else {
            mc.setValue(state, null);
        }
        return super.isAccessible(mc);
    }

    @Override
    public boolean isReady() {
        return false;
    }

    /**
     * value is a count of seconds as text; a non-numeric value throws NumberFormatException.
     */
    private static String formatTravelTime(String value) {
        final LocalizedStrings strings = LocalizedStrings.getInstance();
        final StringBuffer label = new StringBuffer(strings.get("RoutTime"));
        label.append(" ");

        final int seconds = Integer.parseInt(value);
        final int minutes = seconds / 60;
        final int hours = minutes / 60;

        final int decade = minutes % 60;

        // Under an hour the minutes are shown, at least 1, so 30 seconds read as 1 minute; exactly
        // 60 minutes shows only the hour label.
        if (minutes < 60) {
            label.append(String.valueOf(Math.max(1, minutes)));
            label.append(" ");
            label.append(strings.get("RoutMin"));
        } else if (minutes == 60) {
            label.append(strings.get("RoutHr"));
        } else {

            // Hours 1 and 2 have their own labels, larger counts use the number with the plural
            // label: 11000 seconds are 183 minutes, so 3 hours and 3 minutes.
            if (hours == 1) {
                label.append(strings.get("RoutHr"));
            } else if (hours == 2) {
                label.append(strings.get("RoutTwoHrs"));
            } else {
                label.append(String.valueOf(hours));
                label.append(" ");
                label.append(strings.get("RoutHrs"));
            }

            // The minutes part is left out for whole hours, so 7200 seconds give only the
            // two-hours label.
            if (decade > 0) {
                label.append(" ");
                label.append(strings.get("And"));
                label.append(" ");
                label.append(String.valueOf(minutes % 60));
                label.append(" ");
                label.append(strings.get("RoutMin"));
            }
        }
        return label.toString();

    }
}
