/*
 * Before a route or navigation starts, checks that two menu items hold different endpoints and
 * that a GPS-position choice is allowed and usable. Each failed check shows a dialog through
 * menu.addMessage and returns false. canRouteBetweenChecked runs validateEndpoints and then
 * checkGpsPositionPrompt, which calls checkTbtRegistration and then checkGpsEnabled. When the GPS
 * position passes, a new Contact holding the current location becomes the app's lastParams.
 * getRouteEntries separately turns the provider settings into menu groups keyed by entry label.
 */
package unnamed;

import java.util.Vector;

// Validates route endpoints and GPS availability before routing. Shows an
// error dialog and returns false if inputs are invalid.
public final class RouteValidator {

    // Checks that both endpoints are set and distinct, and that the GPS
    // position is usable if it was selected.
    public static boolean canRouteBetween(MenuScreen menu, int fromId, int toId,
                                          boolean forNavigation, boolean forRoute) {
        // Passes alwaysCheck as false, so the route and GPS-state prompts apply in full.
        return canRouteBetweenChecked(menu, fromId, toId, forNavigation, forRoute, false);
    }

    public static boolean canRouteBetweenChecked(MenuScreen menu, int fromId, int toId,
                                          boolean forNavigation, boolean isRoute, boolean alwaysCheck) {
        MenuItem2 source = menu.getItemData(fromId);
        MenuItem2 target = menu.getItemData(toId);

        // The endpoint check comes first, so source is non-null when its label is read on the next
        // line.
        if (!validateEndpoints(menu, source, target)) return false;
        if (!checkGpsPositionPrompt(menu, source.label, forNavigation, isRoute, alwaysCheck)) return false;
        return true;
    }

    private static boolean validateEndpoints(MenuScreen menu, MenuItem2 source, MenuItem2 target) {
        // Source and target must both be non-null, non-blank.
        if (source != null && !TextUtils.isBlank(source.label) && target != null && !TextUtils.isBlank(target.label)) {
            try {
                // Compares the two Contact values by reference. If both items hold the same
                // object, or both values are null, the dialog is shown.
                if (!(((Contact) source.value) != ((Contact) target.value))) {
                    menu.addMessage(LocalizedStrings.getInstance().get("DestAndSourceShouldBeOk"), (byte) 2,
                            new MenuItem2(LocalizedStrings.getInstance().get("BOk"), new Integer(-1)), null);
                    return false;
                }
            } catch (Exception e) {
                menu.addMessage(LocalizedStrings.getInstance().get("DestAndSourceShouldBeOk"), (byte) 2,
                        new MenuItem2(LocalizedStrings.getInstance().get("BOk"), new Integer(-1)), null);
                return false;
            }
        } else {
            menu.addMessage(LocalizedStrings.getInstance().get("DestAndSourceShouldBeOk"), (byte) 2,
                    new MenuItem2(LocalizedStrings.getInstance().get("BOk"), new Integer(-1)), null);
            return false;
        }

        return true;
    }

    public static boolean checkGpsPosition(MenuScreen menu, String selectedLabel, boolean forNavigation, boolean forRoute) {
        return checkGpsPositionPrompt(menu, selectedLabel, forNavigation, forRoute, false);
    }

