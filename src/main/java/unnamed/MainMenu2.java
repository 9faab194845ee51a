/*
 * Fills the help menu with a localized title, nine centered topic buttons and a back button with
 * id 300. It also keeps the selected item between visits: isAccessible stores the selected id in
 * the app, and setMode reselects it from there.
 */
package unnamed;

public final class MainMenu2 extends MainMenu {
    /**
     * super.setMode runs first. The back button is added after super.showMenu. Selection is
     * restored last, once all buttons exist, and only when a stored Integer exists for key i.
     */
    public final void setMode(MenuScreen menu, int i) {
        super.setMode(menu, i);
        menu.setTitleLabel(LocalizedStrings.getInstance().get("THlp"));
        menu.addButton(71, "hv-center-button", LocalizedStrings.getInstance().get("TTerms"));
        menu.addButton(72, "hv-center-button", LocalizedStrings.getInstance().get("TAbout"));
        menu.addButton(82, "hv-center-button", LocalizedStrings.getInstance().get("TagTHotKeys"));
        menu.addButton(73, "hv-center-button", LocalizedStrings.getInstance().get("TSearch"));
        menu.addButton(74, "hv-center-button", LocalizedStrings.getInstance().get("TMap"));
        menu.addButton(75, "hv-center-button", LocalizedStrings.getInstance().get("TRout"));
        menu.addButton(76, "hv-center-button", LocalizedStrings.getInstance().get("TTools"));
        menu.addButton(77, "hv-center-button", LocalizedStrings.getInstance().get("TFavorit"));
        menu.addButton(78, "hv-center-button", LocalizedStrings.getInstance().get("TagBVersion"));
        super.showMenu();
        menu.addSecondaryButton(300, LocalizedStrings.getInstance().get("BBack"));
        Object aObj = MainScreenManager.getInstance().app.getValue(i);
        if (aObj != null)
            menu.selectItem(((Integer) aObj).intValue());
    }

    public final boolean isAccessible(MapController bundle) {
        // The selected id is saved under the inherited state key before delegating, so the next
        // setMode call can restore it.
        bundle.setValue(state, new Integer(display.getSelectedId()));
        return super.isAccessible(bundle);
    }

    public MainMenu2(MenuScreen menu, int i) {
        super(menu, i);
    }
}
