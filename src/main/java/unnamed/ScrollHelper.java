/*
 * Draws a 5-pixel vertical scrollbar for a Container, with a thumb whose size and position scale
 * with the container's preferred height. scrollToWidget scrolls the container so a component
 * becomes visible: it sets scrollOffset and shifts the container's children. paintContent later
 * uses that same offset to place the thumb.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ScrollHelper extends Component {
    private byte scrollDirection;

    private Container owner;

    private int scrollOffset;

    public final boolean animate() {
        return false;
    }

    public final Object getValue() {
        return "Scrollbar";
    }

    public final int getPreferredHeight() {
        try {
            // An owner of null yields a preferred height of 0 instead of an exception.
            return owner.contentHeight;
        } catch (NullPointerException e) {
            return 0;
        }
    }

    public final int getPreferredWidth() {
        return 5;
    }

    public final int processKey(int i, int i2) {
        return 0;
    }

    public final void paintContent(int i, int i2, int i3, int i4, Graphics graphics) {
        // Only direction 1 draws anything.
        if (scrollDirection == 1) {
            graphics.setColor(style.getInt((byte) 2));
            int thumbHeight;
            int thumbOffset;
            if (i4 < owner.prefHeight) {
                // The thumb is scaled by the visible/total ratio and rounded. Example: 100
                // visible, prefHeight 400, offset 100 gives thumb height 25 at offset 25.
                thumbHeight = (int) ((double) i4 / (double) owner.prefHeight * i4 + 0.5D);
                thumbOffset = (int) ((double) scrollOffset / (double) owner.prefHeight * i4 + 0.5D);
            } else {
                thumbHeight = i4;
                thumbOffset = 0;
            }
            graphics.fillRect(i, i2 + thumbOffset, i3, thumbHeight);
        }
    }

    public final void setValue(Object object) {
    }

    /**
     * If the component fits and its top is below the visible top, the view scrolls only when the
     * bottom overflows, by the overflow amount. Otherwise the component's top is aligned to the
     * visible top. The children are then shifted by -scrollOffset.
     */
    private void scrollToWidget(Component component) {
        if (component != null) {
            if (component.height <= Container.getContentHeightOf(owner) && component.posY >= owner.posY + owner.getTopInset() + Container.getFooterHeightOf(owner)) {
                if (component.posY + component.height > owner.posY + owner.getTopInset() + Container.getContentHeightOf(owner)) {
                    scrollOffset = (component.posY + component.height) - (owner.posY + owner.getTopInset() + Container.getContentHeightOf(owner));
                }
            } else
                scrollOffset = component.posY - (owner.posY + owner.getTopInset() + Container.getFooterHeightOf(owner));
            owner.shiftChildren(-scrollOffset);
        }
    }

    /**
     * The owner is taken from the component argument cast to Container, so a parent of another
     * type throws ClassCastException.
     */
    public ScrollHelper(Container container, byte b, Component component) {
        super(Integer.MAX_VALUE - 1, "scrollbar", false);
        this.setParent(component);
        scrollDirection = b;
        scrollOffset = 0;
        owner = (Container) parent;
    }

    public final void setLabel(String s) {
    }

    public final String getLabel() {
        return null;
    }

    public static byte getDirection(ScrollHelper scrollHelper) {
        return scrollHelper.scrollDirection;
    }

    public static void scrollTowards(ScrollHelper scrollHelper, Component component) {
        scrollHelper.scrollToWidget(component);
    }
}
