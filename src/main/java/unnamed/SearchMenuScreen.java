/*
 * Builds the search menu on a MenuScreen. It clears the shared data store, sets the title, and
 * adds entry buttons, some of them only when the settings allow, plus a back button. The selected
 * entry is recorded in isAccessible and reselected on the next setMode. The last-results entry is
 * checked only when a current request has items.
 */
package unnamed;

public final class SearchMenuScreen extends MainMenu
{

  public SearchMenuScreen(MenuScreen screen, int stateMode)
  {
    super(screen, stateMode);
  }

  public final void setMode(MenuScreen screen, int stateMode)
  {
    super.setMode(screen, stateMode);

    MainScreenManager.getInstance().dataStore.clear();

    screen.setTitleLabel(LocalizedStrings.getInstance().get("TSearch"));

    screen.addButton(21, "hv-center-button", LocalizedStrings.getInstance().get("MSearchAdr"));
    
    // Buttons 22 and 23 appear only when their settings flag is set and use the addButton form
    // with an extra "button" argument. Button 24 is left out when altLabel is "-1".
    if(MainScreenManager.getInstance().app.settings.hasMatchingProvider)
    screen.addButton(22,  "hv-center-button", "button", LocalizedStrings.getInstance().get("MSearchPoi"));
    if(MainScreenManager.getInstance().app.settings.hasOtherProvider)
    screen.addButton(23, "hv-center-button", "button", LocalizedStrings.getInstance().get("MSearchGP"));
    
    if(!MainScreenManager.getInstance().app.settings.altLabel.equals("-1"))
    screen.addButton(24, "hv-center-button", LocalizedStrings.getInstance().get("TRouteWthFromMap"));
    
    screen.addButton(26, "hv-center-button", LocalizedStrings.getInstance().get("MLastRes"));

    screen.addSecondaryButton(300, LocalizedStrings.getInstance().get("BBack"));

    // check previous states of screen
    Object in = MainScreenManager.getInstance().app.getValue(state);
    if (in != null)
    {
      // clear previous focused component
      screen.selectItem(((Integer) in).intValue());
    }
    super.showMenu();
    screen.addSecondaryButton(300, LocalizedStrings
        .getInstance().get("BBack"));
    onShow();
  }

  public final int handleCommand(int id, int sourceType, int button)
  {
    return super.handleCommand(id, sourceType, button);
  }

  public final int handleAlert(ItemGroup item)
  {
    // Refreshes the last-results check before the alert is passed on.
    onShow();
    return super.handleAlert(item);
  }

  public final String toString()
  {
    return "SearchMenuScreenManager";
  }

  /**
   * Stores the selected id under this menu's state key, which setMode reads to reselect it.
   */
  public final boolean isAccessible(MapController app)
  {
    app.setValue(state, new Integer(display.getSelectedId()));
    return super.isAccessible(app);
  }

  // the last-results entry is checked only when there are previous results
  private void onShow()
  {
    boolean f = false;
    if (MainScreenManager.getInstance().app.currentRequest != null && MainScreenManager.getInstance().app.currentRequest.items != null)
    {
      f = true;
    }
    display.setItemChecked(26, f);
  }
}
