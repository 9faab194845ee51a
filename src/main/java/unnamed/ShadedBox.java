/*
 * Paints a box background either as a solid fill or, with an opacity byte, as a translucent ARGB
 * fill drawn in vertical bands, plus a border of borderThick nested rectangles.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Box style whose background may be drawn translucent.
 */
public class ShadedBox extends BoxStyle {
    /**
     * -1 selects the solid fill; any other value is used as the alpha byte.
     */
    private byte bgOpacity;
    private int[] rowBuffer;
    private int bandWidth;
    private int bandHeight;

    /**
     * Constructor for "opaque" box style.
     */
    public ShadedBox(int bgColor, int borderColor, int borderThick) {
        this(bgColor, borderColor, borderThick, (byte) -1);
    }

    public ShadedBox(int bgColor, int borderColor, int borderThick,
                     byte bgOpacity) {
        super(bgColor, borderColor, borderThick);

        this.bgOpacity = bgOpacity;
        rowBuffer = null;
    }

    public void paintBackground(int x, int y, int width, int height,
                                Graphics g) {
        if (bgOpacity == -1) {
            // Opaque fill OK
            g.setColor(bgColor);
            g.fillRect(x, y, width, height);
        } else {
            // Bands are at least one pixel wide
            if (rowBuffer == null ||
                    bandWidth != Math.max(1, width / 10) ||
                    bandHeight != height) {
                bandWidth = Math.max(1, width / 10);
                bandHeight = height;
                rowBuffer = new int[bandWidth * bandHeight];

                // ARGB format
                int bgARGB = (bgOpacity << 24) + (bgColor & 0x00ffffff);
                for (int i = 0; i < rowBuffer.length; i++) {
                    rowBuffer[i] = bgARGB;
                }
            }

            for (int i = 0; i < width; i += bandWidth) {
                // The last band is clipped: for width 95 it starts at 90 and draws 5 pixels.
                g.drawRGB(rowBuffer, 0, bandWidth, x + i, y, Math.min(bandWidth, width - i),
                        bandHeight, true);
            }
        }
    }

    public void paintBorder(int x, int y, int width, int height,
                            Graphics g) {
        int m = borderThick;

        g.setColor(borderColor);

        // One rectangle per pixel of thickness, innermost first; thickness 2 draws at inset 1,
        // then at inset 0.
        while (m-- > 0) {
            g.drawRect(x + m, y + m, width - 2 * m - 1, height - 2 * m - 1);
        }
    }

    public String toString() {
        return super.toString() +
                "<bgOpacity>" + bgOpacity + "</bgOpacity>\n";
    }
}
