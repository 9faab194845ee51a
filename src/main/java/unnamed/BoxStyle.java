/*
 * Base for drawing a rectangle's background and border: subclasses supply the drawing, and this
 * class decides from its colours which parts to paint.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class BoxStyle {

    public final int bgColor;
    public final int borderColor;
    public final int borderThick;

    // a color of -1 means transparent
    public BoxStyle(int bgColor, int border, int thickness) {
        this.bgColor = bgColor;
        this.borderColor = border;
        // borderThick is 0 whenever there is no border, whatever thickness was passed.
        if (border == -1) {
            this.borderThick = 0;
        } else {
            this.borderThick = thickness;
        }
    }

    public void paint(int x, int y, int width, int height, Graphics g) {
        // The background is painted before the border so the border lies on top; a colour of -1
        // skips that part.
        if (this.bgColor != -1) {
            paintBackground(x, y, width, height, g);
        }
        if (this.borderColor != -1) {
            paintBorder(x, y, width, height, g);
        }
    }

    public abstract void paintBackground(int x, int y, int width,
            int height, Graphics g);

    public abstract void paintBorder(int x, int y, int width, int height,
            Graphics g);

    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("<bgColor>").append(bgColor).append("</bgColor>\n");
        buffer.append("<borderColor>").append(borderColor).append(
                "</borderColor>\n");
        buffer.append("<borderThick>").append(borderThick).append(
                "</borderThick>\n");
        return buffer.toString();
    }
}
