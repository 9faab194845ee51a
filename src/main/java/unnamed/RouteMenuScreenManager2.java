package unnamed;

/**
 * Route submenu. Buttons are enabled from the controller state each time setMode runs.
 */
public final class RouteMenuScreenManager2 extends MainMenu {

    /**
     * Constructs the sub-screen class
     * @param tabs The tabs reference
     * @param state The base state
     */
    public RouteMenuScreenManager2(MenuScreen tabs, int state) {
        super(tabs, state);
    }

    /**
     * Updates the menu item
     * @param tabs The tabs reference
     * @param mode The mode flag
     */
    public final void setMode(MenuScreen tabs, int mode) {

        super.setMode(tabs, mode);

        MainScreenManager i = MainScreenManager.getInstance();
        // The shared data store is cleared every time this menu is built.
        i.dataStore.clear();

        LocalizedStrings strings = LocalizedStrings.getInstance();

        // Route menu
        tabs.setTitleLabel(strings.get("TRout"));
        tabs.addButton(3, "hv-center-button", strings.get("MRout"));
        tabs.addButton(31, "hv-center-button", strings.get("MRoutInstr"));

        // Determine whether the instructions could be shown
        MainScreenManager mainApp = MainScreenManager.getInstance();
        // Instructions are enabled only when the cache holds MenuOption[] or Choice[] items.
        boolean hasSelection = (mainApp.app.cache != null)
                && (mainApp.app.cache.items != null)
                && ((mainApp.app.cache.items instanceof MenuOption[])
                || (mainApp.app.cache.items instanceof Choice[]));
        display.setItemChecked(31, hasSelection);

        tabs.addButton(32, "hv-center-button", strings.get("NavCont"));
        display.setItemChecked(32, mainApp.app.hasBounds());

        // Route options
        tabs.addButton(33, "hv-center-button",
            strings.get("MRoutConfig"));
        tabs.addButton(34, "hv-center-button",
            strings.get("MRoutClean"));
        MapController controller = MainScreenManager.getInstance().app;
        // Clearing is enabled only when not idle and either the last or the default parameters
        // carry a location.
        hasSelection = !controller.isIdle() &&
                ((controller.lastParams != null && controller.lastParams.location != null) ||
                (controller.defaultParams != null && controller.defaultParams.location != null));
        display.setItemChecked(34, hasSelection);
        super.showMenu();

        // Add soft keys
        tabs.addSecondaryButton(300, strings.get("BBack"));

        // Reapply the index saved when the screen was left
        Object control = MainScreenManager.getInstance().app.getValue(state);
        // isAccessible stores the selected id under state. The cast relies on only Integers being
        // stored there.
        if (control != null) {
            tabs.selectItem(((Integer) control).intValue());
        }
    }

    /**
     * Handle commands
     * @param command the command to process
     * @param p1 the command packet to process
     * @param p2 second command parameter
     */
    public final int handleCommand(int command, int p1, int p2) {

        int returnValue = 0;

        // Which key was pressed?
        switch (command) {

            case 34:
                // Refresh the route
                MainScreenManager.getInstance().app.reset(true);
                MainScreenManager.getInstance().app.stop();
                MainScreenManager.getInstance().app.setValue(state,
                        new Integer(3));
                // Rebuilds the menu so the enabled flags and the stored selection (button 3)
                // apply.
                setMode(display, state);
                break;

            default:
                returnValue = super.handleCommand(command, p1, p2);
        }
        return returnValue;
    }

    /**
     * Debug mode
     */
    public final String toString() {
        return "RouteMenuScreenManager";
    }

    /**
     * Is this state accessible?
     * @param controller the controller
     */
    public final boolean isAccessible(MapController controller) {
        // Remembers the selected item for the next setMode.
        controller.setValue(state, new Integer(
                display.getSelectedId()));
        return super.isAccessible(controller);
    }
}
