package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Text item with up to two menu options whose content scrolls when it is
 * higher than the available space.
 */
public final class ScrollableItem extends ImageTextItem implements MenuProvider {

    private MenuItem2 rightOption;
    private MenuItem2 leftOption;

    public byte itemType;

    private int scrollOffset;
    private boolean scrollable;

    /**
     * Creates a new instance of detail.
     *
     * @param info the text of this item
     */
    public ScrollableItem(String info, byte itemType) {
        this(2000, info, null, null, "message", "message", itemType);
    }

    public ScrollableItem(int id, String info, MenuItem2 rightOption, MenuItem2 leftOption, String label, String name, byte itemType) {
        this(id, info, null, rightOption, leftOption, label, name, itemType);
    }

    public ScrollableItem(int id, Image icon, MenuItem2 rightOption, MenuItem2 leftOption, String label, String name, byte itemType) {
        super(name, id, label, "", null, icon, false);
        this.rightOption = rightOption;
        this.leftOption = leftOption;
        this.itemType = itemType;
        this.scrollOffset = 0;
    }

    private ScrollableItem(int id, String info, String[] imageNames, MenuItem2 rightOption, MenuItem2 leftOption, String label, String name, byte itemType) {
        super(name, id, label, info, info, imageNames, false);
        this.rightOption = rightOption;
        this.leftOption = leftOption;
        this.itemType = itemType;
        this.scrollOffset = 0;
    }

    public final boolean animate() {
        return false;
    }

    /**
     * Only left Option.
     *
     * @return left Option
     */
    public final String getLeftLabel() {
        if (this.leftOption != null) {
            return this.leftOption.label;
        }
        return null;
    }

    /**
     * Only right Option.
     *
     * @return right Option
     */
    public final String getRightLabel() {
        if (this.rightOption != null) {
            return this.rightOption.label;
        }
        return null;
    }

    /**
     * The menu buttons close this item and return the value of the option;
     * the other keys scroll the content.
     */
    public final int processKey(int keycode, int gameaction) {
        Screen s = getScreen();
        try {
            if (keycode == Screen.leftKeyCode && this.leftOption != null) {
                // value should be Integer
                if (s != null) {
                    // get rid of it when the  menu button was pressed
                    s.removeItemById(this.id);
                }
                return ((Integer) this.leftOption.value).intValue();
            } else if (keycode == Screen.rightKeyCode && this.rightOption != null) {
                if (s != null) {
                    // get rid of it when the  menu button was pressed
                    s.removeItemById(this.id);
                }
                return ((Integer) this.rightOption.value).intValue();
            }
        } catch (Exception e) {
            return 0;
        }

        if (this.scrollable) {
            // when there is not enough space to show everything
            int maxHigh = this.height - getTopInset() - getBottomInset();
            if (gameaction == Canvas.DOWN && keycode != Canvas.KEY_NUM8) {
                // scroll down
                this.scrollOffset += (maxHigh / 4);
                if (this.scrollOffset + maxHigh > this.prefHeight) {
                    this.scrollOffset = this.prefHeight - maxHigh;
                }
            } else if (gameaction == Canvas.UP && keycode != Canvas.KEY_NUM2) {
                // scroll up
                this.scrollOffset -= (maxHigh / 4);
                if (this.scrollOffset < 0) {
                    this.scrollOffset = 0;
                }
            }
        }
        return 0;
    }

    public final int enter() {
        return -1000;
    }

    public final void layout(int x, int y, int width, int maxHeight) {
        super.layout(x, y, width, maxHeight);
        if (this.height > maxHeight) {
            this.height = maxHeight;
            this.scrollable = true;
            getScreen().menuBarVisible = true;
        } else {
            this.scrollable = false;
        }
    }

    public final void paintContent(int x, int y, int w, int h, Graphics g) {
        if (this.scrollable) {
            super.paintContent(x, y - this.scrollOffset, w, h + this.scrollOffset, g);
            int maxH = this.height - getTopInset() - getBottomInset();
            if (this.scrollOffset > 0) {
                // more content above
                getScreen().showUpArrow();
            }
            if (this.scrollOffset + maxH < this.prefHeight) {
                // more content below
                getScreen().showDownArrow();
            }
        } else {
            super.paintContent(x, y, w, h, g);
        }
    }

}
