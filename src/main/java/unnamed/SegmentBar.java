/*
 * Draws a seven-segment level bar. setValue turns a pair of doubles into an empty amount from 0 to
 * 7, and paintContent fills the segments above it with rounded rectangles in per-segment palette
 * colours. The bar runs vertically in portrait and horizontally in landscape, with orientation
 * fixed at construction.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SegmentBar extends MenuItem {
    private double minValue = -1.0D, maxValue = -1.0D;
	private double level = 7;
	private boolean landscape = MainScreenManager.isLandscape();
	
    public SegmentBar(int labelId, String iconName, String valueText) {
        super(labelId, iconName, valueText, false);
    }
    
    public final Object getValue() {
        return new double[]{minValue, maxValue};
    }

    public final boolean animate() {
        return false;
    }

    public final int processKey(int itemWidth, int itemHeight) {
        return 0;
    }

    public final int getPreferredWidth() {
    	return width;
    }
    
    public final int getPreferredHeight() {
    	return height;
    }
    
    public final void paintContent(int i, int j, int k, int l, Graphics g) {
    	if (!landscape) {
			// Seven equal bars with 1-pixel gaps, centred; example: l = 78 gives barHeight 10 and
			// initPos (78 - 70 - 6) / 2 = 1.
			int barHeight = (l - 8) / 7;
			int initPos= (l - 7*barHeight - 6) / 2;
			
			for (int level_num = 7; level_num > level; level_num--) {
				int k1 = 0;
				// The lowest drawn segment keeps only its fractional part: with level 4.5 and
				// barHeight 10, segment 5 gets k1 = 5 and fills just its lower part.
				if (level_num-1 <= level)
					k1 += barHeight - (int)((double)barHeight * ((double)level_num - level));

				try {
					g.setColor(Platform.paletteColors[level_num-1]);
					g.fillRoundRect(i+1+1+1, j+1+initPos+(level_num-1)*1+(level_num-1)*barHeight + k1+1, k-1-2-2, barHeight-k1-2, 4, 4);
				} catch(ArrayIndexOutOfBoundsException e) {
				}
			}
    	} else {
			int barHeight = (k - 8) / 7;
			int initPos= (k - 7*barHeight - 6) / 2;
			
			for (int level_num = 7; level_num > level; level_num--) {
				int k1 = 0;
				if (level_num-1 <= level)
					k1 += barHeight - (int)((double)barHeight * ((double)level_num - level));
				
				try {
					g.setColor(Platform.paletteColors[level_num-1]);
					g.fillRoundRect(i+1+initPos+(level_num-1)*1+(level_num-1)*barHeight + k1+1, j+1+1+1, barHeight-k1-2, l-1-2-2, 4, 4);
				} catch(ArrayIndexOutOfBoundsException e) {
				}
			}
    	}
    }

    public final void setLabel(String s) {
    }

    public final String getLabel() {
        return null;
    }

    public final void setValue(Object obj) {
		minValue = ((double[]) obj)[0];
		maxValue = ((double[]) obj)[1];
		if (minValue != -1.0D && maxValue != -1.0D) {
			// Example: {4, 2} gives 2 / 4 * 7 = 3.5, clamped to 0..7, then stored as 7 - 3.5 =
			// 3.5; a -1 in either slot means nothing is filled.
			level = (maxValue / minValue) * 7;
			if (level < 0) 
				level = 0;
			else if (level > 7)
				level = 7;
		} else {
			level = 0;
		}
		level = 7 - level;
	}
}