    private static boolean checkGpsPositionPrompt(MenuScreen menu, String selectedLabel, boolean forNavigation, boolean forRoute, boolean alwaysCheck) {
        // Used only in the GPS-position branch, where it becomes the app's lastParams.
        Contact contact = new Contact();

        // For a route (unless alwaysCheck is set) the selection must be the
        // GPS position; otherwise ask the user to select it.
        if (!selectedLabel.equals(LocalizedStrings.getInstance().get("GPSPos")) && forRoute && !alwaysCheck) {
            // With forRoute true and alwaysCheck false, a saved place such as a favorite ends here
            // with false. With alwaysCheck true, a non-GPS source skips every check and reaches
            // the final return true.
            menu.addMessage(LocalizedStrings.getInstance().get("SelectGPSPos"), (byte) 2,
                    new MenuItem2(LocalizedStrings.getInstance().get("BOk"), new Integer(0)), null);
            return false;
        }

        // GPS-position branch: verify the registration and the GPS state,
        // and either report an error or store the current position.
        if (selectedLabel.equals(LocalizedStrings.getInstance().get("GPSPos"))) {
            // Registration is checked before the GPS state, so an unregistered user sees only the
            // registration prompt.
            if (!checkTbtRegistration(menu)) {
                return false;
            }

            // GPS counts as unusable when its status is 0 or categoryList is empty. With
            // alwaysCheck set, this block is skipped and the state goes straight to
            // checkGpsEnabled.
            if ((MainScreenManager.getInstance().app.getGpsStatus() == 0 || MainScreenManager.getInstance().app.settings.categoryList.equals("")) && !alwaysCheck) {
                // GPS is not usable: ask to check it if one is configured,
                // otherwise offer to set one up.
                if (!MainScreenManager.getInstance().app.settings.categoryList.equals("")) {
                    menu.addMessage(LocalizedStrings.getInstance().get("CheckGPS"), (byte) 2,
                            new MenuItem2(LocalizedStrings.getInstance().get("BOk"), new Integer(0)), null);
                } else if (forNavigation) {
                    // forNavigation only changes the value on the Yes button, 125 instead of 126;
                    // No carries 0 in both cases.
                    menu.addMessage(LocalizedStrings.getInstance().get("SetGPS"), (byte) 2,
                            new MenuItem2(LocalizedStrings.getInstance().get("BYes"), new Integer(125)),
                            new MenuItem2(LocalizedStrings.getInstance().get("BNo"), new Integer(0)));
                } else {
                    menu.addMessage(LocalizedStrings.getInstance().get("SetGPS"), (byte) 2,
                            new MenuItem2(LocalizedStrings.getInstance().get("BYes"), new Integer(126)),
                            new MenuItem2(LocalizedStrings.getInstance().get("BNo"), new Integer(0)));
                }

                return false;
            } else {
                // GPS is usable: reject while its state still calls for a warning.
                if (!checkGpsEnabled(menu, forNavigation, forRoute))
                    return false;

                if (selectedLabel.equals(LocalizedStrings.getInstance().get("GPSPos"))) {
                    // Store the current GPS position as the source contact.
                    contact.setType("GPSPos");
                    // Storing this Contact as lastParams makes it the source whose location later
                    // route calls read.
                    contact.location = MainScreenManager.getInstance().app.buildLocation();
                    MainScreenManager.getInstance().app.lastParams = contact;
                }

                return true;
            }
        }

        // A label other than the GPS position passes here when forRoute is false or alwaysCheck is
        // set.
        return true;
    }

    private static boolean checkGpsEnabled(MenuScreen menu, boolean forNavigation, boolean forRoute) {
        // Only status 1 is rejected here. The message and button value depend on the flags:
        // forNavigation gives WGPSForSearch/123, forRoute gives WGPS/123, and otherwise WGPS/124.
        if (MainScreenManager.getInstance().app.getGpsStatus() == 1) {
            if (forNavigation) {
                menu.addMessage(LocalizedStrings.getInstance().get("WGPSForSearch"), (byte) 2,
                        new MenuItem2(LocalizedStrings.getInstance().get("BOk"), new Integer(123)), null);
            } else if (forRoute) {
                menu.addMessage(LocalizedStrings.getInstance().get("WGPS"), (byte) 2,
                        new MenuItem2(LocalizedStrings.getInstance().get("BOk"), new Integer(123)), null);
            } else {
                menu.addMessage(LocalizedStrings.getInstance().get("WGPS"), (byte) 2,
                        new MenuItem2(LocalizedStrings.getInstance().get("BOk"), new Integer(124)), null);
            }

            return false;
        }

        return true;
    }

