/*
 * Builds and maintains one form-style Screen: it adds labelled inputs, combo boxes, buttons,
 * messages and title decorations, and finds items again by integer id across the body area, title
 * bar and menu bar. Most add methods go through the private addItem, which appends to the screen
 * and gives counted items sequential indexes from itemCount. Fixed ids tie the methods together:
 * 2000 is the timed message, 2001 the status prompt, and 2006, 2011 and -81 are the title icons,
 * spacer and text. The timeout set when a message is added is read by checkTimeout and refresh,
 * which expire the message or add it again. paint updates the shared statistics panel before
 * drawing when the backdrop is on.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen {

    /**
     * One panel instance is shared by every MenuScreen; setBackdrop and refresh insert it as a
     * screen element, and paint updates its statistics while backdropVisible is true.
     */
    private static StatisticsPanel statisticsPanel = new StatisticsPanel();
    
    /**
     * Icon path given to each new TitleIcons built by setTitle; setTitleIcon replaces it.
     */
    private String notificationIcon = "notifications/ledgray.png";
    
    /**
     * Every method delegates layout and lookup to this screen, which is assigned once in the
     * constructor.
     */
    private final Screen screen;
    /**
     * When true, refresh re-inserts the statistics panel and paint updates it before drawing.
     */
    private boolean backdropVisible = false;
    /**
     * Next index handed out by addItem for counted items. Uncounted items do not advance it, and
     * no method here decrements it, so removals leave gaps.
     */
    private int itemCount = 0;
    /**
     * Absolute expiry time in milliseconds of the message with id 2000, or -1 for none.
     * checkTimeout removes that message once the current time passes it, and refresh re-adds a
     * message of type 5 or more only while it has not passed.
     */
    private long timeout = -1;
    /**
     * Time of the last light update by refreshIfDue, starting at construction.
     */
    public long lastRefresh;
    /**
     * Static, so the one-second throttle in checkTimeout applies across all instances.
     */
    public static long lastTitleCheck;
    /**
     * Spacer with id 2011, created on first use and placed before the title text; its width is
     * taken from the title icons item 2006 only when it is first built.
     */
    private TextItem emptyTitleItem;
    
    /**
     * Passes the title, style and orientation to a new Screen of the "form" kind.
     */
    public MenuScreen(String title, int style, int orientation) {
        screen = new Screen(title, "form", style, orientation);
        lastRefresh = System.currentTimeMillis();
    }
    
    /**
     * With count true, returns the current itemCount and then increments it, so the first counted
     * item gets 0 and the next 1. With count false, returns -1 and leaves the counter unchanged.
     */
    private int addItem(Component item, boolean count) {
        screen.addItem(item);
        if (count) {
            return itemCount++;
        } else {
            return -1;
        }
    }
    
    /**
     * Same counting rule as the Component overload, applied to a MenuItem.
     */
    public final int addItem(MenuItem entry, boolean repeat) {
        screen.addItem(entry);
        if (repeat) {
            return itemCount++;
        } else {
            return -1;
        }
    }
    
    /**
     * Counted image button; the returned value is its index from itemCount.
     */
    public final int addButton(int type, String content, String icon) {
        return addItem(new ImageButton(content, type, icon), true);
    }
    
    public final int addButton(int jid, String content, String theme, String icon) {
        return addItem(new ImageButton(content, jid, theme, icon), true);
    }

    /**
     * Adds a counted check box created with its initial checked state.
     */
    public final int addOption(int id, String text, String layout,
            String icon, boolean checked) {
        return addItem(new CheckBoxItem(id, text, layout, icon, checked), true);
    }
    
    /**
     * Reports lineHeight() of a found CheckBoxItem; a missing id or an item of another class
     * yields 0. The lookup goes through getItem, so title and menu bar items qualify too.
     */
    public final int getOptionValue(int id) {
        Component item = getItem(id);
        if (item != null && item instanceof CheckBoxItem) {
            return ((CheckBoxItem) item).lineHeight();
        } else {
            return 0;
        }
    }

    /**
     * Uses id 0, the caller's theme and border, and no animation.
     */
    public final int addTextBox(int jid, String content, MenuItem2 data, 
            String theme, String layout) {
        return addTextBox(jid, content, data, 0, theme, layout, false);
    }
    
    /**
     * Uses the "center-button" theme and "textbox" border by way of the five-argument overload.
     */
    public final int addTextBox(int jid, String content, MenuItem2 data,
            int id) {
        return addTextBox(jid, content, data, id, false);
    }
    
    private int addTextBox(int jid, String content, MenuItem2 data, int id,
            boolean animate) {
        return addTextBox(jid, content, data, id, "center-button", "textbox", 
                animate);
    }
    
    /**
     * Forwards id, theme and border class to the full overload with animate false.
     */
    private int addTextBox(int jid, String content, MenuItem2 data, int count,
            int id, String theme, String borderClass) {
        return addTextBox(jid, content, data, id, theme, borderClass, false);
    }
    
    /**
     * With non-empty content, a label with the negated jid (jid 5 gives -5) is added uncounted
     * before the input, and the theme and border switch to "center-filling-row" and "big-textbox",
     * overriding the arguments. data must be non-null because its label and value are read. The
     * input is linked to the label through childScreen and is itself counted, so the returned
     * index belongs to the input, not the label.
     */
    private int addTextBox(int jid, String content, MenuItem2 data, int id,
            String theme, String borderClass, boolean animate) {
        TextItem label = null;
        if (content != null && content.length() > 0) {
            label = new TextItem(0 - jid, "label", content);
            label.applyFormat("max-width");
            addItem(label, false);
            theme = "center-filling-row";
            borderClass = "big-textbox";
        }
        TextInputScreen screen = new TextInputScreen(jid, content, id, 
                data.label, 100, borderClass, animate);
        screen.setValue(data.value);
        screen.applyFormat(theme);
        if (label != null) {
            screen.childScreen = label;
        }
        return addItem(screen, true);
    }
    
    /**
     * Routes to addComboBoxInternal with the same default theme and border as the text box.
     */
    public final int addComboBox(int id, String titleText, MenuItem2 data) {
        return addComboBoxInternal(id, titleText, data, "center-button",
                "textbox");
    }
    
    /**
     * Builds a TextInputScreen through the seven-parameter addTextBox overload, passing 2 as the
     * value it forwards to the input screen after the content.
     */
    public final int addComboBoxInternal(int id, String titleText,
            MenuItem2 data, String layoutStyle, String borderStyle) {
        return addTextBox(id, titleText, data, 0, 2, layoutStyle, borderStyle);
    }
    
    /**
     * Same path, with 3 forwarded to the input screen and the default theme and border.
     */
    public final int addComboBoxInternal(int id, String titleText, 
            MenuItem2 data, int maxChars) {
        return addTextBox(id, titleText, data, maxChars, 3, "center-button", 
                "textbox");
    }
    
    /**
     * Uses the default "label" style.
     */
    public final int addLabel(int id, String text) {
        return addLabel(id, "label", text);
    }
    
    /**
     * Labels are added uncounted and always return -1.
     */
    public final int addLabel(int id, String textStyle, String text) {
        TextItem label = new TextItem("label", id, textStyle, text);
        addItem(label, false);
        return -1;
    }
    
    /**
     * maxRows is stored in the label's zOrder field; the label is uncounted and the method returns
     * -1.
     */
    public final int addStyledLabel(int id, String textStyle, String text, 
            String layout, int maxRows) {
        TextItem label = new TextItem(textStyle, id, text, layout);
        label.zOrder = maxRows;
        addItem(label, false);
        return -1;
    }
    
    public final int addLabel(int id, String textStyle, String text, 
            String iconPath) {
        TextItem label = new TextItem(text, id, textStyle, iconPath);
        addItem(label, false);
        return -1;
    }
    
    /**
     * Uncounted; returns -1.
     */
    public final int addImageList(int jid, String iconPath, String textStyle, 
            String text, Image image, int[] commands, 
            String[] colors) {
        EmoticonTextItem label = new EmoticonTextItem(jid, iconPath, textStyle, 
                false, text, image, commands, colors);
        addItem(label, false);
        return -1;
    }
    
    /**
     * The item is counted, so itemCount advances, yet the caller receives -1 rather than the
     * index.
     */
    public final int addItemWithData(int id, MenuItem2 data, String textStyle,
            String layout) {
        TextItem label = new TextItem(textStyle, id, layout, data.label, 
                data.value, true);
        addItem(label, true);
        return -1;
    }
    
    /**
     * Hit test at a pointer position, delegated to the screen.
     */
    public final HitResult getScreenItem(int x, int y) {
        return screen.getPointerAt(x, y);
    }
    
    /**
     * Selects the entry in the body area, then passes the center key code and Canvas.FIRE to
     * getScreenItem; the hit result is discarded.
     */
    public final void showMenu(int jid) {
        if (screen != null) {
            selectItem(jid);
            getScreenItem(Screen.centerKeyCode, Canvas.FIRE);
        }
    }
    
    /**
     * Searches the content, the title bar and the menu bar for the item
     * with the given id.
     * @param jid the ID of the item to return
     * @return the item with specified jid or <code>null</code>. 
     */
    public final Component getItem(int jid) {
        // The first match wins, in the order body, title bar, menu bar. A later area is searched
        // only if it exists and nothing has been found yet.
        Component item = null;
        if ((item = screen.bodyArea.findItemById(jid)) == null && screen.titleBar != null) {
            item = screen.titleBar.findItemById(jid);
        }
        if (item == null && screen.menuBar != null) {
            item = screen.menuBar.findItemById(jid);
        }
        return item;
    }
    
    public final void refresh() {
        // Both lookups happen before firstNonTitle, and the items found are added back afterwards
        // under the conditions below.
        ScrollableItem work = (ScrollableItem) screen.bodyArea.findItemById(2000);
        Component status = screen.findItemById(2001);
        screen.firstNonTitle();
        //add the message again while it is still due, or if it is an alert.
        if (work != null && 
                (timeout >= System.currentTimeMillis() && work.itemType >= 5
                 || work.itemType == 6)) {
            // && binds tighter than ||, so a type 6 message is always re-added, while type 5 or
            // more also needs timeout still in the future. Example: timeout -1 with type 5 gives
            // -1 >= now as false, so that message is not re-added.
            addItem(work, false);
        }
        
        // The queue's slots are finished on every refresh, whatever happened to the message.
        MainScreenManager.getInstance().app.getQueue().finishSlots();
        //add status while connected.
        if (status != null && MainScreenManager.getInstance().app.isConnected()) {
            // The status prompt returns only while the application reports a connection.
            screen.addElement(status, false);
        }
        //add backdrop.
        if (backdropVisible) {
            screen.addElement(statisticsPanel, false);
        }
        // With soft-key commands enabled, both soft keys are removed from the canvas on each
        // refresh.
        if (AppConfig.softKeyCommands) {
            ((InputCanvas) MainScreenManager.getCanvas()).removeSoftKey(true);
            ((InputCanvas) MainScreenManager.getCanvas()).removeSoftKey(false);
        }
    }
    
    public final void addImageItem(int id, Image image, String style,
            String layout) {
        // Counted image item.
        ImageItem work = new ImageItem(id, image, style, layout);
        addItem(work, true);
    }
    
    public final void addImageItem(int id, String style, String text,
            int maxRows) {
        ImageItem work = new ImageItem(id, style, text);
        // maxRows goes into zOrder, as in addStyledLabel.
        work.zOrder = maxRows;
        addItem(work, true);
    }
    
    public final void addImageItem(int id, String image, String altText, 
            String name) {
        ImageItem entry = new ImageItem(id, image, altText, name);
        addItem(entry, true);
    }
    
    /**
     * Adds a main menu image button.
     */
    public final void addMainMenuButton(int id, String name, 
            String[] icons, String size, 
            String iconStyle, boolean isScrollToEnd, String itemIdentifier,
            boolean repeat, boolean shiftDown) {
        // Counted; the "main-menu-image-button" style is fixed here.
        addItem(new LabeledImageButton(id, name, 
                "main-menu-image-button", iconStyle, icons, size, isScrollToEnd,
                itemIdentifier, repeat, shiftDown), 
                true);
    }
    
    /**
     * Gets the number of main menu buttons per row.
     * @return 3, 2, or -1 if the item is no main menu button.
     */
    public final int getMenuLayout(int id) {
        // A missing id gives null, which casts without error, so -1 comes only from a found item
        // of another class.
        Component item = screen.bodyArea.findItemById(id);
        try {
            LabeledImageButton work = (LabeledImageButton) item;
            int maxWidth = work.computeWidth();
            int rowWidth = item.style.getInt((byte) 3) * 2;
            // Three per row when three button widths fit in the body width less twice style value
            // 3. Example: width 70, style value 5 and body 240 give 210 < 230, so 3; with body
            // 220, 210 < 210 fails and gives 2.
            if (maxWidth * 3 < screen.bodyArea.computeWidth() - rowWidth) {
                return 3;
            } else {
                return 2;
            }
        } catch (ClassCastException cce) {
            return -1;
        }
    }
    
    /**
     * Convenient method of
     * {@link #addDataItem(int, MenuItem2, String[], String, String)}
     * with a single title or none.
     */
    public final void addDataItem(int id, MenuItem2 data, String itemTitle,
            String itemStyle, String titlePos) {
        // A null title becomes a null array, not an array holding null.
        addDataItem(id, data, (itemTitle != null ? 
                        (new String[] { itemTitle }) : null), itemStyle, titlePos);
    }
    
    private void addDataItem(int id, MenuItem2 data, String[] titleAltText,
            String textStyles, String textPosition) {
        // Counted; label and value are read from data when the item is built.
        ImageTextItem work = new ImageTextItem(textStyles, id, 
                textPosition, data.label, data.value, 
                titleAltText, true);
        addItem(work, true);
    }
    
    public final void addDataItem(int id, MenuItem2 data, Image iconStyle,
            String textStyles, String textPosition) {
        ImageTextItem work = new ImageTextItem(textStyles, id, 
                textPosition, data.label, data.value, 
                iconStyle, true);
        addItem(work, true);
    }
    
    /**
     * Adds the item and sets it as provider of the screen.
     * @param element the new item.
     * @return the item index.
     */
    public final int addDialog(MapView element) {
        // The index comes from the counter before the element is pushed as the screen's prompt.
        int pos = addItem(element, true);
        screen.pushPromptIfAny(element);
        return pos;
    }
    
    public final int addComboBox(int id, String label, MenuItem2 data, 
            boolean hasValue, int selectionMode) {
        // addEmpty defaults to true.
        return addComboBox(id, label, data, hasValue, selectionMode, true);
    }
    
    public final int addComboBox(int id, String label, MenuItem2 data, 
            boolean hasValue, int selectionMode, boolean addEmpty) {
        // The layout defaults to "top-full".
        return addComboBox(id, label, data, hasValue, addEmpty, "top-full");
    }
    
    public final int addComboBox(int id, String label, MenuItem2 data, 
            boolean hasValue, boolean addEmpty, String center) {
        TextItem titleText = null;
        String style = null;
        int position = -1;
        // A non-empty label adds an uncounted side label with id -1 and replaces the layout with
        // "center-filling-row"; the resulting non-null style selects the "combobox" constructor.
        if (label != null && label.length() > 0) {
            titleText = new TextItem(position, "label", label);
            titleText.applyFormat("max-width");
            addItem(titleText, false);
            center = "center-filling-row";
            style = "big-combobox";
        }
        ComboBox menu = (style == null ? new ComboBox(id, hasValue, label)
                : new ComboBox(id, "combobox", label, hasValue));
        menu.applyFormat(center);
        if (data != null) {
            // Each child becomes an entry of value and label. When a child's value equals
            // data.value, its label is written back into data.label, changing the caller's object.
            // Example: data.value "b" with children ("a","A") and ("b","B") leaves data.label as
            // "B" and the menu showing B.
            for (int i = 0; i < data.childCount(); i++) {
                menu.addItem(data.getChild(i).value, data.getChild(i).label);
                if (data.getChild(i).value.equals(data.value)) {
                    data.label = data.getChild(i).label;
                }
            }
            if (data.label != null) {
                menu.setLabel(data.label);
            }
            if (data.value != null) {
                menu.setValue(data.value);
            }
        }
        // here, select the first one.
        if (addEmpty && (data == null || data.value == null)) {
            menu.setValue(menu.getItemValue(0));
            menu.setLabel(menu.keyToText(0));
        }
        // add sided text.
        if (titleText != null) {
            menu.childScreen = titleText;
        }
        // Returns the combo box's counted index; the side label is linked through childScreen.
        return addItem(menu, true);
    }

    public final void showOrUpdateMenu(int panel, String variable, MenuItem2 data2) {
        // With entries, the -71 soft key gets a built sub-menu; without them, it gets a plain
        // primary button with the same id and label.
        if (data2 != null) {
            screen.setSoftKeyItem(-71, 
                    createSubMenu(panel, variable, data2));
        } else {
            addButtonLabel(panel, variable);
        }
    }

    /**
     * Shows a menu with the given entries, or updates the shown one.
     *
     * @param menuid the menu id.
     * @param value the menu label.
     * @param entry the entries.
     */
    public final void showOrUpdateItem(int menuid, String value,
            MenuItem2 entry) {
        if (entry != null) {
            // When no active menu is shown, a new one is built. Otherwise the existing menu-bar
            // entry with menuid is refilled by showOptionMenu and relabelled; a null result,
            // meaning no such entry, leaves the label untouched.
            if (!screen.isActiveMenuShown()) {
                screen.setActiveMenu(createSubMenu(menuid, value, entry));
            } else {
                TextItem menu = showOptionMenu(menuid, entry);
                if (menu != null) {
                    menu.setLabel(value);
                }
            }
        } else {
            addButtonLabel(menuid, value);
        }
    }

    /**
     * Removes the active menu from the canvas.
     */
    public final void clearMenu() {
        screen.setActiveMenu(null);
    }
    
    public final boolean hasMenu() {
        // Returns whatever dismissActiveMenu reports, and that call is made each time this method
        // runs.
        return screen.dismissActiveMenu();
    }
    
    public final void showSubMenu(int menuid, String value, MenuItem2 entry) {
        if (entry != null) {
            // Slot -72 is also used by addBackButton.
            screen.setSoftKeyItem(-72 , 
                    createSubMenu(menuid, value, entry));
        } else {
            addButtonLabel(menuid, value);
        }
    }
    
    public final void showExitPromptOf(int id, String value, MenuItem2 entry) {
        if (entry != null) {
            // Slot -74; with null entries nothing changes.
            screen.setSoftKeyItem(-74 , 
                    createSubMenu(id, value, entry));
        }
    }
    
    public final void addBackButton(int id, String imitem) {
        ImageItem button = new ImageItem(id, imitem, "button-middle");
        screen.setSoftKeyItem(-72 , button);
    }
    
    /**
     * Create sub menu.
     *
     * @param menuid the menu id.
     * @param value the menu label.
     * @param entry the entries.
     */
    private ComboBox2 createSubMenu(int menuid, String value,
            MenuItem2 entry) {
        // Top-level menus start at depth 0 with the "button-primary" and "menu" styles.
        return createSubMenu(menuid, value, entry, "button-primary", "menu", 0);
    }
    
    private ComboBox2 createSubMenu(int menuid, String value,
            MenuItem2 entry, String styles, String entries, int depth) {
        ComboBox2 vote = new ComboBox2(styles, menuid, value, entries);
        // depth is set before filling because fillSubMenu gives nested menus depth + 1.
        vote.depth = depth; 
        fillSubMenu(vote, menuid, entry);
        return vote;
    }
    
    private void fillSubMenu(ComboBox2 vote, int menuid, MenuItem2 entry) {
        for (int i = 0; i < entry.childCount(); i++) {
            //by default generate our own.
            int index = menuid * 10 + i;
            MenuItem2 entryChild = entry.getChild(i);
            if (entryChild != null && entryChild.value != null
                    && entryChild.value instanceof Integer) {
                index = ((Integer) entryChild.value).intValue();
            }
            TextItem curr;
            //leaf entry.
            if (entryChild.childCount() == 0) {
                // Leaves with ids 6001 to 6004 become ColorLegend entries; other leaves are
                // menu-item text entries that keep the child's value.
                if (index >= 6001 && index <= 6004) {
                    //hardcoded ids of smiles.
                    curr = new ColorLegend(index, entryChild.label);
                } else {
                    curr = new TextItem(index, "menu-item", 
                            entryChild.label, entryChild.value, true);
                    curr.applyFormat("top-full");
                }
            } else {
                // A child with its own children becomes a nested ComboBox2 one level deeper,
                // filled recursively with its index as the base for its children's ids.
                curr = createSubMenu(index, entryChild.label, entryChild, 
                        "top-full", "menu-item", vote.depth + 1);
            }
            vote.addItem(curr);
        }
    }

    public final void addButtonLabel(int baseId, String value) {
        // A null label becomes an empty string.
        screen.setSoftKeyItem(-71, new ImageButton(
                "button-primary", baseId, "menu", value == null ? "" : value));
    }
    
    public final void addSecondaryButton(int baseId, String string) {
        // Slot -73; the label is passed as given.
        screen.setSoftKeyItem(-73, new ImageButton(
                "button-secondary", baseId, "menu", string));
    }

    public final MenuItem2 getItemData(int id) {
        if (screen != null) {
            Component item = null;
            // Only the body area is searched; the result is a new MenuItem2 built from the item's
            // current label and value.
            if ((item = screen.bodyArea.findItemById(id)) == null) {
                return null;
            }
            return new MenuItem2(item.getLabel(), item.getValue());
        }
        return null;
    }

    public final MenuItem2 getSelectedItemData() {
        if (screen != null) {
            Component item = null;
            // Uses the body area's selected item; when nothing is selected, returns null.
            if ((item = screen.bodyArea.selectedItem()) == null) {
                return null;
            }
            return new MenuItem2(item.getLabel(), item.getValue());
        }
        return null;
    }

    public final int getSelectedId() {
        if (screen != null) {
            Component item = null;
            if ((item = screen.bodyArea.selectedItem()) == null) {
                // -1 when nothing is selected.
                return -1;
            }
            return item.id;
        }
        return -1;
    }

    /**
     * Selects a menu entry.
     *
     * @param id the ID to select.
     */
    public final void selectItem(int id) {
        screen.bodyArea.selectById(id);
    }
    
    public final void setItemChecked(int id, boolean select) {
        // Checked state maps to enabled state here.
        setItemEnabled(id, select);
    }
    
    public final void setSelectedItem(Component item) {
        // Stored as pending focus on the body area rather than selected immediately.
        screen.bodyArea.pendingFocus = item;
    }
    
    public final Component getSelectedItem() {
        Component item;
        // The selected body item's id is searched again across all three areas through getItem;
        // the found item is shifted by the negative of its parent's posY before being returned.
        if ((item = getItem(getSelectedId())) != null) {
            item.shiftY(-item.parent.posY);
            return item;
        }
        return null;
    }
    
    public final MenuProvider getMenuState() {
        // The screen's current prompt, taken through peekPrompt.
        return screen.peekPrompt();
    }

    public final void setItemData(int id, MenuItem2 data) {
        if (screen != null) {
            Component item;
            // Searches the body area first, then the title bar; unlike getItem, the menu bar is
            // not searched. Both label and value are overwritten, including with nulls from data.
            if ((item = screen.bodyArea.findItemById(id)) == null && screen.titleBar != null) {
                item = screen.titleBar.findItemById(id);
            }
            if (item != null) {
                item.setLabel(data.label);
                item.setValue(data.value);
            }
        }
    }

    public final BoxStyle getScreenBorder() {
        return screen.style.getBorder();
    }

    public final void setBorderImages(Image[] images, int[] offsets) {
        BoxStyle border;
        // Applies only when the screen border is an ImageStrip.
        if ((border = screen.style.getBorder()) != null && border instanceof ImageStrip) {
            ((ImageStrip) border).setOverrideFrames(images, offsets);
        }
    }

    public final void setBorderFrames(Image[] images) {
        BoxStyle border;
        if ((border = screen.style.getBorder()) != null && border instanceof ImageStrip) {
            // Non-null images replace the strip's frames directly; null resets the strip.
            if (images != null) {
                ((ImageStrip) border).overrideFrames = images;
                return;
            }
            ((ImageStrip) border).reset();
        }
    }

    /**
     * Sets the item enabled or disabled
     * @param id the command's ID
     * @param enabled requested state
     */
    public final void setItemEnabled(int id, boolean enabled) {
        Component item;
        // A missing id does nothing.
        if (screen != null && (item = screen.bodyArea.findItemById(id)) !=
                null) {
            if (enabled) {
                item.enable();
            } else {
                item.disable();
            }
        }
    }
    
    public final void setGroupEnabled(int convoyId, boolean enabled) {
        Component[] items = null;
        // Every component sharing the group id is enabled or disabled together; a null array does
        // nothing.
        if ((items = screen.findMenuItemsById(convoyId)) != null) {
            if (enabled) {
                for (int i = 0; i < items.length; i++) {
                    items[i].enable();
                }
            } else {
                for (int i = 0; i < items.length; i++) {
                    items[i].disable();
                }
            }
        }
    }
    
    public final void setComboItemEnabled(int id, Object value,
            boolean enabled) {
        Component item;
        Component p;
        // Only a ComboBox in the body area qualifies, and its entry is found by value.
        if (screen != null && 
                (item = screen.bodyArea.findItemById(id)) != null 
                && item instanceof ComboBox
                && (p = ((ComboBox) item).findItem(value)) != null) {
            if (enabled) {
                p.enable();
            } else {
                p.disable();
            }
        }
    }

    public final void resetComboBox(int id) {
        Component item;
        // Acts only on a TextInputScreen, calling its lockKeys.
        if (screen != null && 
                (item = screen.bodyArea.findItemById(id)) != null &&
                item instanceof TextInputScreen) {
            ((TextInputScreen) item).lockKeys();
        }
    }

    /**
     * Fills the option menu.
     *
     * @param id the menu id.
     * @param betaMenu the entries.
     * @return the menu or <code>null</code>.
     */
    public final ComboBox2 showOptionMenu(int id, MenuItem2 betaMenu) {
        ComboBox2 tbd = null;
        if (screen.menuBar != null) {
            // The menu bar entry is cast to ComboBox2, so an entry of another class with this id
            // throws ClassCastException here.
            tbd = (ComboBox2) screen.menuBar.findItemById(id);
        }
        if (tbd != null) {
            // A closed menu is refilled in place and marked laid out. An open menu stays as shown,
            // and a freshly filled copy with the same styles, id and text is stored in its
            // parentMenu field.
            if (!tbd.expanded) {
                tbd.lineHeight();
                fillSubMenu(tbd, id, betaMenu);
                tbd.markLaidOut();
            } else {
                //menu is open, so fill a new one to replace it.
                ComboBox2 newMenu = new ComboBox2(tbd.defaultStyleName, tbd.id,
                        tbd.text, tbd.styleName);
                fillSubMenu(newMenu, tbd.id, betaMenu);
                tbd.parentMenu = newMenu;
            }
            // In both cases the menu bar is invalidated and a repaint is requested. The method
            // returns the existing menu, or null when there is no menu bar or no entry with this
            // id.
            screen.menuBar.invalidate();
            screen.requestRepaint();
        }
        return tbd;
    }
    
    public final void setMenuKey(int id) {
        if (screen.menuBar == null) {
            return;
        }
        // Ids map to keys: 120 left, 121 right, 122 center, 127 extra. The key binding is removed
        // and the matching draw flag set; other ids do nothing.
        switch (id) {
            case 121:
                screen.menuBar.unregisterItem(Screen.rightKeyCode);
                screen.drawRightKey = true;
                break;
            case 120:
                screen.menuBar.unregisterItem(Screen.leftKeyCode);
                screen.drawLeftKey = true;
                break;
            case 122:
                screen.menuBar.unregisterItem(Screen.centerKeyCode);
                screen.drawCenterKey = true;
                break;
            case 127:
                screen.menuBar.unregisterItem(Screen.extraKeyCode);
                screen.drawExtraKey = true;
                break;
        }
    }
    
    public final void clearMenuKey(int id) {
        if (screen.menuBar == null) {
            return;
        }
        Component item = null;
        // The item must still be in the menu bar because it is registered back under its key,
        // after which the draw flag is cleared; setMenuKey does the reverse.
        if ((item = screen.menuBar.findItemById(id)) == null) {
            return;
        }
        switch (id) {
            case 121:
                screen.menuBar.registerItem(Screen.rightKeyCode, item);
                screen.drawRightKey = false;
                break;
            case 120:
                screen.menuBar.registerItem(Screen.leftKeyCode, item);
                screen.drawLeftKey = false;
                break;
            case 122:
                screen.menuBar.registerItem(Screen.centerKeyCode, item);
                screen.drawCenterKey = false;
                break;
            case 127:
                screen.menuBar.registerItem(Screen.extraKeyCode, item);
                screen.drawExtraKey = false;
                break;
        }
    }

    public final void setListItemContent(int id, MenuItem2 entries) {
        Component item;
        if (screen == null || entries == null) {
            return;
        }
        if ((item = screen.bodyArea.findItemById(id)) == null) {
            return;
        }
        try {
            // Items that are not a ComboBox are logged at level 2 and left unchanged.
            ComboBox orig = (ComboBox) item;
            orig.lineHeight();
            if (entries.label != null) {
                orig.setLabel(entries.label);
            }
            if (entries.value != null) {
                orig.setValue(entries.value);
            }
            // New entries are appended after lineHeight() is called on the box. Example: entries
            // with no label or value and children ("x","X") and ("y","Y") end with label "X" and
            // value "x"; a supplied label or value is kept.
            for (int i = 0; i < entries.childCount(); i++) {
                orig.addItem(entries.getChild(i).value, entries.getChild(i).label);
            }
            // select first item whenever nothing is set.
            if (entries == null || entries.label == null) {
                orig.setLabel(orig.keyToText(0));
            }
            if (entries == null || entries.value == null) {
                orig.setValue(orig.getItemValue(0));
            }
        } catch (ClassCastException cce) {
            Log.logAt((byte) 2, this, "setListItemContent(): item is not a ComboBox!");
        }
    }

    public final int getContentWidth() {
        if (screen != null) {
            return screen.computeWidth();
        }
        // Integer.MIN_VALUE stands for a missing screen.
        return Integer.MIN_VALUE;
    }
    
    private int getDeviceHeight() {
        if (screen != null) {
            return MainScreenManager.getCanvas().getHeight();
        }
        return Integer.MIN_VALUE;
    }

    /**
     * Get height of the canvas without the menu bar and, if it has no
     * z-order, without the title bar.
     */
    public final int getScreenHeight() {
        if (screen == null || screen.bodyArea == null) {
            return Integer.MIN_VALUE;
        }
        // Example: canvas 320, menu bar 40 and a title bar of 30 with zOrder 0 give 250; a title
        // bar with nonzero zOrder is not subtracted.
        int height = getDeviceHeight() - getMenubarHeight();
        if (screen.titleBar != null && screen.titleBar.zOrder == 0) {
            height -= getTitlebarHeight();
        }
        return height;
    }
    
    /**
     * Sets the screen size and refreshes the platform.
     *
     * @param w the width
     * @param h the height
     */
    public final void setSize(int w, int h) {
        if (screen != null) {
            screen.setSize(w, h);
        }
        // Styles are reloaded even when there is no screen.
        Platform.reloadStyles();
    }
    
    public final void setTitleLabel(String title2) {
        // A null title sets hide; a real title passes hide as false, so the spacer is shown.
        if (title2 == null) {
            setTitle(null, title2, true);
        } else {
            setTitle(null, title2, false);
        }
    }
    
    public final void setTitle(String title02, String title1, boolean hide) {
        // On every call, the title text (-81), icons (2006) and spacer (2011) are removed, and new
        // icons are built from notificationIcon.
        screen.setTitle(title02, title1, hide).removeItemById(-81);
        //remove icons too
        screen.titleBar.removeItemById(2006);
        screen.titleBar.removeItemById(2011);
        screen.titleBar.addItem(new TitleIcons(2006, notificationIcon));
        // A null style falls back to "title-text".
        if (title02 == null) {
            title02 = "title-text";
        }
        // Blank text leaves only the icons. Otherwise, unless hide is set, the spacer precedes the
        // text; its width copies item 2006's width the first time only, so later changes to the
        // icon width are not reflected.
        if (!TextUtils.isBlank(title1)) {
            if (!hide) {
                if (emptyTitleItem == null) {
                    emptyTitleItem = new TextItem("title-empty-item", 2011, "default-style", "");
                    emptyTitleItem.width = getItem(2006).computeWidth();
                }
                screen.titleBar.addItem(emptyTitleItem);
            }
            screen.titleBar.addItem(new TextItem(
                    "title-text", -81, title02, title1));
        }
    }
    
    public final void setTitleIcon(String icon) {
        // The new path is stored first, so a rebuild through setTitleLabel uses it.
        notificationIcon = icon;
        TitleIcons icons;
        if (screen.titleBar != null && 
                (icons = (TitleIcons) screen.titleBar.findItemById(2006)) != null) {
            Component iconItem;
            // With an existing icon item 2004 and a non-null path, only that item's value is
            // swapped. Otherwise the whole title is rebuilt from the current -81 label, which also
            // resets the title style to the default.
            if ((iconItem = icons.findItemById(2004)) != null && icon != null) {
                iconItem.setValue(new String[] { icon });
                return;
            }
            Component item = screen.titleBar.findItemById(-81);
            String title3 = item != null? item.getLabel() : null;
            setTitleLabel(title3);
        }
    }

    /**
     * To check time out property, return if a re-layout is expected or not.
     *
     * @return
     */
    public final boolean checkTimeout() {
        //refresh the active navigator at most once a second.
        if (MainScreenManager.getInstance().app.getQueue().active && 
                System.currentTimeMillis() - lastTitleCheck > 1000) {
            lastTitleCheck = System.currentTimeMillis();
            MainScreenManager.getInstance().app.getQueue().refresh();
        }
        /*
         * If there are messages, check for the time out.
         */
        Container block = screen.bodyArea;
        ScrollableItem msg;
        // The message expires only when timeout is not -1 and already past; returning true after
        // the removal requests a relayout. timeout keeps its old value afterwards.
        if ((msg = (ScrollableItem) block.findItemById(2000)) != null
                && timeout != -1 && timeout < System.currentTimeMillis()) {
            //remove the timed out message.
            block.removeItemById(2000);
            return true;
        }
        // The non-short-circuit | makes both screen.animate() and hasPending() run on every call;
        // the relayout checks after || are skipped once either of them is true.
        return screen.animate() | MainScreenManager.getInstance().app.getQueue().hasPending()
        		|| screen.needsRelayout() || screen.bodyArea.needsRelayout();
    }
    
    public final void refreshIfDue(boolean force) {
        long currentTime = System.currentTimeMillis();
        // Runs at most every 15000 ms unless forced. lastRefresh is set before the light calls, so
        // after a failure swallowed below, the next attempt still waits a full interval.
        if (force || currentTime - lastRefresh > 15000) {
            try {
                lastRefresh = System.currentTimeMillis();
                // With the flag set, the lights go to 0 before being set to the zoomStep value.
                if (DeviceVersion.isSecondFalseFlag()) {
                    DeviceVersion.setLights(0);
                }
                DeviceVersion.setLights(MainScreenManager.getInstance().app.settings.zoomStep);
            } catch (Throwable t) {
                // ignored.
            }
        }
    }
    
    public final void paint(Graphics g) {
        if (screen != null) {
            if (backdropVisible) {
                // The statistics are updated before drawing, so the shared panel paints current
                // values.
                statisticsPanel.updateStatistics();
            }
            screen.paint(g);
        }
    }

    public final int addAlert(ToggleItem window) {
        // Counted, then shown as the screen's prompt.
        int h = addItem(window, true);
        screen.showPrompt(window);
        return h;
    }

    public final int addAlert(ScaleBar entry) {
        return addItem(entry, true);
    }

    public final int addAlert(GpsMarker entry) {
        // zOrder 3 is set before the marker is added.
        entry.zOrder = 3;
        return addItem(entry, true);
    }

    public final int addWeatherIcon(int newDate, String iconFile, int index) {
        // The first argument becomes the item id.
        return addItem(new WindSpeedItem(newDate, "wind_weather_icon", 
                                  "top-right", iconFile, index), true);
    }
    
    public final int addWeatherIcon(int jid, String iconFile, String icon) {
        return addItem(new WindSpeedItem(jid, "wind_weather_icon", 
                "top-right", iconFile, icon), true);
    }
    
    private int addTimedMessage(ScrollableItem work, long time, 
            boolean focus) {
        // Clears any previous message 2000 before timeout is overwritten. time is an absolute
        // deadline, so showExitMessage passes now + 5000, and -1 means no expiry. Every message
        // added here gets zOrder 7 and a counted index.
        removeMenuItem(2000);
        timeout = time;
        work.zOrder = 7;
        int index = addItem(work, true);
        if (focus) {
            screen.showPrompt(work);
        }
        return index;
    }
    
    private int addMessage(ScrollableItem work, boolean sound) {
        //remove item first always.
        removeFromLists(work.id);
        work.zOrder = 7;
        // When layout byte 6 is 0 and updateScrollState() returns true, the item goes into the
        // title bar uncounted and -1 is returned. Otherwise it is counted in the body and shown as
        // a prompt when sound is set.
        if (work.layoutFormat.getByte((byte) 6) == 0 && screen.updateScrollState()) {
            screen.titleBar.addItem(work);
            return -1;
        } else {
            int index = addItem(work, true);
            if (sound) {
                screen.showPrompt(work);
            }
            return index;
        }
    }

    public final void removeFromLists(int id) {
        Component item;
        // The title bar is tried only when the body had no item with this id.
        if ((item = screen.bodyArea.removeItemById(id)) == null
                && screen.titleBar != null) {
            screen.titleBar.removeItemById(id);
        }
    }
    
    public final int addAdvertText(int id, String text, String text2) {
        // Adverts use message type 4 and no prompt.
        ScrollableItem work = new ScrollableItem(id, text, null, null,
                "advertisement-text", text2, (byte) 4);
        return addMessage(work, false);
    }
    
    public final int addAdvertImage(int id, Image image, String style) {
        ScrollableItem work  = new ScrollableItem(id, image, null, null,
                "advertisement-image", style, (byte) 4);
        return addMessage(work, false);
    }

    public final int addMessage(String message, byte messageType,
            long timer) {
        // timer is passed through as the absolute timeout.
        ScrollableItem work = new ScrollableItem(message, messageType);
        return addTimedMessage(work, timer, false);
    }
    
    public final int addTimedMessage(String message, long time) {
        // Type 5, no prompt.
        ScrollableItem work = new ScrollableItem(
                message, (byte) 5);
        return addTimedMessage(work, time, false);
    }

    public final int addMessage(String message,
            byte messageType, MenuItem2 OK, MenuItem2 cancel) {
        String style;
        // Type 2 maps to "error-message", type 4 to "adv-message", and any other type to
        // "message".
        switch (messageType) {
            case 2:
                style = "error-message";
                break;
            case 4:
                style = "adv-message";
                break;
            default:
                style = "message";
                break;
        }
        return addMessage(message, style, messageType, OK, cancel);
    }

    public final int addMessage(String message, String style,
            byte messageType, MenuItem2 OK, MenuItem2 cancel) {
        // A message with any button gets id 1999, which checkTimeout never expires; one without
        // buttons gets 2000. Both use timeout -1 and are shown as the prompt. Example: OK given
        // and cancel null give 1999.
        int id = 1999;
        if (OK == null && cancel == null) {
            id = 2000;
        }
        ScrollableItem work = new ScrollableItem(id, message, OK, cancel, style, 
                "message", messageType);
        return addTimedMessage(work, -1L, true);
    }
    
    public final void removeMenuItem(int id) {
        screen.removeItemById(id);
    }
    
    public final void hideMenu() {
        hideExitPrompt();
    }
    
    public final void showExitMessage(boolean inTour, int reason,
            ItemGroup exitMsg) {
        // Reason 1 shows nothing. The localized "EComProb" text is replaced by the exit group
        // owner's label when that label is not blank.
        if (reason != 1) {
            String message = LocalizedStrings.getInstance().get("EComProb");
            RecordEntry t;
            if (exitMsg != null && 
                    (t = exitMsg.owner) != null && 
                    !TextUtils.isBlank(t.label)) {
                message = t.label;
            }
            // In a tour, the text becomes an error message with a single MExit button carrying
            // value 305, so it gets id 1999 and no timeout. Otherwise it expires five seconds from
            // now.
            if (inTour) {
                addMessage(message, (byte) 2, new MenuItem2(
                        LocalizedStrings.getInstance().get("MExit"), 
                        new Integer(305)), null);
            } else {
                //show for five seconds.
                addTimedMessage(message, System.currentTimeMillis() + 5000);
            }
        }
    }
    
    public final void showExitPrompt() {
        // Same as replaceExitPrompt.
        replaceExitPrompt();
    }
    
    public final void replaceExitPrompt() {
        // Any earlier prompt 2001 is removed first. A TrafficBarItem built with whether colOffset
        // equals 1 is then added as an element at zOrder 7, without advancing the counter.
        boolean s = MainScreenManager.getInstance().app.settings.colOffset == 1;
        //first always replace.
        screen.removeItemById(2001);
        TrafficBarItem promptMenu2 = new TrafficBarItem(2001, s);
        promptMenu2.zOrder = 7;
        screen.addElement(promptMenu2, false);
    }
    
    public final void hideExitPrompt() {
        // hideMenu also ends here.
        removeMenuItem(2001);
    }
    
    public final void addProgress(int val) {
        // Uncounted progress bar with id 2009, removed by hideProgress.
        ProgressBar alert = new ProgressBar(2009, val);
        addItem(alert, false);
    }
    
    public final void hideProgress() {
        removeMenuItem(2009);
    }
    
    public final void setBackdrop(boolean smiles) {
        // Adding uses the panel object itself, while removal goes by id 2002.
        backdropVisible = smiles;
        if (smiles) {
            screen.addElement(statisticsPanel, false);
        } else {
            removeMenuItem(2002);
        }
    }
    
    public final void setDebugVisible(boolean b) {
        screen.debugVisible = b;
    }

    public final int addRouteIndicationPanel(boolean test) {
        // Fixed id 2008, counted.
        return addItem(new RouteIndicationPanel(2008, test), true);
    }
    
    public final int addToggleOption(boolean n) {
        return addItem(new TbtItemsScreen(2010, n), true);
    }

    /**
     * Add an ID item, containing a value only.
     *
     * @param baseId
     * @param value
     */
    public final void addNumberItem(int baseId, int value) {
        // Registered on the screen under baseId instead of being added to the item list, so the
        // counter does not advance.
        screen.registerItem(baseId, 
                new TextItem(value, "", "", true));
    }
    
    public final void removeScreenItem(int id) {
        screen.unregisterItem(id);
    }
    
    public final void initStrings() {
        // These labels are static on their classes, so every ComboBox, ComboBox2 and
        // TextInputScreen shares them. The method also calls Screen.initKeyCodes, and setMenuKey
        // and clearMenuKey read Screen's key code fields.
        ComboBox.otherLabel = LocalizedStrings.getInstance().get("Othr");
        TextInputScreen.okLabel = LocalizedStrings.getInstance().get(
                "BOk");
        TextInputScreen.cancelLabel = LocalizedStrings.getInstance().get(
                "CommandCncl");
        ComboBox.closeLabel = LocalizedStrings.getInstance().get(
                "ClsCombo");
        ComboBox.selectLabel = LocalizedStrings.getInstance().get(
                "BSelect");
        //ComboBox in options menu.
        ComboBox2.comboLabel = LocalizedStrings.getInstance().get("ClsCombo");
        ComboBox2.selectLabel = LocalizedStrings.getInstance().get("BSelect");
        Screen.initKeyCodes();
    }

	public static int getMenubarHeight() {
		 // Static and independent of any screen: the ascent plus four spacing values from the
		 // "menubar" style and four from "menu", plus twice each border thickness. Example: ascent
		 // 12, every spacing value 2 and borders 1 thick give 12 + 8 + 8 + 2 + 2 = 32.
		 TextStyle menubar = Platform.getTextStyle("menubar");
	        TextStyle menu = Platform.getTextStyle("menu");
	        //necessary padding and margin (soft lines).
	        int h = menubar.getAscent() + menubar.getInt((byte) 8)
	                + menubar.getInt((byte) 4) + menubar.getInt((byte) 10)
	                + menubar.getInt((byte) 6) + menu.getInt((byte) 8)
	                + menu.getInt((byte) 4) + menu.getInt((byte) 10)
	                + menu.getInt((byte) 6);
	        //menu border, e.g. 2px to 4px
	        if (menu.getBorder() != null) {
	            h += menu.getBorder().borderThick * 2;
	        }
	        //menubar border, e.g. 2px to 4px
	        if (menubar.getBorder() != null) {
	            h += menubar.getBorder().borderThick * 2;
	        }
	        return h;
	}
    
    private int getTitlebarHeight() {
        if (screen == null || screen.titleBar == null) {
            // Returns 2 when there is no title bar, no title text (-81), or a format kind other
            // than 4 or 1.
            return 2;
        }
        if (screen.titleBar.findItemById(-81) == null) {
            return 2;
        }
        int h = 2;
            PropertySet props = Platform.getFormat("titlebar");
            // Kind 4 sums the same spacing as getMenubarHeight over "titlebar" and "title-text".
            // Kind 1 takes value 3 as a percentage of the canvas height, so 10 on a 320 canvas
            // gives 32.
            if (props.getByte((byte) 2) == 4) {
                TextStyle titlebar = Platform.getTextStyle("titlebar");
                TextStyle title = Platform.getTextStyle("title-text");
                //necessary padding and margin (soft lines).
                h = titlebar.getAscent() + titlebar.getInt((byte) 8)
                        + titlebar.getInt((byte) 4) + titlebar.getInt((byte) 10)
                        + titlebar.getInt((byte) 6) + title.getInt((byte) 8)
                        + title.getInt((byte) 4) + title.getInt((byte) 10)
                        + title.getInt((byte) 6);
                //add title border, e.g. 2px to 4px
                if (title.getBorder() != null) {
                    h += title.getBorder().borderThick * 2;
                }
                //titlebar border.
                if (titlebar.getBorder() != null) {
                    h += titlebar.getBorder().borderThick * 2;
                }
            } else if (props.getByte((byte) 2) == 1) {
                //height in percent of the canvas.
                h = props.getInt((byte) 3) * 
                    MainScreenManager.getCanvas().getHeight() / 100;
            }
        return h;
    }
    
    public final void setTitleBarFormat(String s) {
        if (screen.titleBar != null) {
            screen.titleBar.applyFormat(s);
        }
    }
    
    public final void setMenuBarVisible(boolean a) {
        screen.menuBarVisible = a;
    }
    
    public final TbtRulerScreen createInputScreen() {
        // The local screen shadows the field here; the ruler with id 2005 is added uncounted and
        // returned for the caller to configure.
        TbtRulerScreen screen = new TbtRulerScreen(2005);
        addItem(screen, false);
        return screen;
    }
    
    public final boolean isOptionsMenuOpen() {
        Component foo;
        // True only when item 120 is an expanded ComboBox2; 120 is also the left-key id in
        // setMenuKey.
        if ((foo = getItem(120)) != null
               && foo instanceof ComboBox2) {
           return ((ComboBox2) foo).expanded;
       } else {
           return false;
       }
    }
    
    /**
     * Sets the row limit of the content.
     * @param maxPerRow
     */
    public final void setItemLimit(int maxPerRow) {
        if (screen != null) {
            // Stored in the body area's maxPerRow.
            screen.bodyArea.maxPerRow = maxPerRow;
        }
    }
    
    public final void setScrollable(boolean baSet) {
        if (screen != null) {
            // Locks or unlocks the screen together with its title bar, when present. setLocked is
            // separate and only sets the screen's locked flag.
            if (baSet) {
                screen.lock();
                if (screen.titleBar != null) {
                    screen.titleBar.lock();
                }
            } else {
                screen.unlock();
                if (screen.titleBar != null) {
                    screen.titleBar.unlock();
                }
            }
        }
    }
    
    public final void setLocked(boolean b) {
        screen.locked = b;
    }
    
    /**
     * Shows item
     * @param id
     */
    public final void showItem(int id) {
        Component item;
        // Looked up across the body, title bar and menu bar.
        if ((item = getItem(id)) != null) {
            item.activate();
        }
    }
    
    /**
     * Hides item requested.
     * @param id
     */
    public final void hideItem(int id) {
        Component item;
        if ((item = getItem(id)) != null) {
            item.deactivate();
        }
    }
    
    public final HitResult getScreenPanel(int x, int y) {
        return screen.getPointerTarget(x, y);
    }
    
    public final HitResult setScreenPanel(int x, int y, HitResult off) {
        // Forwards the hit result to the screen's navigation handler and returns what it gives
        // back.
        return screen.handleNavigation(off);
    }
}
