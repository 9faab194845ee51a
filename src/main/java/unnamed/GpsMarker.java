/*
 * Draws a map marker: it holds a UTM target and an icon, and draws the icon at the target's screen
 * projection, shifted by an anchor code. The projection is recomputed on every draw through the
 * shared map view and kept in screenPos for other code to read. Shadow images for the two marker
 * kinds are loaded on first use and shared by all instances. Most MenuItem methods are empty or
 * return fixed values, because the marker is painted as a map layer.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GpsMarker extends MenuItem implements Renderable {
   private UtmPosition target;
    private static Image pinShadow;
    private static Image flagShadow;
    public int radius;
    private Image icon;
    private int anchor;
   public int[] screenPos;

    public GpsMarker(int id, UtmPosition target, Image icon) {
      // The default anchor of 36 places the image's lower-left corner on the target point.
      this(id, target, icon, 36);
   }

    public GpsMarker(int id, UtmPosition target, Image icon, int anchor) {
        super(id, "GpsIcon", false);
      this.target = target;
        this.icon = icon;
        this.anchor = anchor;
   }

    public int getPreferredWidth() {
      return 0;
   }

    public int getPreferredHeight() {
      return 0;
   }

    public void paintContent(int x, int y, int areaWidth, int areaHeight, Graphics g) {
   }

    public void draw(Graphics g) {
      this.drawAnchored(this.getIcon(), g);
   }

    public final void drawAnchored(Image image, Graphics g) {
      if(image == null) {
            return;
      } else {
        this.screenPos = new int[]{-100, -100};
        // Projects a copy of the target and replaces the off-screen placeholder of -100, -100.
        this.screenPos = MainScreenManager.getInstance().app.mapView.projectToScreen(new UtmPosition(this.target));
         this.radius = -1;
         if(this.radius > -1) {
            int[] center = MainScreenManager.getInstance().app.mapView.projectToScreen(MainScreenManager.getInstance().app.mapView.getCenter());
            int deltaX = Math.abs(this.screenPos[0] - center[0]);
            int deltaY = Math.abs(this.screenPos[1] - center[1]);
            int distanceSquared;
            if((distanceSquared = deltaX * deltaX + deltaY * deltaY) > this.radius * this.radius) {
            this.screenPos = new int[]{-100, -100};
               return;
         }
      }

      int screenX = this.screenPos[0];
      int screenY = this.screenPos[1];
        // anchor values combine Graphics anchors: 3 centred, 33 bottom centre, 36 bottom left, 40 bottom right
        switch(this.anchor) {
      case 3:
            // drawImage uses anchor 0 (top-left), so the offsets do the anchoring. For example, a
            // 20x30 icon centred on (100,100) is drawn at (90,85).
            g.drawImage(image, screenX - image.getWidth() / 2, screenY - image.getHeight() / 2, 0);
            break;
         case 33:
            g.drawImage(image, screenX - image.getWidth() / 2, screenY - image.getHeight(), 0);
            return;
         case 36:
            g.drawImage(image, screenX, screenY - image.getHeight(), 0);
            return;
         case 40:
            // Case 40 falls into the empty default, so it ends the same way as the cases that
            // return.
            g.drawImage(image, screenX - image.getWidth(), screenY - image.getHeight(), 0);
         default:
         }
      }
   }

    public void drawOverlay(Graphics g) {
   }

    public Image getIcon() {
      return this.icon;
   }

    public static Image getShadowImage(int type) {
      // Types below 5 use the pin shadow and the rest use the flag shadow. Each image is cached in
      // a static field after its first load.
      if(type < 5) {
         if(pinShadow == null) {
            pinShadow = LogoCache.getInstance().loadImage("onMap/pin_shadow.png");
         }

         return pinShadow;
      } else {
         if(flagShadow == null) {
            flagShadow = LogoCache.getInstance().loadImage("onMap/flag_shadow.png");
         }

         return flagShadow;
      }
   }

    public final Object getValue() {
      return this.target;
   }

    public String getLabel() {
      return null;
   }

    public void setValue(Object value) {
      this.target = (UtmPosition)value;
   }

    public final void setLabel(String label) {
   }

    public final int processKey(int keyCode, int gameAction) {
      return 0;
   }

    public final boolean animate() {
      return false;
   }

    public void setPosition(int radius) {
      this.radius = radius;
   }
}
