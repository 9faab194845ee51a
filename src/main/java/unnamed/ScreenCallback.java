/*
 * Callbacks a screen receives when it is shown or hidden, when an action arrives, and when the
 * selection changes.
 */
package unnamed;

public interface ScreenCallback {
    public void onShow();

    void onAction(int eventId, int timeout, int property);

    public void onSelect(Choice currentItem, Choice previousItem);
    
    public void onHide();
}
