/*
 * Mutable map object holding three UTM positions, bounds, an icon, raw bytes and display
 * attributes such as level, priority and scale. Each reset, including the one in the constructor,
 * draws a fresh id from a static counter shared by all instances.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class MapObject
implements ClickableItem {

    /**
     * Shared by all instances and not synchronized; reset hands out its current value and then
     * increments it.
     */
    public static long idCounter = 0L;
    public long id;
    public boolean flagged;
    public boolean locked;
    public int level;
    public UtmPosition tertiary;
    public byte data[];
    public byte kind;
    public Image icon;
    public long timestamp;
    public int weight;
    public UtmPosition secondary;
    public UtmPosition primary;
    public int startCol;
    public int extra;
    public float scale;
    public int boundLeft;
    public int boundTop;
    public int boundRight;
    public int boundBottom;
    public String label;
    public int startRow;
    public int priority;
    public boolean collapsed;

    public MapObject() {
        id = 0L;
        extra = 0;
        collapsed = false;
        // reset overwrites the id set above with the next counter value and already creates both
        // positions, which the next two lines replace with new ones.
        reset();
        secondary = new UtmPosition();
        primary = new UtmPosition();
    }

    /**
     * Shares rather than clones the data array, icon and both positions, so later changes to those
     * objects show in both instances. tertiary and label are left as they were, and the method
     * always returns true.
     */
    public final boolean copyFrom(MapObject other) {
        id = other.id;
        flagged = other.flagged;
        locked = other.locked;
        kind = other.kind;
        timestamp = other.timestamp;
        weight = other.weight;
        data = other.data;
        icon = other.icon;
        startRow = other.startRow;
        startCol = other.startCol;
        scale = other.scale;
        boundLeft = other.boundLeft;
        boundTop = other.boundTop;
        boundRight = other.boundRight;
        boundBottom = other.boundBottom;
        primary = other.primary;
        secondary = other.secondary;
        level = other.level;
        priority = other.priority;
        extra = other.extra;
        collapsed = other.collapsed;
        return true;
    }

    /**
     * Leaves scale, bounds, startRow and label unchanged; priority starts at 100 and not 0.
     */
    public final void reset() {
        id = idCounter++;
        flagged = false;
        locked = false;
        level = 0;
        tertiary = null;
        data = null;
        kind = 0;
        icon = null;
        timestamp = 0L;
        weight = 0;
        secondary = new UtmPosition();
        primary = new UtmPosition();
        startCol = 0;
        extra = 0;
        priority = 100;
        collapsed = false;
    }

    public final void setBytes(byte bytes[]) {
    }

    public final byte[] getBytes() {
        return null;
    }

    public final String getLabel() {
        return null;
    }

    public final void addItem(MenuScreen screen, int i, int j, String s, String s1) {
    }

}
