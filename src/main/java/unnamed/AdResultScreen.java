/*
 * Shows the advertisements from the app's queue as selectable screen items, with a main menu and a
 * soft-key menu for an ad's description, video, audio and link, for calling, and for map actions.
 * buildMenu fills the screen each time setMode runs. onShow then enables or disables menu groups
 * to match the selected ad's fields, and decides whether the centre key opens the ad's description
 * directly. handleCommand routes ad and menu command ids. Many of its paths record the action in
 * the controller's cache store, either through submitRequest with a mode number or directly with
 * addRecord, keyed by the ad's field 20.
 */
package unnamed;

public final class AdResultScreen extends MapActionMenu {

    /**
     * Count of ads to show; their command ids start at 500
     */
    private static final int advertCount = DeviceVersion.getDeviceY();
    /**
     * Does first action will perform or not
     */
    private boolean actionEnabled = true;

    public AdResultScreen(MenuScreen menu, int mode) {
        super(menu, mode);
    }

    public final void setMode(MenuScreen menu, int mode) {
        super.setMode(menu, mode);
        // The base class applies the mode first; the ad list and menus are then rebuilt each time
        // the mode changes.
        buildMenu(menu);
    }

    private void buildMenu(MenuScreen menu) {

        LocalizedStrings languageManager = LocalizedStrings.getInstance();
        menu.setTitleLabel(languageManager.get("MSales"));

        MenuItem2 main = new MenuItem2(), tmp;
        AdManager queue;

        // add all ads here when there is a queue to use ads from
        if ((queue = MainScreenManager.getInstance().app.getQueue()) != null && queue.isReady() && queue.slots != null) {

            // Each non-null slot i becomes a screen item with command id 500 + i and the shown
            // number i + 1, so slot 0 is id 500 labelled 1; null slots are skipped but still use
            // up their id.
            for (int i = 0, slotCount = queue.slots.length; i < slotCount; ++i) {
                if (queue.slots[i] != null) {
                    queue.slots[i].addItem(display, 500 + i, i + 1, "advertisement_result_item", "top-full");
                }
            }

            // The More info submenu (value 1210) always gets all four ad actions here; onShow
            // later disables the ones the selected ad cannot use.
            main.addChild(buildInfoMenu(true, true, true));

            main.addChild(new MenuItem2(languageManager.get("Call"), new Integer(
                    5046)));

            // The same option item objects are added both to the Options submenu and to the
            // soft-key menu built below.
            MenuItem2[] items = buildMapOptionItems();
            tmp = new MenuItem2(items);
            tmp.label = languageManager.get("MOptions");
            main.addChild(tmp);

           // Soft-key menu 122 repeats the ad actions, Call and the map options as one flat list,
           // without the More info and Options grouping.
           MenuItem2 soft = new MenuItem2();
           AdResultScreen.addAdvertMenuItems(soft, true, true, true);
           soft.addChild(new MenuItem2(languageManager.get("Call"), new Integer(5046)));
           for (int i = 0; i < items.length; ++i) {
               soft.addChild(items[i]);
           }

           soft.label = "";
            display.showSubMenu(122, "", soft);

            main.addChild(new MenuItem2(languageManager.get("THlp"), new Integer(302)));
            main.addChild(new MenuItem2(languageManager.get("MMain"), new Integer(301)));

            display.showOrUpdateMenu(120, languageManager.get("BMenu"), main);

            // onShow reads the selected item, so it runs only after the items and menus exist; the
            // first selection is then reported with mode 1.
            onShow();
            submitRequest(1);

        }

        // The Back button (300) is added even when no queue is ready and the list stays empty.
        this.display.addSecondaryButton(300, languageManager.get("BBack"));
    }

