/*
 * Persistable menu entry that can add itself to a screen and give its label.
 */
package unnamed;

public interface ClickableItem extends Persistable {

    public void addItem(MenuScreen parent, int index, int field, String value, String style);

    public String getLabel();
}
