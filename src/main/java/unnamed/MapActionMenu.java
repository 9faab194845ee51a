/*
 * Acts on the place selected in a screen by turning menu command ids into actions on the shared
 * MapController. These include choosing the route source or destination, switching map type and
 * recentring, starting GPS navigation, dialling, opening URLs and saving favourites. handleCommand
 * is the dispatcher, and ids it does not handle go to the superclass. Saving a favourite takes two
 * steps: command 5010 opens a TextInputScreen with this object as its listener, and commandAction
 * later reads its result, so favoriteForm must be set before commandAction runs. The static
 * builders create menu entries carrying the ids that handleCommand expects.
 */
package unnamed;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public abstract class MapActionMenu extends ScreenController implements CommandListener {
   public boolean saved;
   private TextInputScreen favoriteForm;
   /**
    * Cap used by hasFavoriteSlot on the number of stored favourites.
    */
   public int maxFavorites = 30;

    public MapActionMenu(MenuScreen screen, int stateId) {
      super(screen, stateId);
   }

    public String toString() {
      return null;
   }

   private int navigateTo(int zoomLevel, int mapType, Contact place) {
      EventReporter reporter = MainScreenManager.getInstance().app.cacheStore;
      String[] record;
      // When record 4 exists, two entries of types 10 and 4 are logged from its fields; record[2]
      // must parse as an int or NumberFormatException is thrown.
      if((record = reporter.findRecord(4)) != null) {
         reporter.addEntry(MainScreenManager.getInstance().app.settings.titleText, record[0], 10, 1L, Integer.parseInt(record[2]));
         reporter.addEntry(MainScreenManager.getInstance().app.settings.titleText, record[0], 4, 1L, Integer.parseInt(record[2]));
      }

      // With a place, the map recentres on it and sets zoom and type. Without one, the zoom is
      // changed only if the map type differs.
      if(place != null) {
         MainScreenManager.getInstance().app.setLocation(place.location);
         MainScreenManager.getInstance().app.mapView.setZoomLevel(zoomLevel, mapType);
      } else if(MainScreenManager.getInstance().app.mapView.scaleType != mapType) {
         MainScreenManager.getInstance().app.mapView.setZoomLevel(zoomLevel, mapType);
      }

      // Outside map screens, following is switched off so the view stays on the chosen place.
      if(!MainScreenManager.isMapScreen(super.state)) {
         MainScreenManager.getInstance().app.mapView.setFollowing(false);
      }

      // Stays on 1103 when already there; otherwise opens 1100.
      return super.state == 1103?1103:1100;
   }

    public void syncSelection() {
      MenuItem2 selected;
      // Looks up the selected Contact among the current request's items by reference and stores
      // its index in app.mode as a byte, so indexes above 127 wrap to negative values. If there is
      // no match, mode is left unchanged.
      if((selected = super.display.getSelectedItemData()) != null) {
         Contact place;
         if(selected.value != null && selected.value instanceof Contact) {
            place = (Contact)selected.value;
            ListCursor request;
            ClickableItem[] items;
            if((request = MainScreenManager.getInstance().app.currentRequest) != null && (items = request.items) != null) {
               for(int i = 0; i < items.length; ++i) {
                  if(place == items[i]) {
                     MainScreenManager.getInstance().app.mode = (byte)i;
                     return;
                  }
               }
            }
         }
      }

   }

    public final void openUrl(String url, String[] record) {
      try {
         // MIDP's platformRequest returns true when the MIDlet must exit before the request can be
         // handled. In that case the record is stored and the user is asked to confirm, with
         // command 307 to continue; otherwise an entry typed by record[1] is logged.
         boolean opened = ((MIDlet)MainScreenManager.getInstance().app.midlet).platformRequest(url);
         MapController app;
         if(opened) {
            (app = MainScreenManager.getInstance().app).cacheStore.addRecord(record);
            super.display.addMessage(LocalizedStrings.getInstance().get("MsgConfirmExitBrowse"), (byte)5, new MenuItem2(LocalizedStrings.getInstance().get("BNo"), new Integer(0)), new MenuItem2(LocalizedStrings.getInstance().get("BCont"), new Integer(307)));
         } else {
            (app = MainScreenManager.getInstance().app).cacheStore.addEntry(app.settings.titleText, record[0], Integer.parseInt(record[1]), 1L, Integer.parseInt(record[2]));
         }
      } catch (ConnectionNotFoundException e) {
         e.printStackTrace();
      }

   }

    public boolean isAccessible(MapController app) {
      // Syncs app.mode with the selection before the inherited accessibility check.
      this.syncSelection();
      return super.isAccessible(app);
   }

    public int handleCommand(int command, int arg1, int arg2) {
      LocalizedStrings strings = LocalizedStrings.getInstance();
      MapController app = MainScreenManager.getInstance().app;
      switch(command) {
      case 306:
         // Command 306 pops the previous screen state, stores the current place in it, clears its
         // extra, and pushes the same object back, so the method returns to that screen with the
         // selection attached.
         ScreenState previous = (ScreenState)MainScreenManager.getInstance().dataStore.pop();
         previous.place = this.currentPlace(3);
         previous.extra = null;
         app.setValue(super.state, this.currentPlace(-1));
         MainScreenManager.getInstance().dataStore.push(previous);
         return previous.screenId;
      case 5000:
         // 5000 sets the route source (lastParams) and stays on this screen; 5001 sets the
         // destination (defaultParams) and moves to 1121.
         app.lastParams = this.currentPlace(1);
         app.setValue(super.state, app.lastParams);
         break;
      case 5001:
         app.defaultParams = this.currentPlace(0);
         app.setValue(super.state, app.defaultParams);
         return 1121;
      case 5010:
         // Opens the name form only when there is room; the form's outcome arrives later in
         // commandAction.
         if(this.hasFavoriteSlot()) {
            this.favoriteForm = new TextInputScreen(5049, strings.get("WFavoritName"));
            this.favoriteForm.setListener(this);
            this.favoriteForm.enter();
         } else {
            super.display.addMessage(strings.get("EFavoritFull"), (byte)5, new MenuItem2(strings.get("CommandOk"), new Integer(0)), (MenuItem2)null);
         }
         break;
      case 5041:
         app.setValue(super.state, this.currentPlace(-1));
         // 5041, 5042 and 5043 switch to map types 0, 3 and 2 at zoom -1, matching the Vector,
         // Hybrid and Aerial menu entries.
         return this.navigateTo(-1, 0, this.currentPlace(-1));
      case 5042:
         app.setValue(super.state, this.currentPlace(-1));
         return this.navigateTo(-1, 3, this.currentPlace(-1));
      case 5043:
         app.setValue(super.state, this.currentPlace(-1));
         return this.navigateTo(-1, 2, this.currentPlace(-1));
      case 5044:
         // The source becomes a GPSPos placeholder contact and the selection becomes the
         // destination. Navigation starts only if checkGpsPosition accepts; otherwise the method
         // returns 0.
         app.stop();
         Contact gpsPosition;
         (gpsPosition = new Contact()).setType("GPSPos");
         MainScreenManager.getInstance().app.online = false;
         app.lastParams = gpsPosition;
         app.defaultParams = this.currentPlace(-1);
         app.setValue(super.state, app.defaultParams);
         if(RouteValidator.checkGpsPosition(super.display, strings.get("GPSPos"), false, true)) {
            return this.startNavigation(true);
         }
         break;
      case 5045:
         app.setValue(1023, this.currentPlace(4));
         return 1023;
      case 5046:
         this.callSelectedPlace();
         break;
      case 5050:
         app.setValue(super.state, this.currentPlace(-1));
         // The Road entry uses map type 1 with a fixed zoom of 50000.
         return this.navigateTo(50000, 1, this.currentPlace(-1));
      case 5051:
         Contact coupon;
         // The coupon text is shown only when it is not blank; menu item 2000 is removed first.
         if(!TextUtils.isBlank((coupon = (Contact)super.display.getSelectedItemData().value).getAttribute("CouponContent"))) {
            super.display.removeMenuItem(2000);
            super.display.addMessage(coupon.getAttribute("CouponContent"), (byte)4, new MenuItem2(strings.get("CommandOk"), new Integer(0)), (MenuItem2)null);
         }
         break;
      case 5052:
         Contact place;
         boolean hasAddress;
         // A PlaceEntry without an address but with attributes shows its text and resets the
         // selected item. One with an address opens screen 120. A place with neither falls through
         // into 5053's reset.
         if(!(hasAddress = ((PlaceEntry)(place = (PlaceEntry)super.display.getSelectedItemData().value)).hasAddress()) && place.getAttributeCount() > 0) {
            Component selected = super.display.getSelectedItem();
            Container replacement;
            (replacement = new Container(selected.id, "")).posY = selected.posY;
            super.display.addMessage(place.toText(false), (byte)5, new MenuItem2(strings.get("CommandOk"), new Integer(5053)), (MenuItem2)null);
            super.display.setSelectedItem(replacement);
            break;
         }

         if(hasAddress) {
            app.setValue(120, new Object[]{(PlaceEntry)place, "", strings.get("MoreInfo")});
            return 120;
         }
      case 5053:
         Component current = super.display.getSelectedItem();
         Container restored;
         (restored = new Container(current.id, "")).posY = current.posY;
         super.display.setSelectedItem(restored);
         break;
      default:
         return super.handleCommand(command, arg1, arg2);
      }

      // Handled commands that do not change screen return 0.
      return 0;
   }

    private boolean hasFavoriteSlot() {
      MenuItem2[] favorites;
      // A null list counts as having room; storage is full once the count reaches maxFavorites, so
      // with the default cap 30 stored entries give false.
      if((favorites = StorageManager.getInstance().loadFavorites()) != null && favorites.length >= this.maxFavorites) {
         return false;
      }

      return true;
   }

    public Contact currentPlace(int purpose) {
      // The selected item's value is cast to Contact and added to app.cityList with flag true on
      // every call, including repeated calls within one command.
      Contact place = (Contact)super.display.getSelectedItemData().value;
      MainScreenManager.getInstance().app.cityList.add(place, true);
      return place;
   }

    public MenuItem2 buildRouteEndpointMenu() {
      MenuItem2 menu;
      (menu = new MenuItem2(LocalizedStrings.getInstance().get("TRout"), new Integer(5054))).addChild(new MenuItem2((new StringBuffer()).append(LocalizedStrings.getInstance().get("SelectAs")).append(LocalizedStrings.getInstance().get("Src")).toString(), new Integer(5000)));
      menu.addChild(new MenuItem2((new StringBuffer()).append(LocalizedStrings.getInstance().get("SelectAs")).append(LocalizedStrings.getInstance().get("Dst")).toString(), new Integer(5001)));
      return menu;
   }

    public final MenuItem2 buildMapMenu() {
      return buildMapTypeMenu(-1);
   }

    public static MenuItem2 buildMapTypeMenu(int currentType) {
      LocalizedStrings strings = LocalizedStrings.getInstance();
      MenuItem2 menu = new MenuItem2(strings.get("MMap"), new Integer(5040));
      // Leaves out the entry for currentType, so -1 lists every type; Road also needs raster
      // support equal to 1.
      if(currentType != 0) {
         menu.addChild(new MenuItem2(strings.get("MMapVector"), new Integer(5041)));
      }

      if(currentType != 3) {
         menu.addChild(new MenuItem2(strings.get("MMapHybrid"), new Integer(5042)));
      }

      if(currentType != 2) {
         menu.addChild(new MenuItem2(strings.get("MMapAerial"), new Integer(5043)));
      }

      if(currentType != 1 && DeviceVersion.getRasterSupport() == 1) {
         menu.addChild(new MenuItem2(strings.get("MMapRoad"), new Integer(5050)));
      }

      return menu;
   }

    public static MenuItem2 buildFavoriteItem() {
      return new MenuItem2(LocalizedStrings.getInstance().get("AddToFavorit"), new Integer(5010));
   }

    public static void addReturnItem(MenuItem2 menu) {
      // Uses peek, so the stack is unchanged; the top state's extra gives the label and command id
      // of the return item.
      if(!MainScreenManager.getInstance().dataStore.isEmpty()) {
         ScreenState previous = (ScreenState)MainScreenManager.getInstance().dataStore.peek();
         menu.addChild(new MenuItem2(previous.extra.label, (Integer)previous.extra.value));
      }
   }

   public final void callSelectedPlace() {
      String number;
      // State 1024 takes the number from field 7 of a SessionConfig; other states take it from
      // field 20 of a Contact.
      if(super.state == 1024) {
         SessionConfig config;
         number = (config = (SessionConfig)super.display.getSelectedItemData().value).getField(7);
      } else {
         Contact place;
         number = (place = (Contact)super.display.getSelectedItemData().value).getField(20);
      }

      MainScreenManager.getInstance().dial(number);
   }

    public void commandAction(Command command, Displayable displayable) {
      LocalizedStrings strings = LocalizedStrings.getInstance();
      // saved is cleared first and set again only after a successful save; the form receives the
      // command before its text is read.
      this.saved = false;
      this.favoriteForm.commandAction(command, displayable);
      if(command == this.favoriteForm.okCommand) {
         Contact place;
         // Rejected only when the place's shortName is blank and the typed name is empty.
         if(TextUtils.isBlank((place = this.currentPlace(2)).shortName) && ((TextItem)this.favoriteForm).text.equals("")) {
            super.display.addMessage(strings.get("EFavoritNameEmpty"), (byte)5, new MenuItem2(strings.get("CommandOk"), new Integer(0)), (MenuItem2)null);
         } else {
            place.title = ((TextItem)this.favoriteForm).text;
            if(!isNewFavorite(place)) {
               super.display.addMessage(strings.get("EFavoritExist"), (byte)5, new MenuItem2(strings.get("CommandOk"), new Integer(0)), (MenuItem2)null);
            } else {
               if(MainScreenManager.isMapScreen(super.state)) {
                  place.setType("FavoritFromMap");
               }

               StorageManager.getInstance().saveFavorite(place);
               MainScreenManager.getInstance().app.setValue(super.state, place);
               String title;
               // A non-empty title gets a trailing space, so the message has single spaces between
               // its parts.
               if((title = place.getTitle()).length() > 0) {
                  title = (new StringBuffer()).append(title).append(" ").toString();
               }

               this.saved = true;
               super.display.addMessage((new StringBuffer()).append(strings.get("EFavoritTheItem")).append(" ").append(title).append(strings.get("EFavoritOkAdd")).toString(), (byte)5, new MenuItem2(strings.get("CommandOk"), new Integer(0)), (MenuItem2)null);
            }
         }
      }

   }

    public static boolean isNewFavorite(Contact place) {
      MenuItem2[] favorites = StorageManager.getInstance().loadFavorites();
      String title = place.getTitle();
      if(favorites != null) {
         for(int i = 0; i < favorites.length; ++i) {
            // Returns false on the first stored favourite with an equal location. For a place with
            // a non-blank title, it also returns false on the first favourite with the same title.
            if(((Contact)favorites[i].value).location.equals(place.location)) {
               return false;
            }

            if(!TextUtils.isBlank(place.getTitle()) && title.equals(((Contact)favorites[i].value).getTitle())) {
               return false;
            }
         }
      }

      return true;
   }

    public int handleAlert(ItemGroup alert) {
      // A kind-7 alert with an owner shows a provisioning error and returns -20000; one without an
      // owner stays on the current state.
      if(alert.kind == 7) {
         if(alert.owner != null) {
            super.display.removeMenuItem(2000);
            RouteValidator.showProvisionError(alert, super.display);
            return -20000;
         }

         return super.state;
      } else {
         return super.handleAlert(alert);
      }
   }
}