    public final int handleAlert(ItemGroup event) {

        int controllerId;
        // Alert kind 27 restarts the ad queue and keeps the current state. Kinds 23 and 22 return
        // -20000, after showing a not-played message or removing menu item 2000. Any other kind
        // goes to the base class.
        switch (controllerId = event.kind) {
            case 27:
                MainScreenManager.getInstance().app.getQueue().start();
                return state;
            case 23:
                this.display.addMessage(LocalizedStrings.getInstance().get("MsgNotPlayed"), (byte) 5, new MenuItem2(LocalizedStrings.getInstance().get("BOk"), new Integer(0)), null);
                return -20000;
            case 22:
                this.display.removeMenuItem(2000);
                return -20000;
        }
        return super.handleAlert(event);
    }

    public final int handleCommand(int commandId, int id, int param) {
        MapController controller = MainScreenManager.getInstance().app;

        // command ids of the listed ads
        if (commandId >= 500 && commandId <= 500 + advertCount) {
            // onShow runs first so that actionEnabled reflects this ad. When it is true, the id is
            // rewritten to 68 and handled below as the description command; otherwise the original
            // id falls to the default branch. Example: selecting id 503 for an ad that has only a
            // description reports mode 1, then shows its field 2 and reports mode 10.
            onShow();
            if (actionEnabled) {
                commandId = 68;
            }
            submitRequest(1);
        }

        switch (commandId) {
            case -1:
                onShow();
                submitRequest(1);
                return 0;
            case 65: {
                // Video: mode 10 is logged before the URL check, so a blank field 10 is still
                // recorded and then returns without playing; field 11 is passed with player type
                // 4.
                SessionConfig advert = (SessionConfig)display.getSelectedItemData().value;
                submitRequest(10);
                String playerUrl;
                if (TextUtils.isBlank(playerUrl = advert.getField(10))) {
                    return 0;
                }

                this.display.addMessage(LocalizedStrings.getInstance().get("MsgWaitMedia"), (byte) 5, null, null);

                MediaPlayer.play(playerUrl, advert.getField(11), (byte) 4);

                return 0;
            }
            case 66: {
                // Audio mirrors the video case, using fields 8 and 9 and player type 3.
                SessionConfig advert = (SessionConfig)display.getSelectedItemData().value;
                submitRequest(10);
                String playerUrl;
                if (TextUtils.isBlank(playerUrl = advert.getField(8))) {
                    return 0;
                }
                this.display.addMessage(LocalizedStrings.getInstance().get("MsgWaitMedia"), (byte) 5, null, null);

                MediaPlayer.play(playerUrl, advert.getField(9), (byte) 3);

               return 0;
            }
            case 68: {
                // Shows the ad's description, field 2, in a message with an OK item that carries
                // command 0.
                SessionConfig advert = (SessionConfig)display.getSelectedItemData().value;
                submitRequest(10);
                this.display.addMessage(advert.getField(2), (byte) 4, new MenuItem2(LocalizedStrings.getInstance().get("BOk"), new Integer(0)), null);
                return 0;
            }
            case 69: {
                // Opens field 12 and passes a record of the ad's field 20 with the numbers 10 and
                // 0; unlike the cases above, this case does not call submitRequest.
                SessionConfig advert1 = (SessionConfig)this.display.getSelectedItemData().value;
                String url = advert1.getField(12);

                openUrl(url, new String[] {advert1.getField(20), String.valueOf(10), String.valueOf(0)});
            }

              return 0;
            // Cases 5000 to 5050 log a record with a kind number (11, 5 or 4) for the selected ad
            // and then break, so the base class still handles the command at the end of the
            // method.
            case 5000: {
                SessionConfig advert2 = (SessionConfig)this.display.getSelectedItemData().value;
                controller.cacheStore.addRecord(new String[] {advert2.getField(20), String.valueOf(11), String.valueOf(0)});
              break;
            }
            case 5001:
            case 5044: {
                      SessionConfig advert3 = (SessionConfig)this.display.getSelectedItemData().value;
                      controller.cacheStore.addRecord(new String[]{advert3.getField(20), String.valueOf(5), String.valueOf(0)});
                      break;
            }
            case 5041:
            case 5042:
            case 5043:
            case 5050: {
                      SessionConfig advert4 = (SessionConfig)this.display.getSelectedItemData().value;
                      controller.cacheStore.addRecord(new String[]{advert4.getField(20), String.valueOf(4), String.valueOf(0)});
                      break;
            }
            // Call logs the selection with mode 3 before the base class handles the command.
            case 5046:
                          submitRequest(3);

              break;
            default:
              return super.handleCommand(commandId, id, param);
        }


        return super.handleCommand(commandId, id, param);
    }

