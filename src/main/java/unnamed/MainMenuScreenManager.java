/*
 * Builds and drives the main menu screen: setMode adds six buttons, links each to its neighbours,
 * restores a remembered selection and shows the menu, and handleCommand turns a pressed button id
 * into a result code. The ads button, id 25, joins the neighbour links only when the application's
 * queue is not empty. handleAlert rebuilds the links so they follow the current state of the
 * queue. Layout 3 from display.getMenuLayout(2) has its own link arrangement, and every other
 * layout shares the default one.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class MainMenuScreenManager extends MainMenu {
    public MainMenuScreenManager(final MenuScreen m, final int aState) {
        super(m, aState);
    }

    public void setMode(final MenuScreen m, final int mode) {
        super.setMode(m, mode);
        // Read before the buttons are added; when present it is cast to an Integer id, the form
        // isAccessible writes under the same state key, and that id is selected once the buttons
        // exist.
        Object lastPositionId = MainScreenManager.getInstance().app.getValue(state);
        MainScreenManager.getInstance().dataStore.clear();
        LocalizedStrings ls = LocalizedStrings.getInstance();
        display.setBorderFrames((Image[]) null);
        display.setItemLimit(3);
        // The first argument is the id that handleCommand, the link methods and isAccessible use;
        // the Platform.getMenuIcons index does not follow button order: Favorites uses 5 and Tools
        // uses 3.
        m.addMainMenuButton(2, ls.get("IBSearch"), menuTexts(0), null, "main-menu-button", true, ls.get("TSearch"), Platform.areIconsLoaded(), false);
        m.addMainMenuButton(34, ls.get("IBRoute"), menuTexts(1), null, "main-menu-button", true, ls.get("TRout"), Platform.areIconsLoaded(), false);
        m.addMainMenuButton(35, ls.get("IBMap"), menuTexts(2), null, "main-menu-button", true, ls.get("TMap"), Platform.areIconsLoaded(), false);
        m.addMainMenuButton(5, ls.get("IBFavorites"), menuTexts(5), null, "main-menu-button", true, ls.get("TFavorit"), Platform.areIconsLoaded(), false);
        m.addMainMenuButton(6, ls.get("IBTools"), menuTexts(3), null, "main-menu-button", true, ls.get("TTools"), Platform.areIconsLoaded(), false);
        m.addMainMenuButton(25, ls.get("IBAds"), menuTexts(4), "menu/add_disable.png", "main-menu-button", true, ls.get("MSales"), Platform.areIconsLoaded(), false);

        int layout=display.getMenuLayout(2);
        if(layout != 3){
            linkButtonsDefault();
        } else {
            linkButtonsLayout3();
        }
        
        if (null != lastPositionId) {
            m.selectItem(((Integer) lastPositionId).intValue());
        }
        int selectedPosition = m.getSelectedId();
        m.selectItem(selectedPosition);

        super.showMenu();
        m.addSecondaryButton(304, ls.get("MExit"));
        m.refreshIfDue(true);

        MainScreenManager.getInstance().app.setDefaultCountry();
    }

    // Neighbour links between the menu buttons for layout 3
    private void linkButtonsLayout3(){
        // Whether the queue is empty decides both the checked state of button 25 and whether the
        // links pass through it.
        boolean removeAdsEnabled = !MainScreenManager.getInstance().app.getQueue().isEmpty();
        display.setItemChecked(25, removeAdsEnabled);
        // Each call gives a slot from 0 to 3 and the id of the button reached from that slot; the
        // links set before the branch apply in both cases.
        display.getItem(34).setSpacing((byte) 0, 5);
        display.getItem(34).setSpacing((byte) 1, 6);
        display.getItem(35).setSpacing((byte) 0, 6);
        display.getItem(5).setSpacing((byte) 0, 2);
        display.getItem(5).setSpacing((byte) 1, 34);
        display.getItem(6).setSpacing((byte) 0, 34);
        display.getItem(6).setSpacing((byte) 1, 35);
        display.getItem(6).setSpacing((byte) 3, 25);

        // Example: with an empty queue, slot 0 of button 2 leads to 35 and slot 3 of button 6
        // leads to 2, skipping 25; with a non-empty queue both links lead to 25.
        if(!(removeAdsEnabled)){
            display.getItem(2).setSpacing((byte) 0, 35);
            display.getItem(2).setSpacing((byte) 2, 6);
            display.getItem(35).setSpacing((byte) 1, 2);
            display.getItem(6).setSpacing((byte) 0, 34);
            display.getItem(6).setSpacing((byte) 1, 35);
            display.getItem(6).setSpacing((byte) 3, 2);
        } else {
            display.getItem(2).setSpacing((byte) 0, 25);
            display.getItem(2).setSpacing((byte) 2, 25);
            display.getItem(35).setSpacing((byte) 1, 25);
            display.getItem(25).setSpacing((byte) 0, 35);
            display.getItem(25).setSpacing((byte) 1, 2);
            display.getItem(25).setSpacing((byte) 3, 2);
        }
    }

    // Neighbour links between the menu buttons for every other layout
    private void linkButtonsDefault() {

        boolean removeAdsEnabled = !MainScreenManager.getInstance().app.getQueue().isEmpty();
        display.setItemChecked(25, removeAdsEnabled);
        display.getItem(2).setSpacing((byte) 1, 35);
        display.getItem(34).setSpacing((byte) 0, 6);
        display.getItem(34).setSpacing((byte) 1, 5);
        display.getItem(35).setSpacing((byte) 0, 2);
        display.getItem(35).setSpacing((byte) 1, 6);
        display.getItem(5).setSpacing((byte) 0, 34);
        display.getItem(6).setSpacing((byte) 0, 35);
        display.getItem(6).setSpacing((byte) 1, 34);
        // With an empty queue, buttons 2 and 5 link straight to each other; otherwise button 25
        // sits between them and leads back to 5 from slot 0 and to 2 from slot 1.
        if(!(removeAdsEnabled)){
            display.getItem(2).setSpacing((byte) 0, 5);
            display.getItem(5).setSpacing((byte) 1, 2);
        } else {
            display.getItem(2).setSpacing((byte) 0, 25);
            display.getItem(5).setSpacing((byte) 1, 25);
            display.getItem(25).setSpacing((byte) 0, 5);
            display.getItem(25).setSpacing((byte) 1, 2);
        }
    }

    public int handleCommand(final int itemCode, final int aState, final int parentId) {
        switch (itemCode) {
            case -1: {
                if (!(display.getMenuState() instanceof ScrollableItem)) {
                    int selectedPosition = display.getSelectedId();
                    display.selectItem(selectedPosition);
                }
                return 0;
            }
            // Each main button id maps to a fixed result code, for example Route 34 to 112; ids
            // without a case here, including 25, go to the parent.
            case 34: {
                return 112;
            }
            case 2: {
                return 102;
            }
            case 6: {
                return 116;
            }
            case 35: {
                return 110;
            }
            case 5: {
                return 114;
            }
            case 7: {
                return 119;
            }
            default: {
                return super.handleCommand(itemCode, aState, parentId);
            }
        }

    }
    public String toString() {
        return "MainMenuScreenManager";
    }

    public boolean isAccessible(final MapController db) {
        // Stores the selected id under the state key; onAttach then runs for all six buttons, and
        // for button 6 twice.
        db.setValue(state, new Integer(display.getSelectedId()));
        display.getItem(5).onAttach();
        display.getItem(2).onAttach();
        display.getItem(25).onAttach();
        display.getItem(6).onAttach();
        display.getItem(34).onAttach();
        display.getItem(35).onAttach();
        display.getItem(6).onAttach();
        return super.isAccessible(db);
    }

    /**
     * This empty override means the parent's onHide is not called.
     */
    public void onHide() {
    }

    private static String[] menuTexts(int type) {
        return Platform.getMenuIcons(type);
    }

    public int handleAlert(ItemGroup item) {
        // Rebuilds the links before delegating so that button 25 follows the queue as it is now.
        int layout=display.getMenuLayout(2);
        if(layout != 3){
            linkButtonsDefault();
        } else {
            linkButtonsLayout3();
        }
        return super.handleAlert(item);
    }
}
