/*
 * Builds a point-of-interest search form whose input rows come from the fields of a provider
 * record, then turns the entered values into a place and sends it as a search request. buildScreen
 * runs from setMode and again whenever the provider combo (205) changes or the form is cleared. It
 * restores values parked in the data model under this screen's state id, plus any ScreenState
 * pushed on the shared dataStore stack, and lays out one widget per record field through
 * addFieldRows. handleCommand reads the widgets back through readEnteredFields and checks them
 * with validateFields against the position groups recorded in pendingFields. isAccessible saves
 * the form so that the next buildScreen can restore it.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Screen for searching points of interest: builds the input fields required by
 * the selected provider, validates them and sends the search request.
 */
final public class SearchPoiScreen extends ScreenController
{

	/**
	 * Default places that seed the country, state and city lists. buildFieldItems fills this with
	 * one entry from settings in fixed mode, or one entry per segment key otherwise.
	 * readEnteredFields and the city row fall back to items[0] whenever the matching widgets are
	 * blank.
	 */
	private Contact[] items = null;
	
	/**
	 * Numeric code of the current provider segment, parsed from segment.code. The GPS search
	 * command (123) sends this stored value rather than parsing it again.
	 */
	private int areaId ;				
	
    /**
     * Label of recentPlaces in fixed mode or recentPlacesAlt otherwise. It names the route-store
     * entry that feeds the provider combo and the help title, and it is element 0 of the saved
     * state that buildScreen compares on restore.
     */
    private String searchKey ; 
		
	/**
	 * Array {searchKey, selectedId, isFixedMode, form place, location place}, in the same order
	 * buildScreen reads back as indexes 0 to 4.
	 */
	private Object savedState;
	
	/**
	 * True only when the screen state is 10221 or 1022; buildScreen sets it on every build.
	 */
	private Boolean isFixedMode;
	
	/**
	 * Provider item id; dividing it by 100 gives the index into settings.providers, so id 305
	 * selects providers[3].
	 */
	private Integer selectedId;
	
	// field groups by position, each holding the codes of its fields
	private Hashtable pendingFields = new Hashtable();
	
	/**
	 * Set by buildFieldItems when any record field is labelled "FState" (case-insensitive). It
	 * decides whether the country list copies only slot 0 or swaps slots 0 and 1.
	 */
	private boolean hasState ;
	
    public LocalizedStrings strings = LocalizedStrings.getInstance () ;
    /**
     * The application model held by the MainScreenManager singleton, captured once when the screen
     * is created.
     */
    public MapController dataModel = MainScreenManager.getInstance().app ;

    public SearchPoiScreen (MenuScreen menu, int machineState)
    {

	    super (menu, machineState) ;
    }

    /**
     * Passes a null record and segment so that buildScreen either restores saved values or uses
     * the mode's recent provider.
     */
    public void setMode (MenuScreen menu, int machineState)
    {
        super.setMode (menu, machineState) ;
        buildScreen (menu, null, null) ;
        
    }

	/**
	 * Builds the whole form for the given provider record and segment.
	 */
	private void buildScreen (MenuScreen menu, LocationRecord record, ProviderEntry segment) 
	{
		// places[0] holds the restored form values and places[1] the restored search location.
		// Both stay null unless a restore path fills them, and addFieldRows checks each one for
		// null.
		Contact[] places = new Contact[2];
		menu.refresh () ;
        // The state id chooses the mode: 10221 and 1022 give fixed mode, and any other state gives
        // the alternative title and recent-place list.
        if (this.state != 10221 && this.state != 1022) {
        	this.isFixedMode = new Boolean(false);
        }
        else{
        	this.isFixedMode = new Boolean(true);
        }
        if (isFixedMode.booleanValue()) {
        	menu.setTitleLabel (strings.get ("TSearchPoi")) ;
        }else{
        	menu.setTitleLabel (strings.get ("TSearchGP")) ;
        }
        searchKey = isFixedMode.booleanValue() ? dataModel.recentPlaces.label : dataModel.recentPlacesAlt.label;  

        // The saved array is removed from the data model as soon as it is read, so a later build
        // cannot restore it twice. It is applied only when no record was passed in, which excludes
        // the rebuild after a provider change.
        Object[] state = (Object[])dataModel.getValue (this.state);
        if (state!= null) {
        dataModel.setValue(this.state, null);
        }
        if (state != null && record==null) {
			// restore the values saved when leaving the screen
			String cont = (String)state[0];
		    Integer id = (Integer)state[1];
		    Boolean mode = (Boolean)state[2];
			// Saved values are used only if their search key and mode match the current ones;
			// otherwise they are discarded. With a saved id of 305, the segment is providers[3]
			// (305/100) and areaId is parsed from that segment's code.
			if (searchKey.equals(cont) && mode.equals(this.isFixedMode)) {
		        this.selectedId = id ;
		        
		        places[0] = (Contact)state[3];
		        places[1] = (Contact)state[4];
		        record = this.dataModel.settings.getProviderItem (id) ;
		        segment = dataModel.settings.providers [id.intValue()/100] ;
				areaId = new Integer(segment.code).intValue () ;
			} 
		}
		// A ScreenState on top of the shared stack that belongs to this state is popped here, and
		// its place replaces the restored location in places[1]. This consumes the entry that
		// selectLocation pushes.
		if (!MainScreenManager.getInstance ().dataStore.isEmpty () 
				&& ((ScreenState)MainScreenManager.getInstance ().dataStore.peek ()).screenId == this.state) {
			ScreenState Event =(ScreenState)MainScreenManager.getInstance ().dataStore.pop ();
			Contact loc = Event.place;
			if(loc != null){
				places[1] = loc;
			}
		}
		// When neither the caller nor a restore supplied a record, the mode's recent-place value
		// becomes the provider id.
		if (record == null ) {
			this.selectedId = isFixedMode.booleanValue() ? 
					this.dataModel.recentPlaces.value:this.dataModel.recentPlacesAlt.value;  
	        record =	this.dataModel.settings.getProviderItem (selectedId) ;
	        segment = this.dataModel.settings.providers 
				[selectedId.intValue()/100] ;
	        this.areaId = new Integer(segment.code).intValue();
        }
		this.setHelpTopic(record);
        // Must run before addFieldRows, because the rows read items and hasState.
        buildFieldItems(record, segment);
        menu.addImageItem (1007, segment.logo, "logo-image", "default-format") ;
        // Label "Provider"
        display.addLabel (2051, "central_label", strings.get ("FProvider")) ;

  		// The provider combo lists the children of the route-store entry named by searchKey. Fixed
  		// mode reads the alternative store and the other mode the plain store. Its value
  		// preselects record.rank, which case 205 sets to the chosen id before rebuilding.
  		MenuItem2 routes = new MenuItem2 () ;
  		if (this.isFixedMode){
  			routes.children =  this.dataModel.getRouteStoreAlt ().findByName (searchKey).children;
  		}
  		else{
  			routes.children =  this.dataModel.getRouteStore ().findByName (searchKey).children;
  			
  		}
        routes.value = record.rank; 
        routes.label = null;
        

		// Provider combo field build-up
	    menu.addComboBox (205, "", routes 
                , false, 0) ;
	    
	    // Cleared before addFieldRows refills it, so field groups from the previous provider are
	    // not validated.
	    pendingFields.clear();
	    // countLevels returns 1 in fixed mode, so showItem is always called there for the provider
	    // combo and its label.
	    if (countLevels () <= 1 ) { 
		    display.showItem(205);
		    display.showItem(2051);
	    }
	    addFieldRows(record, places);
		
		 // ---------- MENU/COMMAND ASSIGNMENT SECTION -------------
        menu.addButton (150, "bottomButSmall", "bottom-button", strings.get ("BSearch")) ;
        MenuItem2 mainMenu = new MenuItem2 () ;
        mainMenu.addChild (new MenuItem2 (strings.get ("Clr"), new Integer (151))) ;
     	mainMenu.addChild (new MenuItem2 (strings.get ("THlp"),
    			  new Integer (302))) ;
        mainMenu.addChild (new MenuItem2 (strings.get ("MMain"), new Integer (301))) ;
        menu.showOrUpdateMenu (120, strings.get ("BMenu"), mainMenu) ;
        menu.addSecondaryButton (300 , strings.get ("BBack")) ;
		
		
	}