    private void onShow() {

        try {

            // The cast throws ClassCastException when the selected value is not a SessionConfig;
            // the catch below then keeps soft menu 122 and disables map options group 1200.
            SessionConfig advert = (SessionConfig)this.display.getSelectedItemData().value;
            // The map-related groups 1200, 5044, 5040, 5045 and 5054 follow whether the ad has a
            // lastPlan, which currentPlace also uses as the location.
            if (advert.lastPlan == null) {
                this.display.setGroupEnabled(1200, false);
                this.display.setGroupEnabled(5044, false);
                this.display.setGroupEnabled(5040, false);
                this.display.setGroupEnabled(5045, false);
                this.display.setGroupEnabled(5054, false);
            } else {
                this.display.setGroupEnabled(1200, true);
                this.display.setGroupEnabled(5044, true);
                this.display.setGroupEnabled(5040, true);
                this.display.setGroupEnabled(5045, true);
                this.display.setGroupEnabled(5054, true);
                this.display.clearMenuKey(122);
                actionEnabled = false;
            }

            // The Call group 5046 is enabled only when field 7 is not blank.
            this.display.setGroupEnabled(5046, ! TextUtils.isBlank(advert.getField(7)));
            boolean hasPlayerUrl = ! TextUtils.isBlank(advert.getField(10));
            boolean hasAudioUrl = ! TextUtils.isBlank(advert.getField(8));
            boolean hasClickUrl = ! TextUtils.isBlank(advert.getField(12));
            boolean hasDescription = ! TextUtils.isBlank(advert.getField(2));

            // Example: an ad with a description and no URLs gives true; any video, audio or click
            // URL, or a blank description, gives false.
            actionEnabled = !hasPlayerUrl && !hasAudioUrl && !hasClickUrl;

            if (!hasDescription) {
                actionEnabled = false;
            }

            // The More info group stays enabled while at least one of its four actions is
            // available.
            this.display.setGroupEnabled(1210, hasAudioUrl || hasPlayerUrl || hasClickUrl || hasDescription);
            this.display.setGroupEnabled(65, hasPlayerUrl);
            this.display.setGroupEnabled(66, hasAudioUrl);
            this.display.setGroupEnabled(69, hasClickUrl);
            this.display.setGroupEnabled(68, hasDescription);

            // Soft menu 122 is set and any earlier centre-key binding is removed before choosing.
            // With actionEnabled, the centre key sends 68 and menu 122 stays; otherwise menu 122
            // is cleared.
            this.display.setMenuKey(122);
            this.display.removeScreenItem(Screen.centerKeyCode);

            if (actionEnabled) {
                this.display.addNumberItem(Screen.centerKeyCode, 68);
            } else {
                this.display.clearMenuKey(122);
            }
        } catch (ClassCastException e) {
            this.display.setMenuKey(122);
            this.display.setGroupEnabled(1200, false);
        }
    }

    public final String toString() {
        return new StringBuffer().append("Result (").append(this.state).append(")").toString();
    }

    private MenuItem2 buildInfoMenu(boolean hasVideo, boolean hasAudio, boolean hasDescription) {

        LocalizedStrings languageManager = LocalizedStrings.getInstance();
        // The parent's value 1210 is the group id that onShow toggles to enable or disable the
        // whole submenu.
        MenuItem2 first = new MenuItem2("");
        first.label = languageManager.get("MoreInfo");
        first.value = new Integer(1210);

        addAdvertMenuItems(first, hasVideo, hasAudio, hasDescription);

        return first;
    }