    // Builds menu entries from the registered providers. Entries are grouped
    // by entry label; each group lists every provider name once, with its id.
    public static Vector getRouteEntries(boolean forSearch) {
        Vector menuItems = new Vector();
        MenuItem2[] registrations = MainScreenManager.getInstance().app.settings.getCategories();
        String searchFilterName = MainScreenManager.getInstance().app.settings.fixedRegion;

        if (registrations != null) {
            for (int j = 0; j < registrations.length; j++) {
                // Each registration value must be an Integer, and dividing by 100 picks the
                // provider; for example 304 selects providers[3].
                int contactID = ((Integer) (registrations[j].value)).intValue();
                ProviderEntry store = MainScreenManager.getInstance().app.settings.providers[contactID / 100];

                // forSearch keeps only providers whose code equals fixedRegion; otherwise only the
                // other providers are kept.
                if ((forSearch && store.code.equals(searchFilterName))
                        || (!forSearch && !store.code.equals(searchFilterName))) {
                    addRouteEntries(store, menuItems);
                }
            }
        }
        return menuItems;
    }

    private static void addRouteEntries(ProviderEntry store, Vector menuItems) {
        String providerName = store.title;
        int idx = -1;
        MenuItem2 registration = null;

        for (int i = 0; i < store.getItemCount(); i++) {
            String contactLabel = store.getItem(i).name;
            Integer contactID = store.getItem(i).rank;

            // A new label starts a group whose first child is this provider. An existing group
            // gets the provider only if its name is not listed yet, so it keeps the id it was
            // first added with.
            if ((idx = indexOfEntry(contactLabel, menuItems)) == -1) {
                registration = new MenuItem2(contactLabel);
                registration.addChild(new MenuItem2(providerName, contactID));
                menuItems.addElement(registration);
            } else {
                registration = (MenuItem2) menuItems.elementAt(idx);

                if (!containsEntry(registration, providerName))
                    registration.addChild(new MenuItem2(providerName, contactID));
            }
        }
    }

    /**
     * Linear scan that returns the first match, so every group label must be non-null.
     */
    private static int indexOfEntry(String label, Vector menuItems) {
        for (int i = 0; i < menuItems.size(); i++) {
            MenuItem2 temp = (MenuItem2) menuItems.elementAt(i);

            if (temp.label.equals(label))
                return i;
        }

        return -1;
    }

    private static boolean containsEntry(MenuItem2 registration, String store) {
        for (int i = 0; i < registration.childCount(); i++) {
            String temp = registration.getChild(i).label;

            if (temp.equals(store))
                return true;
        }

        return false;
    }

    // Returns false (and shows a yes/no prompt) when the user is not
    // registered for TBT.
    public static boolean checkTbtRegistration(MenuScreen menu) {
        // Check for fully registered user
        if (MainScreenManager.getInstance().app.mapMode != 1) {
            // Any mapMode other than 1 shows a Yes/No prompt carrying 608 and 609.
            menu.addMessage(LocalizedStrings.getInstance().get("YouAreNotRegToTbt"), (byte) 2,
                    new MenuItem2(LocalizedStrings.getInstance().get("BYes"), new Integer(608)),
                    new MenuItem2(LocalizedStrings.getInstance().get("BNo"), new Integer(609)));
            return false;
        }

        return true;
    }

    /**
     * Does nothing when owner is null. A blank owner label gives the generic text followed by
     * row:column, for example "... 2:5"; otherwise the label itself is shown.
     */
    public static void showProvisionError(ItemGroup response, MenuScreen menu) {
        if (response.owner != null) {
            String serialized = response.owner.label;
            if (TextUtils.isBlank(serialized)) {
                menu.addMessage(LocalizedStrings.getInstance().get("ProvisionError") + " "
                        + response.owner.row + ":" + response.owner.column, (byte) 2,
                        new MenuItem2(LocalizedStrings.getInstance().get("BOk"), null), null);
            } else {
                menu.addMessage(serialized, (byte) 2,
                        new MenuItem2(LocalizedStrings.getInstance().get("BOk"), null), null);
            }
        }
    }

}