	/**
	 * Provides CommandListener
	 */
	public int handleCommand (int cmd, int state, int property2) 
	{
		switch (cmd) 
		{
			// The GPS search skips validateFields and fills the place's location from
			// buildLocation with type "GPSPos". The location combo only affects the saved
			// offRoute, and only when it shows the GPS label.
			case 123: {
				// search around the current GPS position
				Integer id = (Integer)display.getItemData (205).value ;
			    selectedId = id ;

				LocationRecord record =  dataModel.settings.getProviderItem (id) ;
				int areaId = this.areaId;
				Contact PosPoint = this.readEnteredFields();
				
				PosPoint.location = this.dataModel.buildLocation ();
				PosPoint.setType("GPSPos");
				MenuItem2 dtCombo = display.getItemData (206) ;
				Contact offRoute = new Contact();
				if (dtCombo != null && dtCombo.value != null
						&& dtCombo.label.equals(strings.get ("GPSPos"))) {
				    offRoute.setType("GPSPos");
				    offRoute.location = this.dataModel.getGpsPosition();
				}
				// save form values
				savedState =new Object []{searchKey, selectedId, isFixedMode, 
						PosPoint, offRoute};		
				this.dataModel.sendRequest(PosPoint, record.getKind(), areaId);
				return searchResultScreen(record.getKind(), areaId);
			}
			// The main search parses the area code from the provider entry of the selected id, and
			// it stops with break, returning 0, when validation fails.
			case 150: {
				Integer id = (Integer)display.getItemData (205).value ;
			    selectedId = id ;

				LocationRecord record =  dataModel.settings.getProviderItem (id) ;
				int areaId = Integer.parseInt (dataModel.settings.getProviderEntry (id).code) ;
				Contact destination = this.readEnteredFields();
				if (!validateFields(destination)) {
					break;
				}
				MenuItem2 dtCombo = display.getItemData (206) ;
				Contact offRoute = null;
				// When a location is chosen, checkGpsPosition can stop the search. With the GPS
				// label, both the destination and offRoute take the current GPS position.
				// Otherwise the combo value is a place whose leading fields (copyPrefixFrom with
				// 10) and shortName are copied into the destination.
				if (dtCombo != null && dtCombo.value != null) {
					if (!RouteValidator.checkGpsPosition(display, dtCombo.label, true, false)) {
						break;
					}
					if (dtCombo.label.equals(strings.get ("GPSPos"))) {
						destination.location = this.dataModel.getGpsPosition();
						destination.setType("GPSPos");
						offRoute = new Contact();
						offRoute.location = this.dataModel.getGpsPosition();
						offRoute.setType("GPSPos");
					} else {
						offRoute = (Contact)dtCombo.value;
						destination.copyPrefixFrom(offRoute, 10);
						destination.shortName = offRoute.shortName;
					}
				}
				// save form values
				savedState =new Object []{searchKey, selectedId, isFixedMode, 
						destination, offRoute};
				// Field 2 holds the county combo value. "-1" is the label value that sortedKeys
				// puts first in the county list, and it is sent as an empty county.
				if (destination.getField(2).equals("-1")) {
					destination.setSlot2("");
				}
				ScreenController.handleLocationMatch(destination, false);
				this.dataModel.sendRequest(destination, record.getKind(), areaId);
				return searchResultScreen(record.getKind(), areaId);
			}
			// Clear (151) and a provider change (205) both rebuild the form for the chosen id.
			// record.rank is set to that id so the rebuilt provider combo preselects it.
			case 151:
			case 205: {
				// provider changed or fields cleared: rebuild the form
			    Integer id = (Integer)display.getItemData (205).value ;
		        selectedId = id ;
		        LocationRecord record =	this.dataModel.settings.getProviderItem (id) ;
		        record.rank = id;
		        ProviderEntry segment = dataModel.settings.providers [id.intValue ()/100] ;
		        this.areaId = Integer.parseInt (segment.code) ;
		        this.buildScreen(display, record, segment);
				break;
			}
			case 200:
			    this.onCountrySelected () ;
				break;
			case 201:
				onRegionSelected ();
				break;
			// The county (202) and city (203) entries exclude each other: a non-blank choice in
			// one resets the other to an empty item.
			case 202:
				if (!TextUtils.isBlank (display.getItemData (202).label)) {
					display.setItemData (203, new MenuItem2 ("", ""));
				}
				break;
			case 203:
				if (!TextUtils.isBlank (display.getItemData (203).label)) {
					display.setItemData (202, new MenuItem2 ("", ""));
				}
				break;
			// The location combo value is a command code. selectLocation runs first, so the chosen
			// place can come back on the stack. For 10222 and 1022, a route store holding a single
			// entry is loaded directly, and 10223 or 10221 is returned. Otherwise the code itself
			// is returned to open the matching list.
			case 206: {
            	Integer cmdCode = (Integer)display.getItemData (206).value;
		       	this.selectLocation ();
				if (cmdCode.intValue() == 10222) {
					Vector last = this.dataModel.getRouteStore ().items ;
					if (last.size () > 1) {
						return 10222;
					}
					// only one entry: take it directly
					MenuItem2 dt = (MenuItem2)last.elementAt (0) ;
					dataModel.recentPlacesAlt.load (dt) ;
					return 10223;
				}
				if (cmdCode.intValue() == 1022) {
					Vector last = this.dataModel.getRouteStoreAlt ().items ;
					if (last.size () > 1) {
						return 1022;
					}
					// only one entry: take it directly
					MenuItem2 dt = (MenuItem2)last.elementAt (0) ;
					dataModel.recentPlaces.load (dt) ;
					return 10221;
				}
				return  cmdCode.intValue() ;
			}
			case 209:
				applyFixedClass ();
				return 0;
			// Back parks a pending state when the location combo exists, then leaves through
			// MainScreenManager.
			case 300:
			    if (display.getItemData (206)!=null) {
		       		this.selectLocation ();
			    }
			    return MainScreenManager.getInstance ().handleCommand (cmd) ;
			default :
				return super.handleCommand (cmd, state, property2) ;
		}
		// Cases that end with break stay on this screen by returning 0.
		return 0 ;
	}

