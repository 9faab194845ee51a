/*
 * Menu screen that lists search results as buttons and loads the chosen one into a place list in
 * the session. setMode picks the result store and title from the state and adds one button per
 * result. handleCommand maps a button's command back to its result.
 */
package unnamed;

import java.util.Vector;

public final class ResultListScreen extends MainMenu {

    private Vector resultSet;

    public MapController session;

    private int selectedIndex;

    public ResultListScreen(MenuScreen menuScreen, int state) {
        super(menuScreen, state);
        session = MainScreenManager.getInstance().app;
    }

    public final void setMode(MenuScreen menuScreen, int state) {
        super.setMode(menuScreen, state);
        // State 1022 uses the alternate route store and the "MRsltPoi" title; any other state uses
        // the main store and "MSearchGP".
        if (state == 1022) {
            resultSet = session.getRouteStoreAlt().items;
        } else {
            resultSet = session.getRouteStore().items;
        }
        if (state != 1022) {
            menuScreen.setTitleLabel(LocalizedStrings.getInstance().get("MSearchGP"));
        } else {
            menuScreen.setTitleLabel(LocalizedStrings.getInstance().get("MRsltPoi"));
        }
        // Each result gets a button whose command id is 100 plus its index
        for (int i = 0; i < resultSet.size(); i++) {
            String label = ((MenuItem2) resultSet.elementAt(i)).label;
            menuScreen.addButton(100 + i, "hv-center-button", LocalizedStrings.getInstance().get(label));
        }
        showMenu();
        menuScreen.addSecondaryButton(300, LocalizedStrings.getInstance().get("BBack"));
    }

    public final int handleCommand(int command, int param1, int param2) {
        // Only commands 100 to 119 are results, so 103 selects index 3. Buttons for results past
        // the twentieth are passed to the superclass.
        if (command < 100 || command >= 120) {
            return super.handleCommand(command, param1, param2);
        }
        selectedIndex = command - 100;
        MenuItem2 selected = (MenuItem2) resultSet.elementAt(selectedIndex);
        // State 1022 loads into recentPlaces and returns 10221; other states load into
        // recentPlacesAlt and return 10223.
        if (state == 1022) {
            session.recentPlaces.load(selected);
            return 10221;
        } else {
            session.recentPlacesAlt.load(selected);
            return 10223;
        }
    }

    public final String toString() {
        return null;
    }
}
