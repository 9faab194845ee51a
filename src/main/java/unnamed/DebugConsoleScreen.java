package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Scrolling log view that keeps the newest line in sight.
 */
public final class DebugConsoleScreen extends Container {

    /**
     * Only when this is set are the earlier children stacked again. Otherwise only the last child
     * is laid out.
     */
    private boolean layoutDirty = false;
    private int charCount = 0;
    
    /**
     * Create a formatted container
     * @param id The widget's identifier
     * @param layout The layout options
     * @param styleRef The style reference
     * @param scrollable Should be console be scrollable?
     */
    public DebugConsoleScreen(int id, String styleRef, String layout, boolean scrollable) {
        super(id, styleRef, layout, true, scrollable);
    }

    /**
     * Appends a line to the log
     * @param line to append
     */
    public final void appendLog(String line) {
        // Failures are swallowed so logging never throws into the caller.
        try {
            Vector items = this.items;
            items.addElement(new TextItem("top-full", -1, "debug-console-item", line));
            charCount += line.length();
            // Past either limit the oldest half is dropped. For example, 1,000,001 items lose
            // 500,000. charCount is reduced by each removed line.
            if (itemCount() > 1000000 || charCount > 1000000000) {
                int removeCount = itemCount() / 2;
                for (int index = 0; index < removeCount; index++) {
                    TextItem first = (TextItem) items.elementAt(0);
                    charCount -= first.text.length();
                    items.removeElementAt(0);
                }
            }
            layout(width, width, height, height);
        } catch (Exception e) {
            // Ignore
        }
    }

    /**
     * Proxy method
     */
    public final int selectedId() {
        return super.selectedId();
    }

    /**
     * Stacks the children vertically and keeps the last one in view
     */
    public final void layout(int minWidth, int maxWidth, int minHeight, int maxHeight) {
        int leftInset = getLeftInset();
        int rightInset = getRightInset();
        int topInset = getTopInset();
        int bottomInset = getBottomInset();

        // Content region boundaries
        int childWidth = maxWidth - (leftInset + rightInset);
        int childHeight = maxHeight - (topInset + bottomInset);

        if (layoutDirty) {
            // Re-lay out every child but the last
            int nextY = posY + topInset;
            for (int index = 0; index < itemCount() - 1; index ++) {
                Component child = itemAt(index);
                // Percentage width, e.g. 50 of a 200-pixel content area gives 100.
                if (child.layoutFormat.getByte((byte) 0) == 1) {
                    // Percentage sizing
                    child.width = childWidth * child.layoutFormat.getInt((byte) 1) / 100;
                }
                child.layout(child.width, child.width, child.height, child.height);
                child.posY = nextY;
                nextY += child.height;
            }
        }

        // If there's a last item
        if (itemCount() > 0) {
            Component child = itemAt(itemCount() - 1);
            if (child.layoutFormat.getByte((byte) 0) == 1) {
                // Percentage sizing
                child.width = childWidth * child.layoutFormat.getInt((byte) 1) / 100;
            }
            child.layout(minWidth, childWidth, minHeight, childHeight);

            // Place it below the previous child
            if (itemCount() == 1) {
                child.posY = posY + topInset;
            } else {
                // The last child sits directly under the one before it.
                child.posY = itemAt(itemCount() - 2).posY + itemAt(itemCount() - 2).height;
            }

            int firstY = itemAt(0).posY;
            int move = 0; // Nudge to keep in top reference
            // When content is taller than the area, the last child is aligned to the inner bottom;
            // otherwise the first child is aligned to the top. For posY 0, height 100, bottom
            // inset 2 and a last child ending at 120, move is 98 - 120 = -22.
            if (child.posY + child.height - firstY > childHeight) {
                // Going beyond the bottom
                if (child.posY + child.height != posY + height - bottomInset) {
                    move = posY + height - bottomInset - (child.posY + child.height);
                }
            } else {
                // Keep at top
                if (firstY != posY + topInset) {
                    move = posY + topInset - firstY;
                }
            }

            // Scroll all children by the offset
            if (move != 0) {
                shiftChildren(move);
            }
        }
        layoutDirty = false;
    }

    /**
     * Paints the border and all children
     */
    public final void paint(Graphics canvas) {
        int lastX = canvas.getClipX();
        int lastY = canvas.getClipY();
        int lastW = canvas.getClipWidth();
        int lastH = canvas.getClipHeight();
        int lastColor = canvas.getColor();

        // Paint the rounded borders
        if (style.getBorder() != null) {
            style.getBorder().paint(posX, posY, width, height, canvas);
        }

        // Paint all children
        for (int index = 0; index < itemCount(); index ++) {
            Component child = itemAt(index);
            // The clip is reset before each child because a child may change it.
            canvas.setClip(posX, posY, width, height);
            child.paint(canvas);
        }

        // Restore clip and color
        canvas.setClip(lastX, lastY, lastW, lastH);
        canvas.setColor(lastColor);
    }

    /**
     * Is this a navigation key?
     * @param keyCode key to check
     * @param gameCode specifies the code
     */
    public final boolean isNavKey(int keyCode, int gameCode) {

        // Which key was pressed? (number keys 8 and 2)
        switch (keyCode) {
            // 56 and 50 are the key codes for '8' and '2'.
            case 56:
            case 50:
                return true;
        }
        return false;
    }

    /**
     * Move this item if the key matches
     * @param keyCode key to check
     * @param gameAction specifies the action
     */
    public final void moveByKey(int keyCode, int gameAction) {

        // Which key was pressed?
        switch (keyCode) {

            // '2' scrolls in direction 0 and '8' in direction 1.
            case 50:
                scrollOrMove((byte) 0);
                break;

            case 56:
                scrollOrMove((byte) 1);
                break;
        }
    }
}
