package unnamed;

// the Tools menu (screen 116): the buttons of the "TTools" submenu of MainMenu.buildMenu
public final class ToolsScreen extends MainMenu {

    public ToolsScreen(MenuScreen screen, int stateMode) {
        super(screen, stateMode);
    }

    public final void setMode(MenuScreen screen, int stateMode) {
        super.setMode(screen, stateMode);

        MainScreenManager.getInstance().dataStore.clear();

        LocalizedStrings strings = LocalizedStrings.getInstance();
        screen.setTitleLabel(strings.get("TTools"));

        screen.addButton(61, "hv-center-button", strings.get("TRegConf"));
        if (DeviceVersion.getGpsType() == 1)
            screen.addButton(63, "hv-center-button", strings.get("BTSearch"));
        screen.addButton(68, "hv-center-button", strings.get("GPSStatsTitle"));
        screen.addButton(33, "hv-center-button", strings.get("MRoutConfig"));
        if (!MainScreenManager.getInstance().app.settings.altLabel.equals("-1"))
            screen.addButton(5053, "hv-center-button", strings.get("TMapConf"));
        if (DeviceVersion.getToggleLightSupport() == 1)
            screen.addButton(67, "hv-center-button", strings.get("TGeneralConf"));
        else
            screen.addButton(66, "hv-center-button", strings.get("MSetVol"));
        screen.addButton(64, "hv-center-button", strings.get("TSms"));
        screen.addButton(7, "hv-center-button", strings.get("THlp"));

        super.showMenu();
        screen.addSecondaryButton(300, strings.get("BBack"));

        // restore the focus saved when the screen was left
        Object in = MainScreenManager.getInstance().app.getValue(state);
        if (in != null) {
            screen.selectItem(((Integer) in).intValue());
        }
    }

    public final String toString() {
        return "ToolsScreenManager";
    }

    public final boolean isAccessible(MapController app) {
        app.setValue(state, new Integer(display.getSelectedId()));
        return super.isAccessible(app);
    }
}