	/**
	 * For kind 8 groups, an owner with a non-blank label only removes menu item 1999. Otherwise
	 * the place entries become a list merged with the provider's categories, which replaces the
	 * contents of combo 209. Both branches show menu 209 and return -20000; other kinds go to the
	 * superclass.
	 */
	public int handleAlert(ItemGroup dom) {
		if (dom.kind == 8) {
			if (dom.owner != null && !TextUtils.isBlank (dom.owner.label)) {
				display.removeMenuItem (1999);
			} else {
				PlaceEntry[] pa = (PlaceEntry[])dom.items;
				MenuItem2 availableStencils = toDtList(pa);
				MenuItem2 optionalStencils = dataModel.settings.getProviderCategories2 (
					display.getItemData (205).label) ;
				availableStencils = mergeDtList (availableStencils, optionalStencils) ;
				display.removeMenuItem (1999);
				
				display.setListItemContent (209, availableStencils) ;
				display.removeMenuItem (2000); 
			}
			display.showMenu (209);
            return -20000 ;
		}
		return super.handleAlert(dom) ;
	}

	public String toString()
	{
	    return "SearchPoiScreenManager" ;
	}
	
    //---------------------- PRIVATE INTERNAL UTILITY SECTION --------------

	/**
	 * Builds the default places offered by the country/state lists and
	 * checks whether the record uses a state field.
	 * 
	 * @param record
	 * @param segment
	 */
	private void buildFieldItems(LocationRecord record, ProviderEntry segment) {
			// Fixed mode uses one place built from the settings country, region and city.
			// Otherwise there is one place per segment key, with the key in slot 0 and shortName
			// and its cityList translation in slot 1.
			if (this.isFixedMode){    		
		        items = new Contact[] { new Contact() }  ;
				items[0].setSlot0(MainScreenManager.getInstance ().app.settings.country);
				items[0].setSlot1(MainScreenManager.getInstance ().app.settings.region);
				items[0].shortName = MainScreenManager.getInstance ().app.settings.city;
			}
			else{
				String [] s = segment.keys;
			    items = new Contact[s.length]  ;
				for(int i = 0;i<s.length ;i++) {
					items [i] = new Contact ();
					items [i].setSlot0(s[i]);
					items [i].setSlot1(MainScreenManager.getInstance ().app.cityList.translate(s[i]));
					items [i].shortName = s[i];
				} 
			}		
		    hasState = false;
		    for (int i=0;i<record.size();i++){
		    	if (record.getValue(i).equalsIgnoreCase("FState")){
		    		hasState = true;
		    		break;
		    	}
		    }
			// With a state field present, the frames for items[0]'s country are queried for field
			// 1. The first result's region and shortName then replace those of items[0].
			if (hasState) {
				Contact firstLoc = new Contact();
				firstLoc.setSlot0(items[0].getField(0));
				Contact[] result = this.dataModel.queryFrames (firstLoc, new  int[]{1}) ;
				items [0].setSlot1(result[0].getField(1));
				items [0].shortName = result[0].shortName;
			}
	}
	
