/*
 * Times a message shown on the main menu and removes it later. start records the show time,
 * duration and ids. showImage adds an image for imageId, or failing that its text, while the
 * duration lasts. expireIfDue removes the message once it is armed and past its duration, while
 * dismiss removes it at once. Both removals record the elapsed time and text with the app's cache
 * store and reset the timer. With enabled false, arm, expireIfDue, dismiss and showImage do
 * nothing.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class TimedMessage {
    private long shownAtMs;
    private long dismissedAtMs;
    private long durationMs;
    private boolean armed;
    private boolean enabled;

    private String text;
    private int messageId;
    private int imageId;

    public int type = 0;

    public TimedMessage(boolean enabled) {
        this.enabled = enabled;
        this.reset();
    }

    /**
     * Zeroing shownAtMs is what makes isActive false. messageId is kept, so removeFromLists can
     * still use it after a reset.
     */
    private void reset() {
        this.shownAtMs = 0L;
        this.armed = false;
        this.durationMs = 0L;
        this.text = "";
    }

    public final boolean isActive() {
        return this.shownAtMs <= 0L ? false : true;
    }

    public final void start(int messageId, String text, long durationMs, boolean armed, int type) {
        this.shownAtMs = System.currentTimeMillis();
        this.messageId = messageId;
        // The content id is messageId less 50000, so 50007 gives 7.
        this.imageId = messageId - 50000;
        this.durationMs = durationMs;
        this.text = text;
        this.armed = armed;
        this.type = type;
    }

    /**
     * expireIfDue ignores an unarmed message, so unless arm is called or start passed armed as
     * true, the message stays until dismissed.
     */
    public final void arm() {
        if (this.enabled && this.isActive()) {
            this.armed = true;
        }

    }

    public final boolean expireIfDue() {
        if (this.enabled && this.isActive() && this.armed) {
            long elapsed = 0L;
            long now;
            // The test is strictly greater: a message started at 1000 with duration 3000 is still
            // shown at 4000 and expires from 4001.
            if ((elapsed = (now = System.currentTimeMillis()) - this.shownAtMs) > this.durationMs) {
                MainScreenManager.getInstance().app.cacheStore.recordEvent(elapsed, this.text);
                this.reset();
                this.dismissedAtMs = now;
                MainScreenManager.getInstance().menu.removeFromLists(this.messageId);

                return true;
            }
        }

        return false;
    }

    public final void dismiss() {
        if (this.enabled && this.isActive()) {
            this.dismissedAtMs = System.currentTimeMillis();
            long elapsed = this.dismissedAtMs - this.shownAtMs;
            MainScreenManager.getInstance().app.cacheStore.recordEvent(elapsed, this.text);
            this.reset();
            MainScreenManager.getInstance().menu.removeFromLists(this.messageId);
        }

    }

    public final void showImage() {
        if (this.enabled && this.isActive() && System.currentTimeMillis() - this.shownAtMs < this.durationMs) {
            Image image;
            if ((image = MainScreenManager.getInstance().app.getQueue().getImage(this.imageId)) != null) {
                MainScreenManager.getInstance().menu.addAdvertImage(this.messageId, image, "image-message-bottom");
            } else {
                MainScreenManager.getInstance().menu.addAdvertText(this.messageId, MainScreenManager.getInstance().app.getQueue().getText(this.imageId), "image-message-bottom");
            }
        }

    }
}
