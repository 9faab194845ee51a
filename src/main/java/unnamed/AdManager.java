/*
 * Rotates a set of ad slots. Each slot is described by a SessionConfig and shown through a
 * matching TimedMessage timer at the same index. initSlots must run first to size both arrays, and
 * the caller then fills the slots. showAds fills free timers by calling findReadySlot, which walks
 * the slots round-robin from nextSlotIndex. It then calls takeImage or takeText, which move
 * nextSlotIndex on once content is taken. start reloads remaining from accumulated and consume
 * lowers it; hitting exactly zero sends an ads query, as does checkThreshold once the device is
 * more than 50000 from tracker.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class AdManager {

    /**
     * Caps how many slots showAds fills in one call; it is read once from DeviceVersion in the
     * static initializer.
     */
    private static final int maxSlots;
    /**
     * Slot picked by the last findReadySlot; takeImage and takeText act on it.
     */
    private int slotIndex;
    /**
     * Start point of the next findReadySlot search; it moves only when an image or text was
     * actually taken.
     */
    private int nextSlotIndex;
    /**
     * View budget. findReadySlot returns -1 while it is exactly zero; start reloads it from
     * accumulated.
     */
    private int remaining = 0;
    /**
     * Running sum of addDelay values, copied into remaining by start.
     */
    private int accumulated = 0;
    public boolean active = false;
    public SessionConfig[] slots;
    private int slotCount;
    public UtmPosition tracker;
    /**
     * Time of the last reset or start; findReadySlot compares elapsed time against each slot's
     * refresh interval.
     */
    private long lastTime;
    public TimedMessage[] adSlots;

    public AdManager() {
        this.reset();
    }

    /**
     * Clears counters and the active flag but keeps the arrays; with slotCount at zero, isReady
     * stays false until initSlots runs again.
     */
    public final void reset() {
        this.remaining = 0;
        this.slotCount = 0;
        this.accumulated = 0;
        this.remaining = 0;
        this.active = false;
        this.lastTime = System.currentTimeMillis();
    }

    public final void deactivate() {
        this.active = false;
    }

    /**
     * Fills only the free capacity: with maxSlots 3, five slots and one active timer, count is 2
     * and showSlot runs with index 0 and 1. A negative count runs nothing.
     */
    public final void showAds(String mode, boolean incrementUsage) {
        if (this.slots == null) {
            return;
        }
        int occupied = 0;
        if (this.adSlots != null) {
            for (int i = 0; i < this.adSlots.length; i++) {
                if (this.adSlots[i].isActive()) {
                    occupied++;
                }
            }
        }
        int available = Math.min(maxSlots, this.slots.length);
        int count = available - occupied;
        for (int i = 0; i < count; i++) {
            showSlot(mode, incrementUsage, i);
        }
    }

    private void showSlot(String mode, boolean incrementUsage, int index) {
        int idx;
        if ((idx = findReadySlot()) != -1) {
            SessionConfig slot;
            // Field 20 is the image path, registered in the app's cache store before the timer
            // starts.
            String imagePath = (slot = this.slots[this.slotIndex]).getField(20);
            MainScreenManager.getInstance().app.cacheStore.addEntry(MainScreenManager.getInstance().app.settings.titleText, imagePath, 1,
                    1L, 0);
            // Field 3 is the display time in whole seconds, so "15" becomes 15000 ms; it must
            // parse as a number.
            long duration = Long.parseLong(slot.getField(3)) * 1000L;
            // The timer gets the caller's index, not the slot index.
            this.adSlots[idx].start(slot.port, imagePath, duration, incrementUsage, index);
            Image imageData;
            // An image is preferred, and the text in field 1 is used only when the slot has no
            // image. Either call counts one view and advances nextSlotIndex.
            if ((imageData = takeImage(true)) == null) {
                String text;
                if ((text = takeText(true)) != null) {
                    MainScreenManager.getInstance().menu.addAdvertText(slot.port, text, mode);
                }
            } else {
                MainScreenManager.getInstance().menu.addAdvertImage(slot.port, imageData, mode);
            }
        }
    }

    /**
     * Besides arming the budget, this rebuilds the map overlay: it clears it, then adds a
     * GpsMarker for each slot that has a lastPlan and an image. With no map view, only the state
     * is updated.
     */
    public final synchronized void start() {
        this.active = true;
        this.remaining = this.accumulated;
        this.lastTime = System.currentTimeMillis();
        MapView2 mapView;
        if ((mapView = MainScreenManager.getInstance().app.mapView) != null) {
            mapView.clearOverlayLayers();
            if (this.slots != null) {
                for (int index = 0; index < this.slots.length; index++) {
                    if (this.slots[index] != null && this.slots[index].lastPlan != null) {
                        if (this.slots[index].getImage(true, false) != null) {
                            mapView.addOverlayLayer(new GpsMarker(this.slots[index].usage, this.slots[index].lastPlan,
                                    this.slots[index].getImage(true, false), 33));
                        }
                    }
                }
            }
        }
    }

    public final boolean isReady() {
        if (this.active && this.slotCount > 0) {
            return true;
        }
        return false;
    }

    /**
     * @return true when there are no ads to show
     */
    public final boolean isEmpty() {
        return this.slots == null || !isReady();
    }

    /**
     * Replaces both arrays with new ones of the given size and returns the empty slots array for
     * the caller to fill; every entry must be set before findReadySlot, which does not check for
     * null.
     */
    public final SessionConfig[] initSlots(int size) {
        this.slotCount = size;
        this.slots = new SessionConfig[size];
        this.adSlots = new TimedMessage[size];

        for (int batch = 0; batch < this.slotCount; batch++) {
            this.adSlots[batch] = new TimedMessage(DeviceVersion.isFirstTrueFlag());
        }
        return this.slots;
    }

    /**
     * Linear search for the first equal entry: "b" in {"a","b","b"} gives 1, and no match gives
     * -1. key must be non-null, but null array entries are fine.
     */
    public static int indexOf(String key, String[] array) {
        int length = array.length;
        boolean found = false;
        int index = 0;
        while (!found && index < length) {
            if (key.equals(array[index])) {
                found = true;
            } else {
                index++;
            }
        }
        if (found) {
            return index;
        }
        return -1;
    }

    /**
     * Checks at most slotCount slots, starting at nextSlotIndex and wrapping. Field 4 is the view
     * limit, where 0 means unlimited. With three slots, a start of 2, slot 2 at 5 of 5 views and
     * slot 0 at 1 of 5, it returns 0. When nothing qualifies, slotIndex is left on the last slot
     * checked.
     */
    private int findReadySlot() {
        this.slotIndex = this.nextSlotIndex;
        if (this.remaining == 0) {
            return -1;
        }
        boolean found = false;
        if (this.slots != null && this.slotCount > 0) {
            int iteration = 0;
            long now = System.currentTimeMillis();
            while (!found && iteration < this.slotCount) {
                String limitStr;
                // This parse is outside the try, so field 4 must be numeric.
                int max = Integer.parseInt(this.slots[this.slotIndex].getField(4));
                // Field 6 is a refresh interval in seconds; once that much time has passed since
                // lastTime, applyUsage runs, and parse errors here are ignored.
                if (this.slots[this.slotIndex].usage < max && !TextUtils.isBlank(limitStr = this.slots[this.slotIndex].getField(6))) {
                    try {
                        long interval = Long.parseLong(limitStr) * 1000L;
                        if (now - this.lastTime > interval) {
                            this.slots[this.slotIndex].applyUsage();
                        }
                    } catch (Exception e) {
                    }
                }
                // Tested after applyUsage, which may have changed usage.
                if (max == 0 || this.slots[this.slotIndex].usage < max) {
                    found = true;
                    break;
                }
                this.slotIndex = (this.slotIndex + 1) % this.slotCount;
                iteration++;
            }
        }
        if (found) {
            return this.slotIndex;
        }
        return -1;
    }

    /**
     * Uses the slotIndex from the last findReadySlot. With five slots, taking from slot 4 sets
     * nextSlotIndex to 0.
     */
    public final Image takeImage(boolean count) {
        Image img;
        if ((img = this.slots[this.slotIndex].getImage(false, false)) != null) {
            if (count) {
                this.slots[this.slotIndex].addUsage(1);
            }
            this.nextSlotIndex = (this.slotIndex + 1) % this.slotCount;
        }
        return img;
    }

    /**
     * Direct lookup with no view counting and no rotation.
     */
    public final Image getImage(int index) {
        return this.slots[index].getImage(false, false);
    }

    private String takeText(boolean count) {
        String text;
        if ((text = this.slots[this.slotIndex].getField(1)) != null) {
            if (count) {
                this.slots[this.slotIndex].addUsage(1);
            }
            this.nextSlotIndex = (this.slotIndex + 1) % this.slotCount;
        }
        return text;
    }

    public final String getText(int index) {
        return this.slots[index].getField(1);
    }

    /**
     * Only an exact landing on zero sends the query; stepping from 2 by 3 to -1 does not, and
     * findReadySlot keeps accepting.
     */
    public final void consume(int amount) {
        this.remaining -= amount;
        if (this.remaining == 0) {
            MainScreenManager.getInstance().app.sendQuery(";Mode=Ads", 9, 34);
        }
    }

    /**
     * A null or non-numeric string adds 0; "30" adds 30.
     */
    public final void addDelay(String delayStr) {
        int delay;
        try {
            delay = Integer.parseInt(delayStr);
        } catch (Exception e) {
            delay = 0;
        }
        this.accumulated += delay;
    }

    public final void checkThreshold() {
        try {
            // A null tracker or location ends up in the caught NullPointerException, and nothing
            // is sent.
            if (this.tracker.distanceTo(MainScreenManager.getInstance().app.buildLocation()) > 50000.0) {
                MainScreenManager.getInstance().app.sendQuery(";Mode=Ads", 9, 34);
            }
        } catch (NullPointerException e) {
        }
    }

    public final void refresh() {
        if (this.adSlots == null) {
            return;
        }

        for (int i = 0; i < this.slotCount; i++) {
            if (this.adSlots[i] != null) {
                this.adSlots[i].arm();
            }
        }
    }

    /**
     * Orders active timers by their type field before showImage, so type must lie in
     * 0..slotCount-1. Of two timers with the same type, the later one in adSlots wins.
     */
    public final void finishSlots() {
        if (this.adSlots == null) {
            return;
        }
        TimedMessage[] active = new TimedMessage[this.slotCount];
        for (int i = 0; i < this.slotCount; i++) {
            if (this.adSlots[i].isActive()) {
                active[this.adSlots[i].type] = this.adSlots[i];
            }
        }
        for (int k = 0; k < this.slotCount; k++) {
            if (active[k] != null) {
                active[k].showImage();
            }
        }
    }

    public final boolean hasPending() {
        if (this.adSlots == null) {
            return false;
        }
        boolean expired = false;
        for (int k = 0; k < this.slotCount; k++) {
            // Every timer gets expireIfDue, with no early exit, so all due timers expire in one
            // pass.
            if (this.adSlots[k].expireIfDue()) {
                expired = true;
            }
        }
        return expired;
    }

    public final void releaseAll() {
        if (this.adSlots == null) {
            return;
        }
        for (int i = 0; i < this.slotCount; i++) {
            this.adSlots[i].dismiss();
        }
    }

    static {
        maxSlots = DeviceVersion.getCodeOne();
    }
}
