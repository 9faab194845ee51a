package unnamed;

/**
 * 
 * Route selector screen manager
 * 
 */
public final class RouteMenuScreenManager extends MainMenu {

	
	/**
	 * constructor
	 * 
	 * @param menu displayed menu
	 * @param state state to handler reference
	 */
	public RouteMenuScreenManager(MenuScreen menu, int state) {
		super(menu, state);
	}

	/**
	 * sets screen mode
	 * @param menu displayed menu
	 * 
	 */
	public final void setMode(MenuScreen menu, int state) {
		super.setMode(menu, state);
		MainScreenManager.getInstance().dataStore.clear();
		menu.setTitleLabel(LocalizedStrings.getInstance().get("TMap"));
		
		// menu entries
		menu.addButton(5041, "hv-center-button", LocalizedStrings.getInstance().get("MMapVector"));
		menu.addButton(5042, "hv-center-button", LocalizedStrings.getInstance().get("MMapHybrid"));
		menu.addButton(5043, "hv-center-button", LocalizedStrings.getInstance().get("MMapAerial"));
		if (DeviceVersion.getRasterSupport() == 1) {
			menu.addButton(5050, "hv-center-button", LocalizedStrings.getInstance().get("MMapRoad"));
		}
		
		super.showMenu();
		
		// secondary menu entries
		menu.addSecondaryButton(300, LocalizedStrings.getInstance().get("BBack"));

		// apply index stored on last visit
		Object in= null;
		if ((in = MainScreenManager.getInstance().app.getValue(this.state)) != null) {
			menu.selectItem(((Integer) in).intValue());
		}
	}

	/**
	 * command handler
	 * 
	 * @param id command id
	 * @param index index of user menu selection (if applicable)
	 * @param state
	 * @return result of the base handler
	 */
	public final int handleCommand(int id, int index, int s) {
		return super.handleCommand(id, index, s);
	}

	/**
	 * returns screen name
	 * 
	 * @return screen name
	 */
	public final String toString() {
		return "RouteMenuScreenManager";
	}

	/**
	 * checks if screen is accessible
	 * 
	 * @param app used data
	 * @return is accessible
	 */
	public final boolean isAccessible(MapController app) {
		// store last selected index
		app.setValue(state, new Integer(display.getSelectedId()));
		return super.isAccessible(app);
	}

}
