/*
 * Image button that paints its image through the parent class, then draws a text label in the band
 * just below the first frame's image.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LabeledImageButton extends ImageItem {
    public String label = "";

    public LabeledImageButton(int id, String label, String focusName, String altParam,
            String[] imagePaths, String caption, boolean animated, String overlayText, boolean toggleable, boolean disabled) {
        
        super(id, focusName, altParam, imagePaths, caption, animated, overlayText, toggleable, disabled);
        this.label = label;
    }

    public final void paintContent(int scrollX, int scrollY, int boxWidth, int boxHeight, Graphics g) {
        super.paintContent(scrollX, scrollY, boxWidth, boxHeight, g);
        int offsetX = 0;
        Image img = this.frames[0].getImage();
        int lineHeight = this.style.getAscent();
        int textWidth = this.style.getFont().stringWidth(this.label);
        // The clip starts one image height below scrollY and is as wide as the image, so the label
        // cannot spill sideways.
        g.setClip(scrollX, scrollY + img.getHeight(), img.getWidth(), img.getHeight() + (int) (lineHeight * 1.5));
        g.setColor(this.style.getInt((byte) 2));
        g.setFont(this.style.getFont());
        // A label wider than the image keeps offset 0 in left-to-right locales and is
        // right-aligned to boxWidth otherwise. A narrower one is centred: boxWidth 60 and a label
        // 40 wide give 30 - 20 = 10.
        if (textWidth > img.getWidth()) {
            if (!Platform.isLtrLocale()) {
                offsetX = boxWidth - textWidth;
            }
        } else {
            offsetX = boxWidth / 2 - textWidth / 2;
        }
        // 20 equals Graphics.TOP | Graphics.LEFT.
        TextUtils.drawText(g, this.label, scrollX + offsetX, scrollY + img.getHeight(), 20, this.style);
    }
}
