/*
 * Draws the map scale bar: it turns the current map scale into a rounded distance in metres or
 * kilometres, or feet or miles, with a bar of about a fifth of the screen width. It then draws the
 * caption and a black bar with white ticks near the bottom-left corner. The static initializer
 * chooses the scale table once, the constructor precomputes one level per step, and index selects
 * the level in use. Levels at or above MapView2.scaleLimitStatic carry an extra factor, which
 * formatScale divides back out when index is at least defaultIndex.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class ScaleBar extends MenuItem {
   public int[] levels;
   public int index = 0;
    public int barWidth;
    public int barPixels;
    public static int[] METRIC_SCALES = new int[]{5000, 10000, 25000, 50000, 100000, 250000, 500000, 1000000, 2500000, 5000000, 10000000, 25000000, 50000000, 100000000};
    public static int[] scaleSteps;
   private int barY;
   public static int defaultIndex;
    public static int stepCount;

    public ScaleBar(int id, int scaleValue, boolean unused) {
      this(id, scaleValue, 0);
   }

    public ScaleBar(int id, int scaleValue, int barY) {
      super(id, "map", false);
      this.index = this.indexOfScale(scaleValue);
      this.barY = barY;
      // The bar thickness is 1.6 times the font height.
      this.barWidth = 16 * style.getFont().getHeight() / 10;
      this.levels = new int[this.getScales().length];

      for(int i2 = 0; i2 < this.levels.length; ++i2) {
         // Each level is the step times 1.694914. defaultIndex takes the first step at or above
         // the limit only while it still equals stepCount, so the static value is set once and
         // shared by later instances.
         this.levels[i2] = (int)(this.getScales()[i2] * 1.694914);
         if(this.getScales()[i2] >= MapView2.scaleLimitStatic) {
            if(defaultIndex == stepCount) {
               defaultIndex = i2;
            }

            int[] scaled = this.levels;
            scaled[i2] = (int)(scaled[i2] * 8.982708287);
         }
      }

      super.zOrder = 7;
   }

    public final void drawBar(Graphics graphics, int left, int bottom, String caption) {
      graphics.setColor(-16777216);
         TextUtils.drawText(graphics, caption, left, bottom - style.getFont().getHeight(), 20, style);
         // With tick a quarter of the bar, white dashes start at left + tick and left + 3·tick,
         // each tick - 1 pixels wide on the bar's middle row.
         int tick = this.barPixels / 4;
         graphics.setColor(-16777216);
      graphics.fillRect(left, bottom, this.barPixels, 3);
      graphics.setColor(16777215);

      for(long pos = left + tick; pos < left + this.barPixels; pos += tick * 2) {
         graphics.fillRect((int)pos, bottom + 1, tick - 1, 1);
      }

   }

    public final String formatScale(int scaleValue, int screenWidth, boolean isExtended) {
      // Example in metric: scale 50000 gives rawUnit 5 and a 240-pixel screen gives targetWidth
      // 48. rawValue is 240, which rounds to 200, so barPixels is 40 and the caption is "200" plus
      // the metre label.
      float rawUnit = scaleValue / 10000.0F;
      if(isExtended) {
         rawUnit = (float)((double)rawUnit / 8.982708287);
      }

      int targetWidth = screenWidth / 5;
      boolean useImperial = false;
      int units;
      int scaleUnit = MainScreenManager.getInstance().app.settings.unitSystem;
      if(scaleUnit == 0) {
         int rawValue = (int)((float)targetWidth * rawUnit);
         units = roundScale(rawValue);
         this.barPixels = (int)((float)units / rawUnit);
         useImperial = units >= 1000;
         if(useImperial) {
            units /= 1000;
         }
      } else {
         // Example in imperial: rawUnit 5 gives rawFeet 164040, times 48 is 7873920, divided by
         // 10000 is 787 feet. That rounds to 800, and barPixels is 0.3048037 × 800 / 5, or 48.
         long rawFeet = (long)(rawUnit * 32808.0F);
         long rawFeetPixels = rawFeet * (long)targetWidth;
         int roundedFeet;
         if((roundedFeet = (int)(rawFeetPixels / 10000L)) < 4500) {
            units = roundScale(roundedFeet);
         } else {
            // At 4500 feet or more the caption switches to miles.
            useImperial = true;
            // round to whole miles of 5280 feet
            units = (roundedFeet + 2640) / 5280 * 5280;
         }

         // Feet are converted back to metres, and metres divided by rawUnit give pixels.
         this.barPixels = (int)(0.3048037F * (float)units / rawUnit);
         if(useImperial) {
            units /= 5280;
         }
      }

      String unitName;
      if(!useImperial) {
         if(scaleUnit == 0) {
            unitName = LocalizedStrings.getInstance().get("ScaleM");
         } else {
            unitName = LocalizedStrings.getInstance().get("FeetMap");
         }
      } else if(scaleUnit == 0) {
         unitName = LocalizedStrings.getInstance().get("ScaleKM");
      } else {
         unitName = LocalizedStrings.getInstance().get("MilesMap");
      }

      return (new StringBuffer()).append(units).append(" ").append(unitName).toString();
   }

    public boolean animate() {
      return false;
   }

    public Object getValue() {
      return null;
   }

    public int getPreferredHeight() {
      return 0;
   }

    public int getPreferredWidth() {
      return 0;
   }

    public String getLabel() {
      return null;
   }

    public int processKey(int keyCode, int gameAction) {
      return 0;
   }

    public void paintContent(int x, int y, int areaWidth, int areaHeight, Graphics g) {
      Canvas canvas = MainScreenManager.getCanvas();
      int screenWidth = canvas.getWidth();
      int screenHeight = canvas.getHeight();
      g.setClip(0, 0, screenWidth, screenHeight);
      MapView2 mapView;
      int scaleValue;
      if((mapView = MainScreenManager.getInstance().app.mapView).scaleType == 0) {
         scaleValue = this.levels[this.index];
      } else {
          // For other map types the scale comes from the map's zoom times 10000, rounded to the
          // nearest integer.
          scaleValue = (int)(mapView.zoom * 10000.0F + 0.5);
      }

      String caption = this.formatScale(scaleValue, canvas.getWidth(), this.index >= defaultIndex);
      // The bar is drawn at x 8, with its top edge barY plus half of barWidth above the screen
      // bottom.
      this.drawBar(g, 8, screenHeight - this.barY - this.barWidth / 2, caption);
   }

    public void setValue(Object value) {
      // An Integer not found in the scale table gives index -1.
      this.index = this.indexOfScale(((Integer)value).intValue());
   }

    public void setLabel(String label) {
   }

    private static int roundScale(int value) {
      // Rounds one digit at a time from the right, leaving one significant digit. 240 becomes 240
      // and then 200, while 149 becomes 150 and then 200.
      int len = String.valueOf(value).length() - 1;
      int scale = 1;

      for(int i = 0; i < len; ++i) {
         scale *= 10;
         int half = scale / 10;
         value = (value + 5 * half) / scale * scale;
      }

      return value;
   }

   static {
      // Ten steps are used by default, or fourteen when big-scale support is 1. defaultIndex
      // starts at stepCount, meaning no step has been found above the limit yet.
      scaleSteps = new int[]{5000, 10000, 25000, 50000, 100000, 250000, 500000, 1000000, 2500000, 5000000};
      defaultIndex = 0;
      if(DeviceVersion.getBigScale() == 1) {
         scaleSteps = METRIC_SCALES;
      }

      stepCount = scaleSteps.length;
      defaultIndex = stepCount;
   }

    public final int indexOfScale(int scale) {
      // Exact linear search returning the first matching index.
      for(int k = 0; k < this.getScales().length; ++k) {
         if(scale == this.getScales()[k]) {
            return k;
         }
      }

      return -1;
   }

    public int[] getScales() {
      return scaleSteps;
   }
}
