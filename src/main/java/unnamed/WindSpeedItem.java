/*
 * Display-only map overlay item that paints values with bitmap glyphs cut from a shared digit
 * strip. The int-bearing constructor makes a wind item (type 0): speed digits, a kph or mph unit
 * image and a wind arrow frame chosen by bearing; the two-string constructor makes a text item
 * (type 1) with two glyph lines, one under the other. Glyph widths come from the cumulative
 * offsets of DeviceVersion.getSegmentOffsets(), where glyph k spans offsets k to k+1, and
 * measureText() and drawDigits() walk a string with the same char-to-glyph mapping. The images are
 * static and shared by every instance; label, value and key handling are inert.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class WindSpeedItem extends MenuItem {
   /**
    * 0 for a wind item, 1 for a two-line text item, set by the constructor.
    */
   private byte type;
   private String leftText;
   /**
    * Wind direction in degrees; selects the arrow frame.
    */
   private int bearing;
   private String rightText;

   private static Image numbersImage;
   private static Image unitImage;
   private static Image windArrowImage;
   /**
    * Unit system the cached unit image was loaded for; 0 selects kph.
    */
   private static int cachedUnit;

   public WindSpeedItem(int id, String label, String value, String is, int ie) {
      super(id, label, value, false);
      this.type = 0;
      this.leftText = is;
      this.bearing = ie;
      // Reloaded when missing or when the unit system has changed since the last load; the image
      // is shared by all instances.
      if (unitImage == null || MainScreenManager.getInstance().app.settings.unitSystem != cachedUnit) {
         cachedUnit = MainScreenManager.getInstance().app.settings.unitSystem;
         unitImage = LogoCache.getInstance().loadImage(cachedUnit == 0 ? "onMap/kph.png" : "onMap/mph.png");
      }

   }

   public WindSpeedItem(int id, String label, String value, String is, String ie) {
      super(id, label, value, false);
      this.type = 1;
      this.leftText = is;
      this.rightText = ie;
   }

   public final int getPreferredWidth() {
      // A wind item takes no width until its unit image has loaded.
      if (this.type == 0 && unitImage == null) {
         return 0;
      } else {
         int minWidth = DeviceVersion.getLevelFortySix();
         int[] arrW = DeviceVersion.getSegmentOffsets();
         boolean reserve = this.type == 1;
         // Symbol glyphs start at index 14 in the wind layout and 10 in the text layout.
         int h = this.type == 0 ? 14 : 10;
         // Text items measure only the left text plus the trailing reserved glyph.
         int wText = measureText(this.leftText, arrW, '0', h, reserve);
         int actualWidth = wText + (this.type == 0 ? unitImage.getWidth() : 0);
         // 6 px padding, then at least the device minimum width.
         actualWidth += 6;
         return Math.max(actualWidth, minWidth);
      }
   }

   public final int getPreferredHeight() {
      return DeviceVersion.getLevelFifty();
   }

   public final void paintContent(int x, int y, int width, int height, Graphics g) {
      if (this.type == 0) {
         this.paintWind(x, y, g);
      } else if (this.type == 1) {
         this.paintText(x, y, g);
      }

   }

   private void paintWind(int x, int y, Graphics g) {
      if (numbersImage != null && unitImage != null && windArrowImage != null) {
         int arrowHeight = DeviceVersion.getLevelThirty();
         int arrowWidth = DeviceVersion.getLevelTwentyFive();
         int minWidth = DeviceVersion.getLevelFortySix();
         int[] glyphOffsets = DeviceVersion.getSegmentOffsets();
         int digitHeight = DeviceVersion.getLevelTwentyTwo();
         int wText = measureText(this.leftText, glyphOffsets, '0', 14, false);
         int wUnit = unitImage.getWidth();
         int wSum = wText + wUnit;
         wSum += 6;
         int actualWidth = Math.max(wSum, minWidth);
         // Digits are centred in the space left of the right-aligned unit; e.g. text 20, unit 12
         // and minimum 46 give width 46 and offset (46-12-20)/2 = 7.
         int deltaX = actualWidth - wUnit - wText;
         deltaX /= 2;
         drawDigits(g, this.leftText, numbersImage, glyphOffsets, digitHeight, 14, x + deltaX, y, false);
         g.drawImage(unitImage, x + actualWidth - wUnit, y, 20);
         // one arrow frame per 45 degrees
         int index = (int)(((double)this.bearing / 45.0 + 0.5) % 8.0);
         deltaX = actualWidth - wUnit - arrowWidth;
         deltaX /= 2;
         // The arrow frames lie side by side: clip to one frame below the digits and shift the
         // image left by index frames.
         g.setClip(x + deltaX, y + digitHeight, arrowWidth, arrowHeight);
         g.drawImage(windArrowImage, x + deltaX - arrowWidth * index, y + digitHeight, 20);
         // Resets the clip to the whole canvas so later painting is not cut to the arrow frame.
         g.setClip(0, 0, MainScreenManager.getCanvas().getWidth(), MainScreenManager.getCanvas().getHeight());
      }
   }

   private void paintText(int x, int y, Graphics g) {
      if (numbersImage != null) {
         int minWidth = DeviceVersion.getLevelFortySix();
         int[] glyphOffsets = DeviceVersion.getSegmentOffsets();
         int digitHeight = DeviceVersion.getLevelTwentyTwo();
         int wLeft = measureText(this.leftText, glyphOffsets, '0', 10, true);
         int actualWidth = wLeft + 6;
         actualWidth = Math.max(actualWidth, minWidth);
         int deltaX = actualWidth - wLeft;
         deltaX /= 2;
         // Each line is centred in the item width and shifted 3 px right; the second line sits one
         // digit height lower.
         deltaX += 3;
         drawDigits(g, this.leftText, numbersImage, glyphOffsets, digitHeight, 10, x + deltaX, y, true);
         int wRight = measureText(this.rightText, glyphOffsets, '0', 10, false);
         deltaX = actualWidth - wRight;
         deltaX /= 2;
         deltaX += 3;
         drawDigits(g, this.rightText, numbersImage, glyphOffsets, digitHeight, 10, x + deltaX, y + digitHeight, false);
      }
   }

   /**
    * Sums glyph widths: digits map to glyphs 0-9, 'K' and 'C' to the symbol base, 'M' and 'F' to
    * base+1, '-' to base+2 and any other char to base+3; e.g. offsets starting 0, 8, 14, 22 give
    * "12" a width of (14-8)+(22-14) = 14. With reserve, the width of the table's last glyph is
    * added.
    */
   private static int measureText(String text, int[] arcWidth, char arcStart, int arcStartIndex, boolean reserve) {
      int width = 0;

      for(int i = 0; i < text.length(); ++i) {
         char ch = text.charAt(i);
         if (ch >= arcStart && ch <= '9') {
            width += arcWidth[ch - arcStart + 1] - arcWidth[ch - arcStart];
         } else if (ch != 'K' && ch != 'C') {
            if (ch != 'M' && ch != 'F') {
               if (ch == '-') {
                  width += arcWidth[arcStartIndex + 3] - arcWidth[arcStartIndex + 2];
               } else {
                  width += arcWidth[arcStartIndex + 4] - arcWidth[arcStartIndex + 3];
               }
            } else {
               width += arcWidth[arcStartIndex + 2] - arcWidth[arcStartIndex + 1];
            }
         } else {
            width += arcWidth[arcStartIndex + 1] - arcWidth[arcStartIndex];
         }
      }

      if (reserve) {
         width += arcWidth[arcWidth.length - 1] - arcWidth[arcWidth.length - 2];
      }

      return width;
   }

   /**
    * Draws each glyph by clipping to its cell and drawing the whole strip shifted left by the
    * glyph's start offset, anchored top-left (20); the reserved last glyph follows the text
    * without advancing dx.
    */
   private static void drawDigits(Graphics g, String digits, Image numbersImage, int[] arcWidth, int height, int symbolBase, int x, int y, boolean reserve) {
      int dx = 0;
      int len = digits.length();

      for(int i = 0; i < len; ++i) {
         char ch = digits.charAt(i);
         if (ch >= '0' && ch <= '9') {
            g.setClip(x + dx, y, arcWidth[ch - 48 + 1] - arcWidth[ch - 48], height);
            g.drawImage(numbersImage, x + dx - arcWidth[ch - 48], y, 20);
            dx += arcWidth[ch - 48 + 1] - arcWidth[ch - 48];
         } else if (ch != 'C' && ch != 'K') {
            if (ch != 'F' && ch != 'M') {
               if (ch == '-') {
                  g.setClip(x + dx, y, arcWidth[symbolBase + 3] - arcWidth[symbolBase + 2], height);
                  g.drawImage(numbersImage, x + dx - arcWidth[symbolBase + 2], y, 20);
                  dx += arcWidth[symbolBase + 3] - arcWidth[symbolBase + 2];
               } else {
                  g.setClip(x + dx, y, arcWidth[symbolBase + 4] - arcWidth[symbolBase + 3], height);
                  g.drawImage(numbersImage, x + dx - arcWidth[symbolBase + 3], y, 20);
                  dx += arcWidth[symbolBase + 4] - arcWidth[symbolBase + 3];
               }
            } else {
               g.setClip(x + dx, y, arcWidth[symbolBase + 2] - arcWidth[symbolBase + 1], height);
               g.drawImage(numbersImage, x + dx - arcWidth[symbolBase + 1], y, 20);
               dx += arcWidth[symbolBase + 2] - arcWidth[symbolBase + 1];
            }
         } else {
            g.setClip(x + dx, y, arcWidth[symbolBase + 1] - arcWidth[symbolBase], height);
            g.drawImage(numbersImage, x + dx - arcWidth[symbolBase], y, 20);
            dx += arcWidth[symbolBase + 1] - DeviceVersion.getSegmentOffsets()[symbolBase];
         }
      }

      if (reserve) {
         g.setClip(x + dx, y, arcWidth[arcWidth.length - 1] - arcWidth[arcWidth.length - 2], height);
         g.drawImage(numbersImage, x + dx - arcWidth[arcWidth.length - 2], y, 20);
      }

      // Clip is reset to the whole canvas after the glyphs.
      g.setClip(0, 0, MainScreenManager.getCanvas().getWidth(), MainScreenManager.getCanvas().getHeight());
   }

   /**
    * Fixed content: no animation, label, value or key handling.
    */
   public final boolean animate() {
      return false;
   }

   public final String getLabel() {
      return null;
   }

   public final void setLabel(String l) {
   }

   public final Object getValue() {
      return null;
   }

   public final void setValue(Object value) {
   }

   public final int processKey(int keyCode, int keyType) {
      return 0;
   }

   static {
      // Loaded once when the class is initialized; painting is skipped while any image it needs is
      // null.
      numbersImage = LogoCache.getInstance().loadImage("onMap/numbersWeather.png");
      windArrowImage = LogoCache.getInstance().loadImage("onMap/arrowsWind.png");
   }
}
