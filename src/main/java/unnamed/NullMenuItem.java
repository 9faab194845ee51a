/*
 * A ClickableItem that only stores an index and an enabled flag; each of its other methods does
 * nothing or returns null.
 */
package unnamed;

public final class NullMenuItem implements ClickableItem {
  public int index;
  public boolean enabled;
  public NullMenuItem(int i, boolean b) {
    this.index = i;
    this.enabled = b;
  }
  public void setBytes(byte[] bytes) {
  }
  public byte[] getBytes() {
    return null;
  }
  public String getLabel() {
    return null;
  }
  public void addItem(MenuScreen menuScreen, int itemId, int image, String name, String description) {
  }
}
