/*
 * Draws a radar image centred in its area and plots each satellite from a SatelliteList on it as a
 * filled, labelled circle. paintContent centres the image, fetches the list from the application
 * and hands it to drawVehicles. drawVehicles turns each entry's elevation and azimuth into a pixel
 * offset through computeOffset. The offset scales with the radar image's own size, so the image
 * loaded in the constructor must be present before painting.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class RadarWidget extends MenuItem {
     private Image radarImage = null;

     public RadarWidget(int id, String label, String value, boolean focusable) {
          super(id, label, value, focusable);

          this.radarImage = LineDrawer.loadImage("app/Radar.png");
     }

     public final boolean animate() {
          return false;
     }

     public final Object getValue() {
          return null;
     }

     public final void setValue(Object value) {
     }

     public final String getLabel() {
          return null;
     }

     public final void setLabel(String newLabel) {
     }

     public final int getPreferredHeight() {
          return 0;
     }

     public final int getPreferredWidth() {
          return 0;
     }

     public final int processKey(int x, int y) {
          return 0;
     }

     public final void paintContent(int x, int y, int width, int height, Graphics graphics) {
          // Half the width is rounded by adding 0.5 before truncation, so a width of 101 gives x +
          // 51. Anchor 3 is HCENTER|VCENTER, so the image's middle lands on that point.
          int centerX = x + (int)((double)width / 2.0D + 0.5D);
          int centerY = y + (int)((double)height / 2.0D + 0.5D);
          graphics.drawImage(this.radarImage, centerX, centerY, 3);
          SatelliteList satelliteList;
          if ((satelliteList = MainScreenManager.getInstance().app.getSatellites()) != null) {
               this.drawVehicles(satelliteList, graphics, centerX, centerY);
          }

     }

     private void drawVehicles(SatelliteList satelliteList, Graphics graphics, int centerX, int centerY) {
          int[] offsetCoords = new int[]{0, 0};
          Font font = style.getFont();
          int h_char = style.getAscent();
          int v_char = style.getCenter();
          // The circle must hold a two-character label. With "99" 14 pixels wide and an ascent of
          // 12, the radius is 14 / 2 + 2 = 9 and the disc is drawn 17 pixels across.
          int radius = Math.max(font.stringWidth("99"), h_char) / 2 + 2;
          int deviceSize = radius * 2;
          int len = satelliteList.size();

          for(int i = 0; i < len; ++i) {
               SatelliteInfo sat;
               if ((sat = satelliteList.getEntry(i)) != null) {
                    this.computeOffset(sat.elevation, sat.azimuth, offsetCoords);
                    // Valid and invalid entries get different fill colours, and the label is then
                    // drawn on top in one colour.
                    if (sat.valid) {
                         graphics.setColor(1044495);
                    } else {
                         graphics.setColor(15538979);
                    }

                    // The vertical offset is subtracted because screen y grows downward, so a
                    // positive offset (azimuth near 0) plots above the centre.
                    graphics.fillArc(centerX + offsetCoords[0] - radius, centerY - offsetCoords[1] - radius, deviceSize - 1, deviceSize - 1, 0, 360);
                    graphics.setColor(-16777216);
                    // Anchor 65 is HCENTER|BASELINE, so the text is centred horizontally on the
                    // circle with its baseline v_char above the circle's centre.
                    graphics.drawString(sat.randomNumber, centerX + offsetCoords[0], centerY - offsetCoords[1] - v_char, 65);
               }
          }

     }

     /**
      * The distance from the centre shrinks with cos(elevation) and is split by azimuth, sin for x
      * and cos for y, each scaled to half the image's width or height. For a 100-pixel-wide image,
      * azimuth 90 and elevation 0 give x = 50.5, truncated to 50, and y near 0. Elevation 90 puts
      * the point at the centre.
      */
     private void computeOffset(int elevation, int azimuth, int[] offsetCoords) {
          offsetCoords[0] = (int)(Math.sin(Math.toRadians((double)azimuth)) * ((double)this.radarImage.getWidth() / 2.0D) * Math.cos(Math.toRadians((double)elevation)) + 0.5D);
          offsetCoords[1] = (int)(Math.cos(Math.toRadians((double)azimuth)) * ((double)this.radarImage.getHeight() / 2.0D) * Math.cos(Math.toRadians((double)elevation)) + 0.5D);
     }
}
