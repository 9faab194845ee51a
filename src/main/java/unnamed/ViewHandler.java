/*
 * View contract: show and hide callbacks, GPS fix and satellite access, selection, count, active
 * flag, event handling.
 */
package unnamed;

public interface ViewHandler {
    public abstract void onShow();

    public abstract void onHide();

    public abstract GpsFix getFix();

    public abstract SatelliteList getSatellites();

    public abstract int getSelection();

    public abstract boolean isActive();

    public abstract int getCount();

    public abstract void handleEvent(Object obj);
}