	private void	 	addFieldRows (LocationRecord record, Contact[] places){
        String label ;
        String value ;
        // One pass over the record fields. Each label, matched case-insensitively, picks a widget,
        // and labels matching no branch add nothing. The country row is added only when there is
        // more than one default dataset.
        int formId = record.size ();
        int datasetSize = MainScreenManager.getInstance().app.getDefaultDatasets().childCount();
		for (int i = 0; i < formId; i++) {
		    value = "" ;
		    label = record.getValue (i) ;
		    // record.getCount(i) is the group key under which recordField files this field's code.
		    // For example, city (3) and zip (9) both with count 2 form group "2" with children "3"
		    // and "9".
		    String posSuit = Integer.toString(record.getCount (i));
			if (label.equalsIgnoreCase("FCounty")) {
				display.addLabel (-1
						, "central_label", strings.get ("FCounty")) ;
				recordField(posSuit,2);
				if (places[0] != null) {
					value = places[0].getField (2);
				} 
				display.addComboBox (202, "", buildOptionList (value), false, 0) ;
			}else
			if (label.equalsIgnoreCase("FCity")) {
				display.addLabel (-1
						, "central_label", strings.get ("FCity")) ;
				recordField(posSuit,3);
				Contact p1 = null; 
				if (places[0] != null) {
				p1 = places[0];
				} 
				Contact state = new Contact();
				if (p1!=null){
					state.setSlot0(p1.getField(0));
					state.setSlot1(p1.getField(1));
					state.shortName = p1.shortName;
				}
				else{
					state.setSlot0(items[0].getField (0));
					state.setSlot1(items[0].getField (1));
					state.shortName = items[0].shortName;
				}
				// The city list (203) copies fields 3 and 4 into the same fields, seeded from the
				// restored place or else from items[0].
				int[] pickupFrom={3,4};
				addListItems ("", p1, new Contact[]{state}, pickupFrom,
						pickupFrom, 203, true, true, null, false, false, false) ;
			}else
			if (label.equalsIgnoreCase("FCountry")
			&& datasetSize > 1) {
				display.addLabel (-1
						, "central_label", strings.get ("FCountry")) ;
				recordField(posSuit,0);
				Contact p1 = null; 
				if (places[0] != null) {
				p1 = places[0];
				} else {
					p1 = items[0];
				} 
				// With a state field, the country list copies only slot 0. Without one, slots 0
				// and 1 are picked and written crosswise into slots 1 and 0.
				if(hasState == true) {
					int[] pickupFrom={0};
					addListItems ("", p1, items, pickupFrom,
							pickupFrom, 200, false, true, null, false, false, true) ;
				}else{
					int[] pickupFrom={0,1};
					int[] pickInto={1,0};
					addListItems ("", p1, items, pickupFrom,
							pickInto, 200, false, true, null, false, false, true) ;
				}
			}else
			if (label.equalsIgnoreCase("FState")) {
				display.addLabel (-1
						, "central_label", strings.get ("FState")) ;
				recordField(posSuit,1);
				Contact p1 = null; 
				if (places[0] != null) {
					p1 = places[0];
				} else {
					p1 = items[0];
				} 
				int[] pickupFrom={1};
				addListItems ("", p1, items, pickupFrom,
						pickupFrom, 201, false, true, null, false, false, true) ;
				}else
			if (label.equalsIgnoreCase("TLocation")) {
			    display.addLabel (-1, "central_label", strings.get ("TLocation")) ; 
				recordField(posSuit,10);
				// The location combo is built with code 1022 when the state is 10221, and 10222
				// otherwise. The restored place is passed only when it carries a location.
				if (places[1] != null && places[1].location != null) {
					display.addComboBox (206
							, "", buildContextMenu ((state == 10221
							) ?1022:10222, places[1], true), false, 0);
				}else 
				display.addComboBox (206, "",buildContextMenu 
						((state == 10221?1022:10222
								), null, true), false, 0, false) ;
					// Combo entries 107 and 114 are enabled only when the current request has
					// items and when stored favorites load, respectively.
					boolean predefinedSelected = MainScreenManager.getInstance ().app.currentRequest!= null
						&& MainScreenManager.getInstance ().app.currentRequest.items != null;
					display.setComboItemEnabled (206, new Integer (107)
				        , predefinedSelected) ;
					predefinedSelected = StorageManager.getInstance ().loadFavorites () != null;
					display.setComboItemEnabled (206
				        , new Integer (114), predefinedSelected) ;
			}else
			if (label.equalsIgnoreCase("FPoiRadius")) {
				display.addLabel (-1
						, "central_label", strings.get ("FPoiRadius")) ;
				recordField(posSuit,11);
				if (places[0] != null) {
					value = places[0].getField (11);
				}
				// 0: kilometres, 1: miles
				int distanceUnit = this.dataModel.settings.unitSystem;
				// Any other unit value adds no radius combo.
				if (distanceUnit == 0) {
					display.addComboBox (207, "", buildKmOptions(value), false, 0);
				}
				if (distanceUnit == 1) {
					display.addComboBox (207, "", buildMileOptions(value), false, 0);
				}
			}else
				if (label.equalsIgnoreCase("FGpClassificat")) {
					display.addLabel (-1
							, "central_label", strings.get ("FGpClassificat")) ;
					recordField(posSuit,15);
					if (places[0] != null) {
						places[0].getField (15);
					}
					int[] builtFrom={14,15,16};
					addListItem ("", places[0], null, builtFrom,
						builtFrom, 208, true, true) ;
				}
			else
			if (label.equalsIgnoreCase("FGpClassificatFixed")) {
				display.addLabel (-1
						, "central_label", strings.get ("FGpClassificatFixed")) ;
				recordField(posSuit,19);
				// The fixed classification combo (209) takes the categories of the provider named
				// by combo 205's label. A restored place supplies field 19 as the label and field
				// 17 as the value; with no categories, an empty combo is added.
				MenuItem2 poiClass =  dataModel.settings.getProviderCategories2 (
					display.getItemData (205).label) ;
				if (poiClass != null) {
					if (places[0] != null) {
						String subClass1 = places[0].getField(19);
						String poiValue = places[0].getField (17);
						MenuItem2 combo = new MenuItem2() ;
						
						combo.children = poiClass.children;	
						combo.label = subClass1;
						combo.value = poiValue;	
						display.addComboBox (209, ""
							, combo, true, 0) ;
					} else {
						display.addComboBox (209, ""
								, poiClass, true, 0) ;
					}
				}else{
					display.addComboBox (209, ""
							, new MenuItem2(), true, 0) ;
				}
			}
			else
			if (label.equalsIgnoreCase("FZip")) {
				display.addLabel (-1
						, "central_label", strings.get ("FZip")) ;
				recordField(posSuit,9);
				if (places[0] != null) {
					value = places[0].getField (9);
				}
				display.addTextBox (210
						, "", new MenuItem2 (value), "top-full", "combobox") ;
			}else
			if (label.equalsIgnoreCase("FPoiName")) {
				display.addLabel (-1
						, "central_label", strings.get ("FPoiName")) ;
				recordField(posSuit,12);
				int[] builtFrom={12};
				// The name list (204) is seeded from the restored place only when its field 12 is
				// non-blank.
				if (places[0] != null && !TextUtils.isBlank (places[0].getField (12))) {
					addListItem ("",
							places[0], null, builtFrom,builtFrom,204, true, true) ;
				}else{
					addListItem ("",
							null
							, null, builtFrom,builtFrom, 204, true, true) ;
				}
			}
		}
	}
	
