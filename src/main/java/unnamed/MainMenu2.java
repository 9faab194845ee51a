package unnamed;

public final class MainMenu2 extends BaseScreen {
    public final void setMode(Menu menu, int i) {
        super.setMode(menu, i);
        menu.setTitle(Strings2.getInstance().get("THlp"));
        menu.addButton(71, "hv-center-button", Strings2.getInstance().get("TTerms"));
        menu.addButton(72, "hv-center-button", Strings2.getInstance().get("TAbout"));
        menu.addButton(82, "hv-center-button", Strings2.getInstance().get("TagTHotKeys"));
        menu.addButton(73, "hv-center-button", Strings2.getInstance().get("TSearch"));
        menu.addButton(74, "hv-center-button", Strings2.getInstance().get("TMap"));
        menu.addButton(75, "hv-center-button", Strings2.getInstance().get("TRout"));
        menu.addButton(76, "hv-center-button", Strings2.getInstance().get("TTools"));
        menu.addButton(77, "hv-center-button", Strings2.getInstance().get("TFavorit"));
        menu.addButton(78, "hv-center-button", Strings2.getInstance().get("TagBVersion"));
        super.onShow2();
        menu.addSecondaryEntry(300, Strings2.getInstance().get("BBack"));
        Object aObj = App.getInstance().app.getValue(i);
        if (aObj != null)
            menu.removeItem(((Integer) aObj).intValue());
    }

    public final boolean isAccessible(Bundle bundle) {
        bundle.setValue(state, new Integer(display.getSelectedIndex()));
        return super.isAccessible(bundle);
    }

    public MainMenu2(Menu menu, int i) {
        super(menu, i);
    }
}
