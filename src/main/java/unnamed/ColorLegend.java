/*
 * Draws a text item beside a solid colored stripe. The stripe color is picked from the platform
 * colors for colorId 6001, 6002 or 6003, or the default color for any other id. Width, wrapping
 * and painting each reserve the stripe plus a 2-pixel gap, so the text never runs into it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// text item with a colored stripe on one side
public final class ColorLegend
extends TextItem {

    private final int color;
    private final int legendWidth;

    public ColorLegend(int colorId, String s) {
        super("top-full", colorId, "rtti-legend", s, false);
        switch(colorId) {
        case 6001:
            color = Platform.legendColorFirst;
            break;

        case 6002:
            color = Platform.legendColorSecond;
            break;

        case 6003:
            color = Platform.legendColorThird;
            break;

        default:
            color = Platform.legendColorDefault;
            break;
        }
        // Fixed at construction to one tenth of the canvas width: a 240-pixel canvas gives a
        // 24-pixel stripe.
        legendWidth = MainScreenManager.getCanvas().getWidth() * 10 / 100;
    }

    public final int getPreferredWidth() {
        return super.getPreferredWidth() + 2 + legendWidth;
    }

    public final void paintContent(int x, int y, int w, int h, Graphics g) {
        byte align = style.getHorizontalAlign();
        int cx = g.getClipX();
        int cy = g.getClipY();
        int cw = g.getClipWidth();
        int ch = g.getClipHeight();
        // Alignment 0 keeps the text at the left and puts the stripe at the right edge; any other
        // alignment moves the text right, past the stripe and gap.
        if(align == 0)
            super.paintContent(x, y, w - (legendWidth + 2), h, g);
        else
            super.paintContent(x + legendWidth + 2, y, w - (legendWidth + 2), h, g);
        // The caller's clip is put back before filling, so the stripe is drawn within it whatever
        // clip the text painting left set.
        g.setClip(cx, cy, cw, ch);
        g.setColor(color);
        if(align == 0)
            g.fillRect((x + w) - legendWidth, y, legendWidth, h);
        else
            g.fillRect(x, y, legendWidth, h);
    }

    public final void wrapToWidth(int i) {
        super.wrapToWidth(i - (2 + legendWidth));
    }
}