	/**
	 * The first call for a position creates its group item; later calls append to it. Child labels
	 * are field codes as strings, which validateFields parses back.
	 */
	private void recordField(String posSuit, int cod){
		if (!pendingFields.containsKey(posSuit)) {
			MenuItem2 itemList = new MenuItem2(posSuit);
			itemList.addChild (new MenuItem2(String.valueOf(cod))) ;
			pendingFields.put(posSuit, itemList);
			return;
		}
		((MenuItem2)(pendingFields.get(posSuit))).addChild (new MenuItem2(String.valueOf(cod))) ;
	}

	/**
	 * For each group, emptyCount counts the filled fields. A field counts as filled when it is
	 * non-blank and not the localized "Othr", or, for the location field, when the destination has
	 * a location. Position 1 needs every field filled, higher positions need at least one, and
	 * positions 0 or below are never rejected.
	 */
	private boolean validateFields (Contact destination){
		Enumeration groups = pendingFields.keys()	;
		while (groups.hasMoreElements()) {
			// group of fields sharing the same position
			int fieldPos = Integer.parseInt((String)(groups.nextElement()));
			Object elem = pendingFields.get(Integer.toString(fieldPos));
			if(elem != null){
				MenuItem2 fields = (MenuItem2)elem;
				int emptyCount = 0;
				String emptyFields = "";
				for (int i = 0; i < fields.childCount(); i++){
					int field = Integer.parseInt ((fields.getChild (i)).label) ;
					if (fieldLabelKey(field).equals(strings.get("TLocation")) && destination.location != null){
						emptyCount++;
					} else {
						if (!destination.getField (field).trim().equals("") 
								&& !destination.getField (field).equals(strings.get ("Othr"))){
							emptyCount++;
						} else {
							if (fieldPos == 1) {
								// Missing names are prepended. In a group of city (3) then zip
								// (9), both empty, emptyFields ends as " Zip or City" with the
								// localized words; position 1 joins names with commas instead.
								if (emptyFields.trim().equals("")){
									emptyFields = fieldLabelKey(field);
								} else {
									emptyFields =" " + fieldLabelKey(field) + ", " + emptyFields;
								}
							} else {							
								if (emptyFields.trim().equals("")){
									emptyFields = fieldLabelKey(field);
								} else {
									emptyFields =" " + fieldLabelKey(field) + " " + strings.get("WOr") + " " + emptyFields;
								}
							}
						}
					}
				}
				// All the fields must be filled in position 1;
				// at least one field must be filled in the other positions
				if (((fieldPos == 1) && (emptyCount != fields.childCount())) || 
					((fieldPos > 1) && (emptyCount == 0))) {
					// Returns at the first failing group. Hashtable key order is unspecified, so
					// which group is reported first is not fixed.
					display.addMessage(strings.get ("MsgYouShouldFillNextFields") + emptyFields
						, (byte) 2, new MenuItem2 (strings.get ("CommandOk") 
					    , new Integer (-1))
						, null) ;
					return false;	
				}
			}
		}
		return true;
	}

	/**
	 * Maps field codes to localized labels for the missing-field message. Any code not listed,
	 * such as 0 or 15, yields an empty string.
	 */
	private String fieldLabelKey( int i) {
		switch	(i)  {
			case 1	  : return strings.get ("FState");
			case 2  : return strings.get ("FCounty");
			case 3	  : return strings.get ("FCity");
			case 9  : return strings.get ("FZip");
			case 10 : return  strings.get ("TLocation");
		    case 11	  :	
		    	return strings.get ("FPoiRadius");
		    case 12 : 
		    	return strings.get ("FPoiName");    
		    case 18 : return strings.get ("FGpClassificat"); 
			case 19: return strings.get ("FGpClassificatFixed");  
		    default : return "";
		}
	}
	