    private static void addAdvertMenuItems(MenuItem2 first, boolean hasVideo, boolean hasAudio, boolean hasDescription) {

        LocalizedStrings languageManager = LocalizedStrings.getInstance();
        if (hasDescription)
            first.addChild(new MenuItem2(languageManager.get("MAdvDsc"), new Integer(68)));

        // Video is added when requested or when audio is not, so a list without audio always has
        // video; the URL item is always last. With all three flags true, the order is 68, 65, 66,
        // 69.
        if (hasVideo || !hasAudio) {
            first.addChild(new MenuItem2(languageManager.get("MAdvVi"), new Integer(65)));
        }
        if (hasAudio) {
            first.addChild(new MenuItem2(languageManager.get("MAdvAu"), new Integer(66)));
        }

        first.addChild(new MenuItem2(languageManager.get("MAdvURL"), new Integer(69)));
    }

    private MenuItem2[] buildMapOptionItems() {

        LocalizedStrings languageManager = LocalizedStrings.getInstance();
        // tile is only a temporary parent: the return item, Nav and the map menus are attached to
        // it and its children are copied into the array, so the caller gets them without the 1200
        // wrapper.
        MenuItem2 tile = new MenuItem2("");
        tile.value = new Integer(1200);
        addReturnItem(tile);
        tile.addChild(new MenuItem2(languageManager.get("Nav"), new Integer(5044)));
        tile.addChild(buildMapMenu());
        tile.addChild(buildRouteEndpointMenu());

        MenuItem2[] items = new MenuItem2[tile.childCount()];
        for (int i = 0; i < tile.childCount(); ++i) {
            items[i] = tile.getChild(i);
        }

        return items;
    }

    public final boolean isReady() {
        // Ready only once the manager holds a saved selection id other than -1.
        if (MainScreenManager.getInstance().getSavedSelectedId() == -1) {
            return false;
        }
        return true;
    }

    public final Contact currentPlace(int type) {
        // Only state 1024 builds a place from the selected ad's lastPlan; types other than 0, 1
        // and 4 get a Contact with no type set. Other states defer to the base class.
        switch (this.state) {
            case 1024:
                SessionConfig advert = (SessionConfig)this.display.getSelectedItemData().value;
                
                Contact place;
                
                (place = new Contact()).location = advert.lastPlan;
                switch (type) {
                    case 0:
                        place.setType("TRouteDstFromAdvertise");
                      break;
                    case 1:
                        place.setType("TRouteSrcFromAdvertise");
                      break;
                    case 4:
                        place.setType("TWeatherFromAdvertise");
                      break;
                }
                
                return place;
        }
        return super.currentPlace(type);
    }

    private void submitRequest(int mode) {
        // Mode -1 skips logging, and each call in this class passes 1, 3 or 10. Otherwise the
        // queue takes an image, and an entry is added with the settings' title text, the ad's
        // field 20, the mode, 1L and 0.
        if (mode != -1) {
            MainScreenManager.getInstance().app.getQueue().takeImage(true);
            SessionConfig advert = (SessionConfig)this.display.getSelectedItemData().value;
            MainScreenManager.getInstance().app.cacheStore.addEntry(MainScreenManager.getInstance().app.settings.titleText, advert.getField(20), mode, 1L, 0);
        }
    }

    public final void promptDownload() {
        // Reselects the current item so that onShow refreshes the group states; does nothing when
        // the selected id is -1.
        if (this.display.getSelectedId() != -1) {
            this.display.selectItem(this.display.getSelectedId());
            onShow();
        }
    }

    public final boolean isAccessible(MapController controller) {
        // Removes the centre-key binding and soft menu 122 that onShow may have set, before the
        // base class check.
        this.display.removeScreenItem(Screen.centerKeyCode);
        this.display.clearMenuKey(122);
        return super.isAccessible(controller);
    }
}
