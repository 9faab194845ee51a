/*
 * A text button that can also draw an icon against the right edge, vertically centred, after the
 * text content is painted.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageButton extends TextItem {

    private Image icon;

    public ImageButton(String label, int commandId, String stylePrefix) {
        this(label, commandId, "button", stylePrefix);
    }

    public ImageButton(String label, int commandId, String ruleDescriptor, String stylePrefix) {
        super(label, commandId, ruleDescriptor, stylePrefix, true);
    }

    public final void paintContent(int x, int y, int width, int height, Graphics graphics) {
        super.paintContent(x, y, width, height, graphics);
        if (this.icon != null) {
            int iconX = x + width - this.icon.getWidth();
            int iconY = y + (height - this.icon.getHeight()) / 2;

            // clip to the parent's inner area and the icon bounds
            graphics.setClip(parent.posX+ parent.getLeftInset(), parent.posY + parent.getTopInset(), parent.width - parent.getRightInset() - parent.getLeftInset(), parent.height-parent.getBottomInset() - parent.getTopInset());
            graphics.clipRect(iconX, iconY, icon.getWidth(), icon.getHeight());
            graphics.drawImage(this.icon, iconX, iconY, 20);
        }
    }
}
