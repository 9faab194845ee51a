/*
 * Adapts a MapView2 as a menu item, forwarding painting, panning, entry and position checks to it
 * and drawing a centre crosshair when not tracking. updateView clears the view's primary layers
 * and sets rotation, mode and viewport, so layers added through setListener must come after it.
 * The constructor calls it once. animate tells the caller whether the map changed, using a
 * one-shot flag set by markDirty.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MapView extends MenuItem implements ActionItem, MenuProvider {
    public MapView2 view;
    public boolean crosshair;
    private boolean positionDirty;
    private static int crosshairSize;

    public MapView(int id, String name, boolean selectable, MapView2 view, int viewWidth, int viewHeight, boolean tracking) {
      super(id, name, "map", selectable);
      // The crosshair half-length scales with view width at 10 pixels per 200, so a 240-pixel view
      // gives 12. The field is static, so the most recently constructed instance sets it for all.
      crosshairSize = 10 * viewWidth / 200;
    this.positionDirty = false;
    this.view = view;
    this.updateView(viewWidth, viewHeight, tracking);
   }

    public final void updateView(int viewWidth, int viewHeight, boolean tracking) {
      this.view.clearPrimaryLayers();
      UserSettings settings = MainScreenManager.getInstance().app.settings;
      int mode = this.view.mode;
      // Rotation and the mode from settings.randomSeed apply only when settings.defaultFlag is 1
      // and tracking is on; otherwise the view keeps its current mode without rotation.
      if(settings.defaultFlag == 1 && tracking) {
         if(mode != settings.randomSeed) {
            mode = settings.randomSeed;
         }

         this.view.setRotationModeFlag(true);
      } else {
         this.view.setRotationModeFlag(false);
      }

      this.view.setViewport(viewWidth, viewHeight, mode, false);
      // The crosshair appears only when not tracking.
      this.crosshair = !tracking;
   }

    public final void setListener(Renderable layer) {
    this.view.addPrimaryLayer(layer);
   }

    public final Object getValue() {
    return this.view;
   }

    public final void setSelectedLayerId(int value) {
    this.view.selectedLayer = value;
   }

    public final int getPreferredHeight() {
      return height;
   }

    public final int getPreferredWidth() {
      return width;
   }

    public final int processKey(int keyCode, int gameAction) {
      switch(gameAction) {
      case 1:
      case 6:
         // Up and down game actions pan by a tenth of the buffer height, except when they come
         // from the number keys '8' and '2'. Left and right do the same with width and the keys
         // '6' and '4'.
         if(keyCode != 56 && keyCode != 50) {
            this.moveView(gameAction, this.view.bufferHeight / 10);
         }
         break;
      case 2:
      case 5:
         if(keyCode != 54 && keyCode != 52) {
            this.moveView(gameAction, this.view.bufferWidth / 10);
         }
      default:
         return 0;
      }

      return 0;
   }

    private void moveView(int direction, int step) {
    this.view.panByDirection(direction, step);
   }

    public final void paintContent(int x, int y, int areaWidth, int areaHeight, Graphics g) {
    this.view.paint(g, x, y);
      if(this.crosshair) {
         int centerX = areaWidth / 2;
         int centerY = areaHeight / 2;
         // setColor uses the low 24 bits of this value, so the crosshair is black.
         g.setColor(-16777216);
         g.drawLine(centerX - crosshairSize, centerY, centerX + crosshairSize, centerY);
         g.drawLine(centerX, centerY - crosshairSize, centerX, centerY + crosshairSize);
      }

   }

    public final void setValue(Object value) {
   }

    public final String getLeftLabel() {
      return null;
   }

    public final String getRightLabel() {
      return null;
   }

    public final int enter() {
    this.view.requestEntries();
      // Asks the view to request its entries and returns -1000 to the caller.
      return -1000;
   }

    public final int leave() {
      return 0;
   }

    public final void disable() {
   }

    public final void enable() {
   }

    public final void setLabel(String label) {
   }

    public final String getLabel() {
      return "map";
   }

    public final boolean animate() {
      // After markDirty, one call reports true even if checkPosition finds no change;
      // checkPosition still runs so the view stays up to date.
      if(this.positionDirty) {
      this.positionDirty = false;
      this.view.checkPosition();
         return true;
      } else {
         return this.view.checkPosition();
      }
   }

    public final void markDirty() {
    this.positionDirty = true;
   }

    public final HitResult getPointerTarget(int x, int y) {
      // Pointer hits give action -3 on an unrotated map and 0 on a rotated one.
      return !this.view.isRotated()?new HitResult(id, -3, 0):new HitResult(id, 0, 0);
   }

    public final HitResult getKeyTarget(int x, int y) {
      // Recentres on the point only when it lies inside the item's bounds, edges included, and the
      // map is not rotated. The result is always a miss with id -1.
      boolean inside = x >= posX && x <= posX + width && y >= posY && y <= posY + height;
      if(inside && !this.view.isRotated()) {
      this.view.centerOnScreenPoint(x, y);
      }

      return new HitResult(-1, 0, 0);
   }
}