	/**
	 * Copies the chosen region's slots 0 and 1 and its shortName into a new place. With a single
	 * default item, items[0] is updated too, so that later fallbacks match. The city list is then
	 * refilled with fields 2 to 4.
	 */
	private void onRegionSelected() {
		Contact master = (Contact)this.display.getItemData (201).value ;
		Contact dest = new Contact ();
		dest.setSlot0 (master.getField (0));
		dest.setSlot1 (master.getField (1));
		dest.shortName = master.shortName;
		if (items.length == 1) {
			items [0].setSlot0 (master.getField (0));
			items [0].setSlot1 (master.getField (1));
			items [0].shortName = master.shortName;
		}
	int[] pickupFrom= {2,3,4};
	addListItem ("FCity",
			null, dest, pickupFrom,
			pickupFrom, 203, true, false) ;
}

	/**
	 * Same as onRegionSelected but driven by the country combo (200), and the city list is
	 * refilled through addListItems.
	 */
	private void onCountrySelected() {
		Contact master = (Contact)this.display.getItemData (200).value ;
		Contact dest = new Contact ();
		dest.setSlot0 (master.getField (0));
		dest.setSlot1 (master.getField (1));
		dest.shortName = master.shortName;
		if (items.length == 1) {
			items [0].setSlot0 (master.getField (0));
			items [0].setSlot1 (master.getField (1));
			items [0].shortName = master.shortName;
		}
		int[] pickupFrom= {2,3,4};
		addListItems ("FCity",
				null, new Contact[] {dest}, pickupFrom,
				pickupFrom, 203, true, false,
				null, false, false, true) ;
	}

	/**
	 * Pushes a ScreenState with a "BSelect" button (command 306) and this state id. buildScreen
	 * pops it later and takes its place as the location.
	 */
	private void selectLocation () {
		// only when the option is not already set
		MenuItem2 dtCombo = display.getItemData (206) ;
		if (dtCombo.label.equals(strings.get ("GPSPos"))) return ;
		MenuItem2  selectButton =	 new MenuItem2 (LocalizedStrings.getInstance ().get (
				"BSelect"), new Integer(306)) ;	
		ScreenState Event = new ScreenState 
				(selectButton, false, state, null, 0
				, 0) ;
		MainScreenManager.getInstance ().dataStore.push (Event) ;
	}
	
	/**
	 * Resolves the location combo to a position: the GPS label gives the current GPS fix, and a
	 * place value gives its location. A value that is not a place leaves the position null. The
	 * form is then stored in the data model under this state for buildScreen, and the method
	 * returns true in every case.
	 */
	public boolean isAccessible (MapController dataModel) {
		MenuItem2 dtCombo = display.getItemData (206) ;
		UtmPosition g = null ;
		if (dtCombo != null) {
		if(dtCombo.label.equals(LocalizedStrings.getInstance ().get ("GPSPos"))) {
			g = MainScreenManager.getInstance ().app.getGpsPosition();
		}else{
			try{
				Contact p = (Contact)dtCombo.value;
				g = new UtmPosition(p.location);
			}catch(ClassCastException cce){
				g = null ;
			}
		}
			}
		Contact offRoute = new Contact() ;
		if (g != null) {
			if(!dtCombo.label.equals(strings.get ("GPSPos"))) {
				offRoute.copyFrom((Contact)dtCombo.value);
			}else{
			    offRoute.setType("GPSPos");
			} 
		}
		offRoute.location = g ;
		Contact PosPoint = readEnteredFields();
		// save form values
		savedState = new Object [] {searchKey, selectedId, isFixedMode, PosPoint, offRoute} ;
		dataModel.setValue (state, savedState) ;
		return true ;
	}

