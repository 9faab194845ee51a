/*
 * A text item with a square check box drawn beside its text, sized from the style's ascent, whose
 * checked state flips on each key press. Wrapping and preferred width both set aside the box plus
 * 6 pixels. Painting puts the box on the left or right, depending on the style's horizontal
 * alignment, and moves the text past it by the box size plus 3.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class CheckBoxItem extends TextItem {

	private boolean checked;
	/**
	 * The box side equals the style ascent, so the box scales with the text font.
	 */
	private int checkBoxSize = style.getAscent();

	public CheckBoxItem(int id, String text, String style, String borderStyle,
			boolean checked) {

		super(style, id, text, borderStyle, true);

		this.checked = checked;
	}

	/**
	 * Reports the checked state as 1 when checked and 0 otherwise, and ignores any real line
	 * height.
	 */
	public final int lineHeight() {
		if (checked)
			return 1;
		return 0;
	}

	public final void wrapToWidth(int contentWidth) {
		super.wrapToWidth(contentWidth - checkBoxSize - 6);
	}

	public final int getPreferredWidth() {
		return super.getPreferredWidth() + checkBoxSize + 6;
	}

	public final void paintContent(int x, int y, int w, int h, Graphics g) {
		// Box goes on the left for alignment 0, otherwise on the right
		if (style.getHorizontalAlign() == 0) {
			// Centres the box vertically in the given height, e.g. h 20 and box 12 puts the box 4
			// pixels down.
			drawBox(x, y + (h - checkBoxSize) / 2, g);
			super.paintContent(x + checkBoxSize + 3, y, w - checkBoxSize - 3, h,
					g);
		} else {
			drawBox(x + w - checkBoxSize, y + (h - checkBoxSize) / 2, g);
			super.paintContent(x, y, w - checkBoxSize - 3, h, g);
		}
	}

	private void drawBox(int x, int y, Graphics g) {
		g.setColor(style.getInt((byte) 2));

		// Two nested one-pixel rectangles give a two-pixel border, each inset one pixel further
		// and one pixel smaller per side.
		for (int i = 0; i < 2; i++)
			g.drawRect(x + i, y + i, checkBoxSize - 2 * i - 1, checkBoxSize - 2
					* i - 1);
		if (checked) {
			// Draw the tick mark as two thick lines
			x += 2;
			y += 2;
			int size = checkBoxSize - 4;
			LineDrawer.drawThickLine(g, 3, x + 2, y + size / 2 - 2, x + size
					/ 2 - 1, y + size - 3, 0xFF000000);
			LineDrawer.drawThickLine(g, 3, x + size / 2, y + size - 2, x + size
					- 3, y + 1, 0xFF000000);
		}
	}

	/**
	 * Any key or pointer position toggles the state, and the item's id is returned so the caller
	 * knows which item changed.
	 */
	public final int processKey(int x, int y) {
		checked = !checked;
		return id;
	}

}
