/*
 * Base for list rows that label themselves, add themselves to a MenuScreen, and convert to and
 * from bytes.
 */
package unnamed;

public abstract class ListItem implements ClickableItem {
    public int position;

    public abstract String getLabel();

    public abstract void addItem(MenuScreen screen, int contact, int position, String imgFolder, String icon);

    public abstract void setBytes(byte[] data);

    public abstract byte[] getBytes();
}