	/**
	 * Collects the current form values into a new place.
	 */
	private Contact	 readEnteredFields() 	{
		// These locals become slots 0 (fAD), 1 (oAS), 2 (fAO), 3 (fAC) and 4 (gsuLabl) and the
		// shortName (fAU) of the returned place.
		String fAD = "";
		String oAS = "";
		String fAU = "";
		String fAO = "";
		String fAC = "";
		String gsuLabl = "";
		String appCode = "";

		MenuItem2 localChdt ;
		Contact xMessage ;
		// The country combo is read first and the region combo after it, so a region selection
		// overrides the country values. A blank selection falls back to items[0].
		localChdt  = display.getItemData (200) ;
		if (localChdt != null) {
			xMessage = (Contact)localChdt.value ;
			fAD = getFieldValue (xMessage,0);
			if (TextUtils.isBlank (fAD)) {
				fAD = items [0].getField(0);
				oAS = items [0].getField(1);
				fAU = items [0].shortName;
			} else {
				oAS = getFieldValue (xMessage,1);
				fAU = xMessage.shortName ;
			}
		}
		localChdt  = display.getItemData (201) ;
		if (localChdt != null) {
			xMessage = (Contact)localChdt.value ;
			oAS = getFieldValue (xMessage,1);
			fAU = xMessage.shortName ;
			if (TextUtils.isBlank (oAS)) {
				fAD = items [0].getField(0);
				oAS = items [0].getField(1);
				fAU = items [0].shortName;
			} else {
				fAD = getFieldValue (xMessage,0);
			}
		}
		localChdt = display.getItemData (203) ;
		// A blank or "Othr" city label is ignored. A place value gives fields 3, 4 and 2; any
		// other value type leaves only the typed label in slot 3.
		if (localChdt != null && !localChdt.label.equals("")
		      && !localChdt.label.equals(strings.get ("Othr"))) {
			try{
			xMessage = (Contact)localChdt.value ;
			fAC = getFieldValue (xMessage,3);
			gsuLabl = getFieldValue (xMessage,4);
			fAO = getFieldValue (xMessage,2);
			}catch(ClassCastException cce){
				fAC = localChdt.label;
			}
		}
		localChdt  = display.getItemData (202) ;
		// The county combo value replaces the slot 2 taken from the city place.
		if (localChdt != null) {
			fAO = getValueText (localChdt);
		}
		if (TextUtils.isBlank (oAS) && TextUtils.isBlank (fAD)) {
			fAD = items [0].getField(0);
			oAS = items [0].getField(1);
			fAU = items [0].shortName;
		}
		String managedFieldId = getKeyText (display.getItemData (204)) ;
		localChdt = display.getItemData (206) ;
		UtmPosition g = null ;
		if (localChdt != null) {

			// The GPS label sets a fixed constant position and type "GPSPos". If the combo value
			// is a place, its location replaces that position.
			if(localChdt.label.equals(LocalizedStrings.getInstance ().get ("GPSPos"))) {
			    g = new UtmPosition (670736, 3549867, (byte) -92, false);
				appCode = "GPSPos";
			}
			try{
				Contact SearchPoint = (Contact)localChdt.value;
				g = new UtmPosition(SearchPoint.location);
			}catch(ClassCastException cce){
				// not a place: keep the position set above
			}
		}
		String fSn = getValueText (display.getItemData (207));
		String oAP = "";
		String gcSblLabel = "";
		localChdt = display.getItemData (208) ;
		if (localChdt != null && !localChdt.label.equals("") 
		      && !localChdt.label.equals(LocalizedStrings.getInstance ().get ("Othr"))) {
			try{
				Contact SearchPoint = (Contact)localChdt.value;
				getFieldValue (SearchPoint,14);
				oAP = getFieldValue (SearchPoint,15);
				gcSblLabel = getFieldValue (SearchPoint,16);
				getFieldValue (SearchPoint,17);
			}catch(ClassCastException cce){
				display.getItemData (208);
			}
		}
		localChdt = display.getItemData (209) ;
		// Combo 209's label goes to fields 14 and 19 and its value to field 17. When label and
		// value differ, the entry is registered as a category of the current provider.
		String gcSbl = getKeyText (localChdt);
		String fPl = getValueText (localChdt);
		String drlCode = getKeyText (localChdt);
		if(!gcSbl.equals(fPl)){
			this.dataModel.settings.addCategory2 (localChdt, display.getItemData (
					205).label) ;
		}
		
		String fADD = getKeyText (display.getItemData (210));
		PlaceEntry se  = new PlaceEntry () ;
		se.setSlot3 (fAC) ;
		se.setSlot2 (fAO);
		se.setSlot4 (gsuLabl);
		se.setSlot0 (fAD);
		se.setSlot1 (oAS);
		se.shortName = fAU ;
		se.setAddress (managedFieldId) ;
		se.setSlot9 (fADD) ;
		se.setField (11, fSn);
		se.setField (14, gcSbl);
		se.setField (15, oAP);
		se.setField (16, gcSblLabel);
		se.setField (17, fPl);
		se.setField (19, drlCode);  
		se.location = g;
		se.setType (appCode);
		return se;			
	}
	
    /**
     * Returns an empty string for a null place, so callers can read optional widgets without null
     * checks.
     */
    private static String getFieldValue (Contact valueMessage, int field) {
		String thisField = "";
		if (valueMessage != null) {
			thisField = valueMessage.getField(field);
		}
		return thisField;
	}

	static private String getKeyText (MenuItem2 itemData) {
	    String value = "" ;
	    if (itemData != null) {
		    value = itemData.label ;
	    }
	    return value ;
	}

    /**
     * Returns an empty string for a null item; otherwise the value is cast to String.
     */
    static private String getValueText (MenuItem2 itemData) {
		String value = "";
		if (itemData != null) {
			value = (String)itemData.value;
		}
    	return value ;
	}
    
    /**
     * County options come from dataModel.userLabels: each key becomes a child labelled with its
     * mapped value. The default value is preselected, and its key is found by reverse lookup.
     */
    private MenuItem2 buildOptionList (String defaultValue) {
    	String[]  lang = sortedKeys();
    	MenuItem2 numl = new MenuItem2 (lang.length) ;
    	numl.value = defaultValue ;
    	numl.label = findKeyByValue(defaultValue);
    	for (int i = 0, n = lang.length; i < n; i++) {
    		numl.addChild (new MenuItem2 (lang [i], lookupLabel (lang [i]))) ;
    	}
    	return numl ;
    }

    /**
     * Each label is distanceLabels[i] followed by a space and the kilometre abbreviation, paired
     * with distanceMeters[i] as the value.
     */
    private static MenuItem2 buildKmOptions	 (String defaultValue)
	{
		MenuItem2 numl = new MenuItem2 (AppConfig.distanceLabels.length) ;
		numl.value = defaultValue	 	;
		for (int i = 0; i < AppConfig.distanceLabels.length; i++)
		{
			numl.addChild (new MenuItem2 (AppConfig.distanceLabels [i] + ' '
					+ (TextUtils.getInstance ()).kilometerAbbrev
			, AppConfig.distanceMeters [i])) ;
		}
		return numl ;
	}

    /**
     * The labels use timeSteps with the mile abbreviation and the values use distanceValues, and
     * the loop length follows timeSteps.
     */
    private static MenuItem2 buildMileOptions (String defaultValue)
	{
		MenuItem2 numl = new MenuItem2 (AppConfig.timeSteps.length) ;
		numl.value = defaultValue ;
		for (int i = 0; i < AppConfig.timeSteps.length; i++)
		{
			numl.addChild (new MenuItem2 (AppConfig.timeSteps [i] 
			    + ' ' + (TextUtils.getInstance ()).mileAbbrev
                    , AppConfig.distanceValues [i])) ;
		}
		return numl ;
	}
    
