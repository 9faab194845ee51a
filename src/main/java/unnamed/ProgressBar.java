package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Revolving zones bar widget
 */
public final class ProgressBar extends MenuItem {

    /**
     * Number of steps
     */
    private static int SEGMENTS = 12;

    /**
     * Bar boundaries
     */
    private int barX, barY, barWidth, barHeight;

    /**
     * Animation frame
     */
    private int animFrame = 1;

    /**
     * Distance from top
     */
    private int topOffset = 10;

    /**
     * Segment color
     */
    private int fillColor = 0x000000;

    /**
     * Track color
     */
    private int trackColor = 0x000000;

    /**
     * Create a progress bar
     * @param id Identifier to use for this bar
     * @param topOffset top offset
     */
    public ProgressBar(int id, int topOffset) {
        // Track and segment colours come from the "process-bar" style.
        super(id, "process-bar", false);

        // Process colours
        trackColor = style.getInt((byte) 0);
        fillColor = style.getInt((byte) 2);
        this.topOffset = topOffset;
        zOrder = 8;
    }

    /**
     * Sizes the bar from the screen width
     */
    public final void layout(int x, int y, int w, int h) {
        int screenWidth = MainScreenManager.getCanvas().getWidth();
        // Ignores the arguments. It uses a 10% margin and 80% of the canvas width, so 240 pixels
        // gives x 24 and width 192.
        barX = 10 * screenWidth / 100;
        barY = topOffset;
        barWidth = 80 * screenWidth / 100;
        barHeight = 5;
        layoutValid = true;

        // Clear dirty flag
        dirty = false;
    }

    /**
     * Paints the track and the moving segment
     */
    public final void paintContent(int x, int y, int w, int h,
            Graphics canvas) {

        // Paint bar
        canvas.setColor(trackColor);
        // The clip keeps the sliding segment inside the track.
        canvas.setClip(barX, barY, barWidth, barHeight);
        canvas.fillRect(barX, barY, barWidth, barHeight);

        // Paint progress
        canvas.setColor(fillColor);
        // The segment starts one track width left of the track and moves 2/SEGMENTS of it per
        // frame. With width 80, frame 0 is fully hidden, frame 6 covers the track and later frames
        // slide out.
        canvas.fillRect(barX - barWidth + 1 + 2 * animFrame * (barWidth
                - 1) / SEGMENTS, barY, barWidth - 1, barHeight);
    }

    /**
     * Advances the animation by one frame
     */
    public final boolean animate() {
        // animFrame cycles 0 to 11, and the method always reports a change.
        animFrame = (animFrame + 1) % SEGMENTS;
        return true;
    }

    /**
     * Return the prerferred width of this widget
     * @return preferred width
     */ 
    public final int getPreferredWidth() {
        return width;
    }

    /**
     * Return the prerferred height of this widget
     * @return preferred height
     */
    public final int getPreferredHeight() {
        return height;
    }

    /**
     * Get the item's value
     * @return null here
     */
    public final Object getValue() {
        return null;
    }

    /**
     * Set the item's value
     * @param data ignored here
     */
    public final void setValue(Object data) {
        // No-op
    }

    /**
     * Get the item's title
     * @return null here
     */
    public final String getLabel() {
        return null;
    }

    /**
     * Set the item's title
     * @param title ignored here
     */
    public final void setLabel(String title) {
        // No-op
    }

    /**
     * Calculate scroll offset
     * @param visibleStart visible start
     * @param visibleEnd visible end
     * @return always 0
     */
    public final int processKey(int visibleStart, int visibleEnd) {
        return 0;
    }
}
