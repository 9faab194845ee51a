/*
 * Shows the stored favorite places as a numbered list with an options menu and handles their
 * actions: delete one, delete all after confirmation, and rename through a text input screen. The
 * list is reloaded from StorageManager each time the menu is built, and each change writes the
 * whole list back with saveFavorites. Renaming takes two steps: command 5011 opens nameForm with
 * this object as listener, then commandAction checks the new name, saves it and rebuilds the menu.
 * Commands not handled here go to MapActionMenu.handleCommand.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public final class FavoritesMenu extends MapActionMenu implements CommandListener {

    /**
     * The list from the last buildMenu; each item's value holds the Contact, which the delete and
     * option checks read.
     */
    public MenuItem2[] favorites;
    /**
     * Created by command 5011; commandAction uses it and so expects that command to have run
     * first.
     */
    private TextInputScreen nameForm;

    public FavoritesMenu(MenuScreen dis, int state) {
        super(dis, state);
    }

    public void setMode(MenuScreen dis, int state) {
        super.setMode(dis, state);
        // Rebuilding with -1 selects no item.
        buildMenu(dis, -1);
    }

    private void buildMenu(MenuScreen dis, int menuIndex) {
        dis.setTitleLabel(LocalizedStrings.getInstance().get("TFavorit"));
        favorites = StorageManager.getInstance().loadFavorites();

        MenuItem2 opt = null;
        Contact mEntry = null;

        if (favorites != null) {
            // Item ids are 500 plus the position; e.g. the third favorite gets id 502 and the
            // label "3. title - label".
            for (int i = 0; i < favorites.length; i++) {
                // Each stored value is cast both to Contact and, below, to PlaceEntry, so each
                // entry must be both.
                mEntry = (Contact) favorites[i].value;
                String title = mEntry.getTitle();
                // The " - " separator is added only for a non-empty title.
                if ((title != null) && (title.length() > 0)) title += " - ";

                dis.addItemWithData(500 + i, new MenuItem2((i + 1) + "." + " " + title + ((PlaceEntry) favorites[i].value).getLabel(), favorites[i].value), "top-full", "select_label_wrapped");
            }
        }

        MenuItem2 root = new MenuItem2();

        // The options menu is offered only when at least one favorite exists.
        if (favorites != null && favorites.length > 0) {
            opt = createOptionsMenu(true);
            if (opt != null) root.addChild(opt);
        }

        root.addChild(new MenuItem2(LocalizedStrings.getInstance().get("Add"), new Integer(1)));
        root.addChild(new MenuItem2(LocalizedStrings.getInstance().get("THlp"), new Integer(302)));
        root.addChild(new MenuItem2(LocalizedStrings.getInstance().get("MMain"), new Integer(301)));
        dis.showOrUpdateMenu(120, LocalizedStrings.getInstance().get("BMenu"), root);
        dis.addSecondaryButton(300, LocalizedStrings.getInstance().get("BBack"));

        // A second copy without a header goes into submenu 122 for the menu key.
        if (opt != null) {
            opt = createOptionsMenu(false);
            dis.showSubMenu(122, "", opt);
        }

        // With no favorites, a message shows that expires 5000 ms from now.
        if (favorites == null || favorites.length == 0) {
            dis.addMessage(LocalizedStrings.getInstance().get("EFavoritEmpty"),
                    (byte) 5, System.currentTimeMillis() + 5000);
        } else {
            // After a rename, the earlier selection is restored by item id.
            if (menuIndex != -1) {
                dis.selectItem(menuIndex);
            }
            updateOptionStates();
        }
    }

    public int handleCommand(int cmd, int actionType, int mode) {
        LocalizedStrings strings = LocalizedStrings.getInstance();
        switch (cmd) {
            case -1:
                if (favorites != null && favorites.length > 0) {
                    updateOptionStates();
                }
                return 0;
            // Saving an empty array clears all stored favorites.
            case 5055:
                Contact[] del = new Contact[0];
                StorageManager.getInstance().saveFavorites(del, true);
                return 114;
            case 5051:
                return 0;
            case 5047:
                deleteSelectedFavorite();
                return 114;
            // Opens the name form prefilled with the selected place's title; the result arrives in
            // commandAction.
            case 5011:
                Contact pe = currentPlace(2);

                nameForm = new TextInputScreen(5049,
                        strings.get("WFavoritName"),
                        0, pe.getTitle());
                nameForm.setListener(this);
                nameForm.enter();
                return 0;
            // Asks for confirmation; its DelAll item issues command 5055, which does the actual
            // clearing.
            case 5048:
                this.display.addMessage(strings.get("MsgConfirmFavDel"), (byte) 2,
                        new MenuItem2(strings.get("DelAll"), new Integer(5055)),
                        new MenuItem2(strings.get("BNo"), new Integer(0)));
                return 0;
            case 1:
                return 102;
            default:
                return super.handleCommand(cmd, actionType, mode);
        }
    }

    public String toString() {
        return null;
    }

    private MenuItem2 createOptionsMenu(boolean header) {
        // The header flag controls only the label; the child commands are the same in both copies.
        MenuItem2 opt = new MenuItem2(header ? LocalizedStrings.getInstance().get("MOptions") : "");
        addReturnItem(opt);
        opt.addChild(new MenuItem2(LocalizedStrings.getInstance().get("Nav"), new Integer(5044)));
        opt.addChild(buildRouteEndpointMenu());
        opt.addChild(buildMapMenu());

        // The route-from-map item appears only when altLabel is not "-1".
        if (!MainScreenManager.getInstance().app.settings.altLabel.equals("-1"))
            opt.addChild(new MenuItem2(LocalizedStrings.getInstance().get("TRouteWthFromMap"), new Integer(5045)));

        opt.addChild(new MenuItem2(LocalizedStrings.getInstance().get("Call"), new Integer(5046)));
        opt.addChild(new MenuItem2(LocalizedStrings.getInstance().get("MoreInfo"), new Integer(5052)));
        opt.addChild(new MenuItem2(LocalizedStrings.getInstance().get("Del"), new Integer(5047)));
        opt.addChild(new MenuItem2(LocalizedStrings.getInstance().get("DelAll"), new Integer(5048)));
        opt.addChild(new MenuItem2(LocalizedStrings.getInstance().get(LocalizedStrings.tagRenameFavoriteKey), new Integer(5011)));
        return opt;
    }

    private void deleteSelectedFavorite() {
        int idx = 0;
        // Needs exactly one stored favorite to match the selection: with none, the copy runs past
        // this shorter array; with two or more, the last slots stay null.
        Contact[] entries = new Contact[favorites.length - 1];
        Contact mEntry = (Contact) this.display.getSelectedItemData().value;

        for (int i = 0; i < favorites.length; i++) {
            if (!((Contact) favorites[i].value).sameAs(mEntry)) {
                entries[idx] = (Contact) favorites[i].value;
                idx++;
            }
        }

        StorageManager.getInstance().saveFavorites(entries, true);
    }

    public Contact currentPlace(int cmdType) {
        // cmdType is ignored; the selected list item's Contact is always returned.
        return (Contact) this.display.getSelectedItemData().value;
    }

    private void updateOptionStates() {
        try {
            Contact mEntry = (Contact) this.display.getSelectedItemData().value;
            // Call is enabled only when field 20 is non-empty; More info only for version 12
            // entries that are PlaceEntry objects with an address.
            this.display.setGroupEnabled(5046, mEntry.getField(20).length() > 0);
            boolean moreInfoCheck = mEntry.version == 12;
            if (moreInfoCheck) {
                PlaceEntry place = (PlaceEntry) mEntry;
                moreInfoCheck = place.hasAddress();
            }
            this.display.setGroupEnabled(5052, moreInfoCheck);
            this.display.clearMenuKey(122);
        } catch (ClassCastException ex) {
            this.display.setMenuKey(122);
        }
    }

    public void promptDownload() {
        // Same refresh as command -1, done only when the list is non-empty.
        if (favorites != null && favorites.length > 0) {
            updateOptionStates();
        }
    }

    private void renameFavorites(String text) {
        // Reloads from storage, sets the new title on each entry that matches the selection, then
        // writes the full list back.
        MenuItem2[] fav = StorageManager.getInstance().loadFavorites();
        Contact[] entries = new Contact[fav.length];

        Contact mEntry = (Contact) this.display.getSelectedItemData().value;
        for (int i = 0; i < fav.length; i++) {
            if (((Contact) fav[i].value).sameAs(mEntry)) ((Contact) fav[i].value).title = text;
            entries[i] = (Contact) fav[i].value;
        }

        StorageManager.getInstance().saveFavorites(entries, true);
    }

    public void commandAction(Command c, Displayable d) {
        LocalizedStrings strings = LocalizedStrings.getInstance();
        super.saved = false;
        // The form handles the command first so nameForm.text holds the entered name before it is
        // read.
        nameForm.commandAction(c, d);
        
        if (c == nameForm.okCommand) {
            Contact pe = currentPlace(2);
            // The new title is set on the selected contact before the check, so the check compares
            // the new name.
            pe.title = nameForm.text;
            if (isNameUnique(pe)) {
                renameFavorites(nameForm.text);

                // After saving, the renamed place is stored in the app under this menu's state,
                // and the menu is rebuilt keeping the selected id.
                MainScreenManager.getInstance().app.setValue(this.state, pe);
                int index = this.display.getSelectedId();
                this.display.refresh();
                buildMenu(this.display, index);
            } else {
                this.display.addMessage(strings.get("EFavoritExist"),
                        (byte) 5,
                        new MenuItem2(strings.get("CommandOk"), new Integer(0)),
                        null);
            }
        }
    }

    private static boolean isNameUnique(Contact mPlace) {
        // Returns true with no stored favorites or a blank title; otherwise false if any stored
        // title equals it, including the entry being renamed.
        MenuItem2[] fav = StorageManager.getInstance().loadFavorites();

        if (fav != null) {
            for (int i = 0; i < fav.length; i++) {
                if (((Contact) fav[i].value).getTitle().equals(mPlace.getTitle()) && !TextUtils.isBlank(mPlace.getTitle()))
                    return false;
            }
        }

        return true;
    }
}