 	/**
 	 * Kind 2 gives help topic 20, and kind 3 gives 19 in fixed mode or 21 otherwise. The title is
 	 * the searchKey label, a dash and the localized help label; other kinds leave the help target
 	 * unchanged.
 	 */
 	private void setHelpTopic(LocationRecord record) {
		LocalizedStrings local = LocalizedStrings.getInstance (); 
			if (record.getKind() == 2) {
			this.targetName = local.get (searchKey) 
				+ "-" + local.get ("THlp");
			this.targetId = 20;
			}
			if (record.getKind() == 3) {
				this.targetName = local.get (searchKey) 
					+ "-" + local.get ("THlp");
				if (this.isFixedMode.booleanValue()){
					this.targetId = 19
					;
				}
				else {
					this.targetId = 21
					;
				}
			}

	}

 	   /**
 	    * Sends a text request only when combo 209's label equals its value and is non-blank. The
 	    * request uses the selected provider segment's code and items[0]'s slot 1, and a wait
 	    * message is shown afterwards.
 	    */
 	   private void applyFixedClass() {
		       String resultId = display.getItemData (209).label;
		       boolean  up = (resultId.equals ((String) display.getItemData (209).value) 
		            && resultId.trim ().length () != 0) ;
		       if (up) {
			    Integer id = (Integer)display.getItemData (205).value ;
			    ProviderEntry segment = dataModel.settings.providers [id.intValue ()/100] ;
				this.dataModel.sendRequestText(
						segment.code, items[0].getField (1), resultId);
				display.addMessage (LocalizedStrings.getInstance ().get ("PlsWait")
			           ,  (byte) 2, new MenuItem2 ("", ""), new MenuItem2 ("", "")) ;
			}
		}

	/**
	 * Transforms an array of place entries into a Choice list.
	 */
	private static MenuItem2 toDtList (PlaceEntry pa [])
	{
		// Labels come from field 14 and values from field 17 of each entry.
		MenuItem2 numl = new MenuItem2 (pa.length) ;
		for (int i = 0; i < pa.length; i++)
		{
			numl.addChild (new MenuItem2 (pa [i].getField (14), pa [i].getField (17))) ;
        }
		return numl ;
	}	
	
	/**
	 * Given two tree roots compare first level children of both 
	 * and append to the one the not-common children
	 *
	 * @param dest Choice slave (to be merged in)
	 * @param source Choice master
	 *
	 * @return Choice master extended
	 */
	private static MenuItem2 mergeDtList (MenuItem2 dest, MenuItem2 source)
	{
		boolean found ;
		int nSource = source.childCount () ;
		int nDest = dest.childCount () ;
		// nDest is fixed before the loop, so appended children are not compared against later
		// source children. A label repeated in the source is therefore appended once per
		// occurrence.
		for (int i = 0; i < nSource; i++)
		{
			found = false ;
			for (int j = 0; j < nDest; j++)
			{
				if (source.getChild (i).label.equals (dest.getChild (j).label))
				{
					found = true ;
					break;
				}
			}
			if (!found)
			{
				dest.addChild (source.getChild (i)) ;
			}
		}
		return dest ;
	}

    private  String lookupLabel (String key)
	{
		// An unknown key maps to an empty label.
		String label = (String)dataModel.userLabels.get (key) ;
		if (label == null)
		{
			label = "" ;
		}
		return label ;
	}

    private String findKeyByValue (String value)
	{
    	
		// Linear scan over all keys; the last matching key in enumeration order wins, and null is
		// returned when nothing matches.
		String key = null;
    	Enumeration keys = dataModel.userLabels.keys ();
		while (keys.hasMoreElements()) {
			String k = (String) keys.nextElement();
			String v = (String)dataModel.userLabels.get (k) ;
			if (v.equals(value)) {
				key = k;
			}
		}
		return key ;
	}

    // keys of the user labels, the one mapped to "-1" first
    private String [] sortedKeys ()
	{
		// The key whose value is "-1" goes to index 0 and the others fill from index 1 in
		// enumeration order. The outer loop effectively runs once, because the first pass exhausts
		// the enumeration. For a->"-1", b->"x", c->"y" the result is [a, b, c] or [a, c, b].
		int numl = (dataModel.userLabels.size ()) ;
		String[] names = new String [numl] ;
		String name = null ;
		if (numl > 0)
		{
			Enumeration keys = dataModel.userLabels.keys ();
			int j = 1 ;
			for (int i = 0; i < numl; i++)
			{
				while (keys.hasMoreElements ())
				{
					name = (String)keys.nextElement () ;
					if (((String)(dataModel.userLabels.get (name))).equals ("-1"))
					{
						names [0] = name ;
					}
					else
					{
						names [j++] = name ;
					}
				}
			}
		}
		return names ;
	}		 	

    /**
     * Fixed mode counts one level; otherwise the count is the provider table length minus one.
     */
    private int countLevels () {
		
		if(this.isFixedMode.booleanValue ())
	 	return 1 ;
		return MainScreenManager.getInstance ().app.settings.providers.length-1 ; 

	}

    /**
     * Maps the record kind and area to the screen that shows the results.
     */
    private static int searchResultScreen (int kind, int areaId) {
    	// Kind 2 maps to 108 when the area equals settings.fixedRegion and to 105 otherwise. Kind
    	// 3 maps to 109 or 106 by the same test, and any other kind gives 0. For example, kind 3
    	// with area 34 and fixedRegion 34 gives 109.
    	Integer defaultArea = Integer.valueOf (MainScreenManager.getInstance ().app.settings.fixedRegion) ;
    	switch (kind) {
    		case 2:
    			if (areaId == defaultArea.intValue ()) {
    				return 108;
    			}
    			return 105;
    		case 3:
    			if (areaId == defaultArea.intValue ()) {
    				return 109;
    			}
    			return 106;
    		default:
    			return 0;
    	}
    }
}
