/*
 * Box style that draws rounded rectangles whose arc width and height come from the radius
 * argument. A colour of -1 means none, and paint falls back to the base style unless both the fill
 * and border colours are set.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class RoundedBorder extends BoxStyle {
    private int arcSize;
    private int shadowOffset;

    public RoundedBorder(int fillColor, int outlineColor, int thickness, int radius) {
        super(fillColor, outlineColor, thickness);
        this.arcSize = radius;
        // On devices flagged by DeviceVersion, each outline is drawn one pixel smaller in width
        // and height.
        this.shadowOffset = DeviceVersion.isRoundRectExtraPixel() ? 1 : 0;
    }

    public final void paint(int x, int y, int w, int h, Graphics g) {
        if (this.bgColor == -1 || this.borderColor == -1) {
            super.paint(x, y, w, h, g);
        } else {
            this.paintRounded(x, y, w, h, g);
        }
    }

    private void paintRounded(int x, int y, int w, int h, Graphics g) {
        // Fills the whole box with the border colour, then insets the background by the thickness
        // on every side: width 100 with thickness 2 gives a 96-wide fill at x + 2.
        if (this.bgColor != -1 && this.borderColor != -1) {
            g.setColor(this.borderColor);
            g.fillRoundRect(x, y, w, h, this.arcSize, this.arcSize);
            g.setColor(this.bgColor);
            g.fillRoundRect(x + this.borderThick, y + this.borderThick, w - this.borderThick * 2, h - this.borderThick * 2,
                    this.arcSize, this.arcSize);
        }
    }

    public final void paintBackground(int x, int y, int w, int h, Graphics g) {
        // Trims the thickness once from the width and height, leaving the bottom-right edge for
        // the border.
        w -= this.borderThick;
        h -= this.borderThick;
        g.setColor(this.bgColor);
        g.fillRoundRect(x, y, w, h, this.arcSize, this.arcSize);
    }

    public final void paintBorder(int x, int y, int w, int h, Graphics g) {
        if (this.borderColor == -1 || this.borderThick <= 0) {
            return;
        }
        int j = this.borderThick;
        g.setColor(this.borderColor);
        // Draws thickness nested outlines, each one pixel further in. With thickness 2, w 50 and
        // no shadow offset, the widths are 47 and then 49.
        while (j > 0) {
            --j;
            g.drawRoundRect(x + j, y + j, w - 2 * j - 1 - this.shadowOffset, h - 2 * j - 1 - this.shadowOffset, this.arcSize,
                    this.arcSize);
        }
    }

    public final String toString() {
        return new StringBuffer().append(super.toString())
                .append("<arcSize>").append(this.arcSize).append("</arcSize>\n").toString();
    }
}
