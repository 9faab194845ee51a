/*
 * Renders a tiled map onto a MIDP Graphics surface: a fixed pool of tile slots is laid out around
 * a view center, missing tiles are requested from the host controller, and their image bytes are
 * decoded once they arrive. A scale change goes through applyViewState, which recomputes zoom (map
 * units per pixel) and the tile grid metrics; requestEntries then walks the visible grid, binds
 * each cell to a slot and sends requests, and handleTileReply stores the returned data in the
 * matching slot. paint draws the locked slots and the route, optionally rotates or tilts the
 * offscreen buffer into a perspective view, then draws layers, the target marker and the route
 * layer. The private lock object guards the slot array, view center and heading shared by paint,
 * position updates and tile replies. At or above scaleLimitStatic the static state becomes
 * stateZoomed, and the view center is then held in the units produced by GeoConverter.toGeographic
 * rather than in UTM.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MapView2 {
   public int mode;
   /**
    * Number of tile slots in entries, fixed once at class load from DeviceVersion; every slot loop
    * runs up to this count.
    */
   private static final short SLOT_COUNT = DeviceVersion.getShortLimit();
   public Image mapImage;
   /**
    * Marker position drawn by drawTarget; null means no marker is drawn.
    */
   private UtmPosition target;
   /**
    * Output of the rotation renderers, viewWidth by viewHeight; created lazily and dropped by
    * clearRotatedCache or a viewport change.
    */
   public Image rotatedImage;
   /**
    * Size of the offscreen mapImage in pixels; equal to the screen in mode 0, and a larger square
    * in modes 1 and 2 so that rotated sampling stays inside it.
    */
   public int bufferWidth;
   public int bufferHeight;
   public int viewWidth;
   public int viewHeight;
   /**
    * True for every mode except 0; tiles and the route are then drawn into mapImage and copied or
    * rotated onto the screen by drawMapImage.
    */
   private boolean useOffscreen;
   private boolean rotationEnabled;
   public Graphics offscreenGraphics;
   /**
    * ARGB copy of mapImage that the rotation loops sample from; allocated on first use and freed
    * by clearRotatedCache.
    */
   private int[] pixelBuffer;
   /**
    * Holds up to 16 output rows of viewWidth pixels each before they are flushed to rotatedImage
    * as one RGB image.
    */
   private int[] rowBuffer;
   /**
    * Rotation angle in degrees; checkPosition sets it to the negated host course while following.
    */
   public double heading;
   public long frameTime;
   /**
    * Duration of the last full paint in milliseconds; paint uses it to skip frames that come too
    * soon after lastDrawTime.
    */
   public long lastDrawDuration;
   public long lastDrawTime;
   /**
    * Screen position of rotatedImage's top-left corner relative to the paint origin.
    */
   public int rotatedOffsetX;
   public int rotatedOffsetY;
   public int halfViewWidth;
   public int halfViewHeight;
   /**
    * Distance from the buffer edge to the view area, used to place the rotation center at the
    * middle of the buffer.
    */
   public int marginX;
   public int marginY;
   /**
    * Buffer pixel at which the view center lands in drawRouteSegments.
    */
   public int centerX;
   public int centerY;
   /**
    * scaleLimitStatic is the scale at which the view enters the zoomed state; currentState is
    * stateZoomed (5) there and stateNormal (2) below it. These are static, so isZoomed reads the
    * same state for every instance.
    */
   public static int scaleLimitStatic;
   public static int stateNormal;
   private static int stateZoomed = 5;
   public static int currentState;
   public static int initialState;
   /**
    * Id of the primary layer that drawLayers draws again after the others so it ends on top.
    */
   public int selectedLayer;
   public Vector primaryLayers;
   public Vector overlayLayers;
   /**
    * When true, checkPosition recenters the map on each GPS update.
    */
   public boolean following;
   private final Object lock;
   /**
    * Center of the view; UTM in the normal state and geographic units in the zoomed state. Writes
    * go through the lock.
    */
   private UtmPosition viewCenter;
   /**
    * True while panDx and panDy are being consumed step by step by stepPan.
    */
   public boolean scrolling;
   /**
    * Remaining pan distance in view units, filled by animateTo and panByDirection.
    */
   public int panDx;
   public int panDy;
   /**
    * Tile slots; a slot is in use when flagged, and is part of the current grid (and drawn) when
    * locked.
    */
   public MapObject[] entries;
   private MapController host;
   /**
    * 500 while idle and 100 once a pan starts.
    */
   public int moveDelay;
   /**
    * Distinct label strings gathered from tile replies; cleared when a new lookup returns entries,
    * and joined by getLabelsText.
    */
   public Vector labels;
   private final boolean routeEnabled;
   /**
    * Reused position for the grid walk in loadVisibleTiles and the corner math in drawEntry; both
    * run under the lock, which keeps them from overwriting each other's value.
    */
   private UtmPosition scratchCenter;
   private static final short normalKey = DeviceVersion.getEightShort();
   private static final short zoomKey = DeviceVersion.getSixShort();
   /**
    * Pixel position of slot 0's tile in the current paint; the other tiles are snapped to a grid
    * that starts here.
    */
   private long baseTileX;
   private long baseTileY;
   /**
    * Area the tile metrics cover; 100 by 100 from the constructor until configureViewport sets it
    * to the buffer size.
    */
   private int logicalWidth;
   private int logicalHeight;
   private int screenWidth;
   private int screenHeight;
   /**
    * Map units covered by the logical width and height, used to find the logical area's top-left
    * corner in drawEntry.
    */
   private long tileSpanX;
   private long tileSpanY;
   /**
    * Tile size in pixels, recomputed from the even step so that stepX divided by zoom rounds back
    * to it.
    */
   private int tileW;
   private int tileH;
   /**
    * Starts at -1 so the first updateView never takes the early return in applyViewState.
    */
   private int scale;
   public int scaleType;
   /**
    * Map units per pixel, equal to the scale factor divided by 10000.
    */
   public float zoom;
   /**
    * Rounding offset, in map units, added away from zero before offsets are divided by zoom in
    * drawEntry.
    */
   private int halfStep;
   /**
    * Tile size in map units, always even after computeTileMetrics so that half a step is exact.
    */
   private int stepX;
   private int stepY;
   /**
    * Half the logical width or height in map units; loadVisibleTiles uses it to build the visible
    * rectangle.
    */
   private int extentX;
   private int extentY;
   /**
    * Scale remembered for scaleType 0; restored when the type switches back to 0.
    */
   public int scaleValue;
   /**
    * Visible map rectangle computed by loadVisibleTiles in view units; used for eviction and for
    * the in-view test in checkPosition.
    */
   public long minX;
   public long maxX;
   public long minY;
   public long maxY;
   /**
    * Union of the tiles assigned since the last reset; a value of 0 counts as unset.
    */
   public int boundsMinX;
   public int boundsMaxX;
   public int boundsMaxY;
   public int boundsMinY;
   /**
    * Percent of the remaining pan distance used as one step in stepPan.
    */
   public int panRatio;
   public boolean use3d;
   public double tiltAngle;
   /**
    * Eye distance used by the perspective projection; a larger value flattens the perspective.
    */
   public double viewDistance;
   /**
    * Screen row that the map plane's origin projects to; renderRotated sets it to horizonPercent
    * of viewHeight.
    */
   public double horizonY;
   public int horizonPercent;
   /**
    * Fraction of the screen height by which offsetByHeading moves the center ahead of the position
    * in the 3D view.
    */
   public double tiltScale;
   public double cosHeading;
   public double sinHeading;
   public double cosTilt;
   public double sinTilt;
   /**
    * Output of projectPoint and unprojectPoint; each call overwrites both elements, so read them
    * before the next call.
    */
   public double[] projected;
   /**
    * Top rows of the view left to the sky image in the 3D view; points projected above this row
    * are moved off screen.
    */
   public int skyHeight;
   public int skyPercent;
   /**
    * Horizontal field of view in degrees; arrowSpacing is pixels per degree across viewWidth.
    */
   public double horizonScale;
   public double arrowSpacing;
   public RouteLayer routeLayer;
   private static Image arrowN;
   private static Image arrowS;
   private static Image arrowE;
   private static Image arrowW;
   private static Image skyImage;
   private static Image nextTurnArrow;
   /**
    * Drawn centered in placeholder tiles that have no map data.
    */
   public static final Image noMapDataImage;
   private static Image appBackground;
   /**
    * Forces checkPosition to recenter once even when the GPS has not moved; set by setFollowing
    * and setZoomLevel.
    */
   private boolean needsRedraw;

   static {
      // Both states start at 2, so the view is not zoomed before any instance adjusts the scale.
      currentState = stateNormal = 2;
      initialState = 0;
      appBackground = LogoCache.getInstance().loadImage("app/appBG.png");
      nextTurnArrow = LogoCache.getInstance().loadImage("onMap/nextTurnArrow.png");
      noMapDataImage = LogoCache.getInstance().loadImage("onMap/noMapData.png");
   }

   /**
    * Sets defaults, then builds the slot pool with a placeholder 100 by 100 area; setViewport
    * later replaces the sizes with the real screen.
    */
   public MapView2(MapController host) {
      this.useOffscreen = false;
      this.rotationEnabled = false;
      this.offscreenGraphics = null;
      this.pixelBuffer = null;
      this.rowBuffer = null;
      this.heading = 0.0D;
      this.frameTime = 0L;
      this.lastDrawDuration = 0L;
      this.selectedLayer = 0;
      this.primaryLayers = new Vector();
      this.overlayLayers = new Vector();
      this.lock = new Object();
      this.scrolling = false;
      this.panDx = 0;
      this.panDy = 0;
      this.moveDelay = 500;
      this.labels = new Vector();
      this.scale = -1;
      this.scaleType = -1;
      this.zoom = 0.0F;
      this.scaleValue = 100000;
      this.panRatio = 30;
      this.use3d = true;
      this.tiltAngle = 63.0D;
      this.viewDistance = DeviceVersion.getZoomIn3d();
      this.horizonPercent = 20;
      this.tiltScale = 0.48D;
      this.projected = new double[2];
      this.skyPercent = 20;
      this.routeLayer = new RouteLayer(1002);
      this.needsRedraw = false;
      currentState = 2;
      stateNormal = 2;
      initialState = 0;
      scaleLimitStatic = 1000000;
      this.host = host;
      this.routeEnabled = false;
      // Runs last because initView reads host, and updateView reads the scale, type and settings
      // fields set above.
      this.initView(100, 100);
   }

   /**
    * Fills every slot with an empty MapObject and starts at the host's home location, using the
    * scale saved in settings.lastError; zero or negative falls back to 100000.
    */
   private void initView(int width, int height) {
      this.entries = new MapObject[SLOT_COUNT];

      for(int index = 0; index < SLOT_COUNT; ++index) {
         this.entries[index] = new MapObject();
      }

      this.viewCenter = new UtmPosition(this.host.getHomeLocation());
      this.scrolling = false;
      this.scratchCenter = new UtmPosition();
      this.logicalWidth = width;
      this.logicalHeight = height;
      int savedScale;
      if ((savedScale = this.host.settings.lastError) <= 0) {
         savedScale = 100000;
      }

      this.scaleValue = savedScale;
      // Type 0 with scale still at -1, so applyViewState never skips this first call.
      this.updateView(savedScale, 0, 0.0D);
   }

   private boolean updateView(int newScale, int newType, double tileScale) {
      return this.applyViewState(newScale, newType, tileScale, false);
   }

   /**
    * Returns early when scale and type are unchanged, no tile scale is given and force is false;
    * otherwise drops all tiles, sends RQMA to the host and rebuilds the zoom and tile metrics,
    * converting the view center whenever the scale crosses scaleLimitStatic.
    */
   private boolean applyViewState(int newScale, int newType, double tileScale, boolean force) {
      synchronized(this.lock) {
         if (!force && this.scale == newScale && this.scaleType == newType && tileScale <= 0.0D) {
            return true;
         }

         // Tiles belong to one scale and type, so every slot is cleared before the metrics change.
         this.releaseEntries();
         this.host.sendText("RQMA");
         if (this.routeEnabled) {
            this.host.sendText("RQRO");
         }

         // Switching to type 0 restores the remembered scale; switching away from type 0 saves the
         // current one into scaleValue.
         if (newType == 0 && this.scaleType != 0) {
            newScale = this.scaleValue;
            if (newScale >= scaleLimitStatic) {
               // Setting scale here makes the threshold check below see no crossing, so the center
               // is converted once, not twice.
               this.scale = newScale;
               currentState = stateZoomed;
               GeoConverter.toGeographic(this.viewCenter);
            }
         } else if (this.scaleType == 0 && newType != 0) {
            this.scaleValue = this.scale;
            if (currentState == stateZoomed) {
               // As above, updating scale keeps the threshold check below from converting the
               // center again.
               this.scale = newScale;
               currentState = stateNormal;
               GeoConverter.toUtm(this.viewCenter);
            }
         }

         // Example with the limit at 1000000: going from 500000 to 2000000 turns the center into
         // geographic units and sets stateZoomed; going back down converts it to UTM again.
         if (newScale >= scaleLimitStatic && this.scale < scaleLimitStatic) {
            currentState = stateZoomed;
            GeoConverter.toGeographic(this.viewCenter);
         } else if (newScale < scaleLimitStatic && this.scale >= scaleLimitStatic) {
            currentState = stateNormal;
            GeoConverter.toUtm(this.viewCenter);
         }

         this.scale = newScale;
         this.scaleType = newType;
         if (newType == 0) {
            this.scaleValue = newScale;
         }
         // computeScale sets zoom, and computeTileMetrics reads it, so this order matters.
         this.computeScale(tileScale);
         this.computeTileMetrics();
         return true;
      }
   }

   /**
    * Tiles are 21 percent of the logical size. Example: width 240 and zoom 1.69 give tileW 50,
    * stepX (int)84.5 = 84 (already even), tileW rounded back as 84 / 1.69 = 49.7 -> 50, extentX
    * 240 * 1.69 / 2 = 202.8 -> 203 and tileSpanX 405.6 -> 406.
    */
   private void computeTileMetrics() {
      this.tileW = 21 * this.logicalWidth / 100;
      this.tileH = 21 * this.logicalHeight / 100;
      this.stepX = (int)((float)this.tileW * this.zoom);
      // Halving and doubling forces an even step, so stepX / 2 in assignEntry loses nothing.
      this.stepX /= 2;
      this.stepX *= 2;
      this.tileW = (int)((double)((float)this.stepX / this.zoom) + 0.5D);
      this.stepY = (int)((float)this.tileH * this.zoom);
      this.stepY /= 2;
      this.stepY *= 2;
      this.tileH = (int)((double)((float)this.stepY / this.zoom) + 0.5D);
      this.extentX = (int)((double)((float)this.logicalWidth * this.zoom / 2.0F) + 0.5D);
      this.extentY = (int)((double)((float)this.logicalHeight * this.zoom / 2.0F) + 0.5D);
      this.tileSpanX = (long)((double)((float)this.logicalWidth * this.zoom) + 0.5D);
      this.tileSpanY = (long)((double)((float)this.logicalHeight * this.zoom) + 0.5D);
   }

   /**
    * Picks the scale factor for the current type: types 2 and 3 use the tile scale times 10000
    * when one is given, otherwise a stored setting with a fallback; type 1 uses its stored setting
    * or a fixed table; other types derive it from scale. Example for type 0: scale 100000 gives
    * factor 169491.4 and zoom 16.949.
    */
   private void computeScale(double tileScale) {
      double factor;
      if (this.scaleType == 2) {
         if (tileScale == 0.0D) {
            // A stored value of zero or less falls back to 30000.
            if ((factor = this.host.settings.minLatitude) <= 0.0D) {
               factor = 30000.0D;
            }
         } else {
            factor = tileScale * 10000.0D;
         }
      } else if (this.scaleType == 3) {
         if (tileScale != 0.0D) {
            factor = tileScale * 10000.0D;
         } else if ((factor = this.host.settings.latitudeOffset) == -1.0D) {
            factor = (double)this.scale * 1.694914D;
         }
      } else if (this.scaleType == 1) {
         factor = this.host.settings.maxLatitude;
         this.scale = 50000;
         // -1 means no stored factor; the table then maps known scales to fixed factors, with
         // 160130 for any other.
         if (factor == -1.0D) {
            switch(this.scale) {
            case 50000:
               factor = 80060.0D;
               break;
            case 100000:
               factor = 160130.0D;
               break;
            case 250000:
               factor = 633640.0D;
               break;
            case 400000:
               factor = 679690.0D;
               break;
            default:
               factor = 160130.0D;
            }
         }
      } else if (this.scale >= scaleLimitStatic) {
         factor = (double)this.scale * 1.694914D * 8.982708287D;
      } else {
         factor = (double)this.scale * 1.694914D;
      }

      this.setScaleFactor(factor);
   }

   /**
    * Example: factor 169491.4 gives halfStep (int)(169492.4 / 2) = 84746, divided by 10000 = 8,
    * and zoom 16.94914.
    */
   private void setScaleFactor(double factor) {
      this.halfStep = (int)((factor + 1.0D) / 2.0D);
      this.halfStep /= 10000;
      this.zoom = (float)(factor / 10000.0D);
   }

   /**
    * Resets every slot that holds a tile and clears the bounds, so the next loadVisibleTiles
    * rebuilds the whole grid; then asks the screen manager for a garbage collection.
    */
   private void releaseEntries() {
      for(int index = 0; index < SLOT_COUNT; ++index) {
         if (this.entries[index].flagged) {
            this.entries[index].reset();
         }
      }

      this.resetBounds();
      MainScreenManager.getInstance().requestGc();
   }

   private void resetBounds() {
      this.boundsMinX = 0;
      this.boundsMaxX = 0;
      this.boundsMaxY = 0;
      this.boundsMinY = 0;
   }

   /**
    * Layers in both lists are also cast to MenuItem in drawLayers to read their id, so anything
    * added here must be both types.
    */
   public final void addPrimaryLayer(Renderable layer) {
      this.primaryLayers.addElement(layer);
   }

   public final void clearPrimaryLayers() {
      this.primaryLayers.removeAllElements();
   }

   public final void addOverlayLayer(Renderable layer) {
      this.overlayLayers.addElement(layer);
   }

   public final void clearOverlayLayers() {
      this.overlayLayers.removeAllElements();
   }

   /**
    * Paints one frame: tiles and route go to mapImage when offscreen mode is on, otherwise
    * straight to graphics; the buffer is then copied or rotated onto the screen, followed by the
    * decorations and layers.
    */
   public final void paint(Graphics graphics, int x, int y) {
      long startTime = System.currentTimeMillis();
      Graphics target = graphics;
      if (this.useOffscreen) {
         target = this.offscreenGraphics;
      }

      // skip this frame while the previous draw is still considered recent
      if ((double)(startTime - this.lastDrawTime) < 1.5D * (double)this.lastDrawDuration) {
         // The menu is unlocked for skipped frames and locked while a frame is drawn.
         MainScreenManager.getInstance().setMenuLocked(false);
      } else {
         MainScreenManager.getInstance().setMenuLocked(true);
         if (this.mode != 1) {
            graphics.drawImage(appBackground, 0, 0, 0);
         }

         synchronized(this.lock) {
            // Only slots that hold a tile and belong to the current grid are drawn; ascending
            // order makes slot 0 first, so drawEntry can record it as the snapping base.
            for(int slot = 0; slot < SLOT_COUNT; ++slot) {
               if (this.entries[slot].flagged && this.entries[slot].locked) {
                  this.drawEntry(target, x, y, this.entries[slot], slot);
               }
            }

            // In the zoomed state every 25th route point is converted through toLocalPoint;
            // otherwise points in the view's UTM zone are mapped directly.
            if (isZoomed()) {
               this.drawRoutePolyline(target, 5);
            } else {
               this.drawRouteSegments(target, x, y, 5);
            }

            if (this.useOffscreen) {
               // Compass arrows go into the buffer before rotation so that they turn with the map;
               // the 3D view draws its own heading arrow afterwards instead.
               if (this.isRotated() && !this.isTilted3d()) {
                  this.drawDirectionArrows(target);
               }

               this.drawMapImage(graphics, x, y);
               if (this.isRotated()) {
                  if (this.isTilted3d()) {
                     // The sky image belongs to the 3D image set, which is loaded on demand if it
                     // is missing.
                     if (skyImage == null) {
                        loadArrowImages(true);
                     }

                     graphics.drawImage(skyImage, 0, this.skyHeight, 36);
                     this.drawHeadingArrow(graphics);
                  } else {
                     this.drawRingFrame(graphics);
                  }
               }
            }

            // Drawn straight onto the screen graphics, so these appear above the copied or rotated
            // map.
            this.drawPrimaryLayers(graphics);
            this.drawOverlays(graphics);
            this.drawTarget(graphics);
            this.routeLayer.draw(graphics);
            // Covers the whole drawn frame and feeds the skip test at the top of the next call.
            this.lastDrawDuration = System.currentTimeMillis() - startTime;
         }
      }
   }

   private void drawOverlays(Graphics graphics) {
      this.drawLayers(this.overlayLayers, -1, graphics);
   }

   private void drawPrimaryLayers(Graphics graphics) {
      this.drawLayers(this.primaryLayers, this.selectedLayer, graphics);
   }

   /**
    * Passes a scale hint to each layer (-1 below scale 50000, else 50000 / scale * 60, e.g. 30 at
    * 100000), draws every overlay, then draws the selected layer, the other layers, and the
    * selected layer again so that it ends on top.
    */
   private void drawLayers(Vector layers, int selectedId, Graphics graphics) {
      int count = layers.size();
      Renderable selected = null;
      int scaleHint = -1;
      if ((double)this.scale >= 50000.0D) {
         scaleHint = (int)((float)(50000.0D / (double)this.scale * 60.0D));
      }

      for(int index = 0; index < count; ++index) {
         Renderable layer;
         (layer = (Renderable)layers.elementAt(index)).setPosition(scaleHint);
         if (layer != null) {
            layer.drawOverlay(graphics);
            if (((MenuItem)layer).id == selectedId) {
               selected = layer;
            }
         }
      }

      if (selected != null) {
         selected.draw(graphics);
      }

      for(int index = 0; index < count; ++index) {
         Renderable layer;
         if ((layer = (Renderable)layers.elementAt(index)) != null && ((MenuItem)layer).id != selectedId) {
            layer.draw(graphics);
         }
      }

      if (selected != null) {
         selected.draw(graphics);
      }

   }

   /**
    * True while the static state is stateZoomed, set by applyViewState when the scale reaches
    * scaleLimitStatic.
    */
   public static boolean isZoomed() {
      return currentState == stateZoomed;
   }

   /**
    * Finds the tile's pixel position: the logical area's top-left corner in map units (center
    * minus half the span east, plus half the span north) is subtracted from the tile origin, then
    * rounded away from zero by halfStep and divided by zoom; north is flipped so that y grows
    * downward.
    */
   private void drawEntry(Graphics graphics, int x, int y, MapObject tile, int slot) {
      Image image = null;
      this.scratchCenter.assign(this.viewCenter);
      this.scratchCenter.easting = (int)((long)this.scratchCenter.easting - this.tileSpanX / 2L);
      this.scratchCenter.northing = (int)((long)this.scratchCenter.northing + this.tileSpanY / 2L);
      long offsetX;
      int roundX;
      if ((offsetX = (long)(tile.secondary.easting - this.scratchCenter.easting)) < 0L) {
         roundX = -this.halfStep;
      } else {
         roundX = this.halfStep;
      }

      long left = (long)((float)(offsetX + (long)roundX) / this.zoom);
      long offsetY;
      int roundY;
      if ((offsetY = (long)(tile.secondary.northing - this.scratchCenter.northing)) < 0L) {
         roundY = -this.halfStep;
      } else {
         roundY = this.halfStep;
      }

      long top = -((long)((float)(offsetY + (long)roundY) / this.zoom));
      // Slot 0 sets the grid base; other tiles land on whole tile sizes from it, with a tolerance
      // of 5 pixels. Example: base 10, computed left 59, tile width 50 gives 10 + (49 + 5) / 50 *
      // 50 = 60.
      if (slot == 0) {
         this.baseTileX = left;
         this.baseTileY = top;
      } else {
         // snap the other tiles to the grid of the first one
         left = this.baseTileX + (left - this.baseTileX + 5L) / (long)tile.boundLeft * (long)tile.boundLeft;
         top = this.baseTileY + (top - this.baseTileY + 5L) / (long)tile.boundTop * (long)tile.boundTop;
      }

      // A slot with neither bytes nor image is still waiting for data; it shows a placeholder,
      // plus the no-data image if it is collapsed.
      if (tile.data == null && tile.icon == null) {
         this.drawPlaceholderTile(graphics, (int)left + x, (int)top + y, tile.boundLeft, tile.boundTop, tile.collapsed);
      } else {
         // Bytes are decoded once; the image is kept and the bytes dropped, so later paints reuse
         // the decoded image.
         if (tile.icon == null) {
            try {
               image = Image.createImage(tile.data, 0, tile.data.length);
            } catch (Exception exception) {
               exception.printStackTrace();
            }
         }

         if (image != null) {
            tile.icon = image;
            tile.data = null;
         }

         if (tile.icon != null) {
            // Kind 0 marks a tile without usable data, which is drawn as a placeholder with the
            // no-data image even when an image exists.
            if (tile.kind == 0) {
               this.drawPlaceholderTile(graphics, (int)left + x, (int)top + y, tile.boundLeft, tile.boundTop, true);
            } else {
               graphics.drawImage(tile.icon, (int)left + x, (int)top + y, 20);
            }
         }
      }

      // findFreeEntry evicts the unused slot with the oldest timestamp, so drawing refreshes it.
      tile.timestamp = System.currentTimeMillis();
   }

   /**
    * The outline is drawn over the fill; the no-data image is centered on the tile with anchor 3
    * (horizontal and vertical center), using tileW and tileH rather than the given size.
    */
   private void drawPlaceholderTile(Graphics graphics, int x, int y, int width, int height, boolean showNoData) {
      graphics.setColor(Platform.fallbackColor);
      graphics.fillRect(x, y, width, height);
      graphics.setColor(29116);
      graphics.drawRect(x, y, width, height);
      if (showNoData) {
         graphics.drawImage(noMapDataImage, x + this.tileW / 2, y + this.tileH / 2, 3);
      }

   }

   /**
    * Draws the host's last route result as squares of the given size, joining every 25th point.
    * Each sample is converted to buffer coordinates; the first one only sets the start, and each
    * later one draws from the previous sample when the segment is not wholly outside.
    */
   private void drawRoutePolyline(Graphics graphics, int size) {
      int lastX = 0;
      int lastY = 0;
      if (this.host.lastResult != null && this.host.lastResult.sections != null) {
         UtmPosition[] points = this.host.lastResult.sections;
         int count = points.length;
         if (count >= 2 && points != null) {
            graphics.setColor(65535);

            for(int index = 0; index < count; index += 25) {
               if (index >= count) {
                  index = count - 1;
               }

               int[] local;
               if ((local = this.toLocalPoint(points[index])) != null) {
                  if (index == 0) {
                     lastX = local[0];
                     lastY = local[1];
                  } else {
                     int nextX = local[0];
                     int nextY = local[1];
                     if (this.isSegmentVisible(lastX, lastY, nextX, nextY)) {
                        this.drawLine(graphics, lastX, lastY, nextX, nextY, size);
                     }

                     lastX = nextX;
                     lastY = nextY;
                  }
               }
            }

         }
      }
   }

   // outcode test against a frame three buffers wide and high
   private boolean isSegmentVisible(int x1, int y1, int x2, int y2) {
      int top = -this.bufferHeight;
      int left = -this.bufferWidth;
      int bottom = 2 * this.bufferHeight;
      int right = 2 * this.bufferWidth;
      int startCode = 0;
      int endCode = 0;
      if (x1 < left) {
         startCode = 1;
      } else if (x1 > right) {
         startCode = 2;
      }

      if (y1 > bottom) {
         startCode |= 4;
      } else if (y1 < top) {
         startCode |= 8;
      }

      if (x2 < left) {
         endCode = 1;
      } else if (x2 > right) {
         endCode = 2;
      }

      if (y2 > bottom) {
         endCode |= 4;
      } else if (y2 < top) {
         endCode |= 8;
      }

      return (startCode & endCode) == 0;
   }

   /**
    * Maps route points directly in UTM around centerX and centerY, using only points in the view
    * center's zone and hemisphere. Leading points in other zones are skipped, drawing stops at the
    * first later point outside the zone, and zero-length steps are not drawn.
    */
   private void drawRouteSegments(Graphics graphics, int x, int y, int size) {
      int lastX = 0;
      int lastY = 0;
      if (this.host.lastResult != null && this.host.lastResult.sections != null) {
         UtmPosition[] points = this.host.lastResult.sections;
         int count = points.length;
         if (count >= 2 && points != null) {
            int centerEasting = this.viewCenter.easting;
            int centerNorthing = this.viewCenter.northing;
            boolean southern = this.viewCenter.isSouthern();
            byte zone = this.viewCenter.getZone();
            graphics.setColor(65535);
            int index = 0;

            // find the first point in the zone of the view
            while(index < count) {
               if (southern != points[index].isSouthern() || zone != points[index].getZone()) {
                  ++index;
                  continue;
               }

               // East adds to x and north subtracts from y, because screen y grows downward.
               lastX = x + this.centerX + (int)((float)(points[index].easting - centerEasting) / this.zoom);
               lastY = y + this.centerY - (int)((float)(points[index].northing - centerNorthing) / this.zoom);
               break;
            }

            boolean zoneChanged = false;
            ++index;

            for(; index < count && !zoneChanged; ++index) {
               if (southern == points[index].isSouthern() && zone == points[index].getZone()) {
                  int nextX = x + this.centerX + (int)((float)(points[index].easting - centerEasting) / this.zoom);
                  int nextY = y + this.centerY - (int)((float)(points[index].northing - centerNorthing) / this.zoom);
                  if ((lastX != nextX || lastY != nextY) && this.isSegmentVisible(lastX, lastY, nextX, nextY)) {
                     this.drawLine(graphics, lastX, lastY, nextX, nextY, size);
                  }

                  lastX = nextX;
                  lastY = nextY;
               } else {
                  zoneChanged = true;
               }
            }

         }
      }
   }

   /**
    * Copies the map to the screen. When rotated, modes 1 to 4 render rotatedImage (the flat view
    * with the heading, the 3D view with its negation) and time the step; otherwise the rotation
    * buffers are freed and mapImage is centered on the screen.
    */
   private void drawMapImage(Graphics graphics, int x, int y) {
      long startTime = System.currentTimeMillis();
      if (this.isRotated()) {
         switch(this.mode) {
         case 1:
         case 2:
         case 3:
         case 4:
            if (!this.isTilted3d()) {
               this.renderRotatedMap(this.heading);
            } else {
               this.renderRotated(-this.heading);
            }
            break;
         default:
            break;
         }

         this.lastDrawTime = System.currentTimeMillis();
         this.frameTime = this.lastDrawTime - startTime;
         if (this.rotatedImage != null) {
            graphics.drawImage(this.rotatedImage, x + this.rotatedOffsetX, y + this.rotatedOffsetY, 20);
         }
      } else {
         this.clearRotatedCache();
         // Example: a 300 pixel wide image on a 240 pixel screen is drawn 30 pixels left of x, so
         // both sides overhang equally.
         graphics.drawImage(this.mapImage, x + -(this.mapImage.getWidth() - this.screenWidth) / 2, y + -(this.mapImage.getHeight() - this.screenHeight) / 2, 20);
      }

   }

   /**
    * Frees the rotation buffers only when they exist; resetting lastDrawDuration keeps the next
    * paint from being skipped.
    */
   private void clearRotatedCache() {
      this.frameTime = 0L;
      if (this.pixelBuffer != null) {
         this.pixelBuffer = null;
         this.rowBuffer = null;
         this.rotatedImage = null;
         this.lastDrawDuration = 0L;
         MainScreenManager.getInstance().requestGc();
      }

   }

   /**
    * Drops cached rotation buffers and reloads the arrow set that matches the current 3D state.
    */
   public final void refresh() {
      this.clearRotatedCache();
      loadArrowImages(this.isTilted3d());
   }

   /**
    * Moves the view for one update and reports whether it moved or the GPS position lies inside
    * the visible rectangle. A pan in progress advances one step; when following, the view
    * recenters on a GPS change or a pending redraw, placed ahead along the course in rotated
    * views; tiles are requested only after a move.
    */
   public final boolean checkPosition() {
      boolean moved = false;
      boolean inView = false;
      UtmPosition position = this.host.buildLocation();
      if (this.scrolling) {
         moved = this.stepPan();
         this.routeLayer.currentPosition = position;
      } else {
         this.moveDelay = 500;
         if (this.following) {
            if (this.host.hasGpsMoved() || this.needsRedraw) {
               this.needsRedraw = false;
               if (this.isRotated()) {
                  synchronized(this.lock) {
                     // The heading is written under the lock because paint reads it while
                     // rendering.
                     this.heading = -this.host.getCourse();
                  }

                  this.offsetByHeading(position);
               } else {
                  this.setCenter(position);
               }

               this.routeLayer.currentPosition = position;
               moved = true;
               this.scrolling = false;
            }
         } else if ((long)position.easting > this.minX && (long)position.easting < this.maxX && (long)position.northing > this.minY && (long)position.northing < this.maxY && this.host.hasGpsMoved()) {
            inView = true;
            this.routeLayer.currentPosition = position;
         }
      }

      if (moved) {
         this.requestEntries();
      }

      return moved || inView;
   }

   /**
    * Moves the center by the remaining distance minus one step and leaves that step for the next
    * call. Example with panDx 1000, zoom 16.9 (minStep 17), panRatio 30: it moves 700 and keeps
    * 300, then moves 210 and keeps 90, moves 63 and keeps 27, moves 10 and keeps 17, and finally
    * ends the pan, dropping the last 17.
    */
   private boolean stepPan() {
      boolean moved = false;
      int dx = this.panDx;
      int dy = this.panDy;
      // Minimum step of about one pixel in map units, so a pan always finishes.
      int minStep = (int)((double)this.zoom + 0.5D);
      if (dy != 0) {
         int step;
         if (dy > 0) {
            step = Math.max(minStep, this.panRatio * dy / 100);
         } else {
            step = Math.min(-minStep, this.panRatio * dy / 100);
         }

         if (Math.abs(dy) <= minStep) {
            dy = 0;
         } else {
            dy -= step;
         }

         moved = true;
      }

      if (dx != 0) {
         int step;
         if (dx > 0) {
            step = Math.max(minStep, this.panRatio * dx / 100);
         } else {
            step = Math.min(-minStep, this.panRatio * dx / 100);
         }

         if (Math.abs(dx) <= minStep) {
            dx = 0;
         } else {
            dx -= step;
         }

         moved = true;
      }

      if (moved && (dx != 0 || dy != 0)) {
         UtmPosition center = this.copyCenter();
         this.offsetPoint(center, dx, dy, isZoomed());
         this.panDx -= dx;
         this.panDy -= dy;
         this.setCenterLocked(center);
      } else {
         this.resetPan();
         moved = true;
      }

      return moved;
   }

   private void offsetPoint(UtmPosition point, int dx, int dy, boolean geographic) {
      point.easting += dx;
      point.northing += dy;
      wrapNorthing(point, geographic);
   }

   // keeps the northing in range and updates the hemisphere flag
   private static void wrapNorthing(UtmPosition point, boolean geographic) {
      if (!geographic) {
         if (point.northing < 0) {
            if (point.isSouthern()) {
               point.northing += 10000000;
               point.setSouthern(false);
               return;
            }

            point.northing = 0;
            return;
         }

         // An in-range northing returns here, so its flag is left unchanged.
         if (point.northing <= 10000000) {
            return;
         }

         if (point.isSouthern()) {
            point.northing = 10000000;
            return;
         }

         point.northing -= 10000000;
      } else {
         if (point.northing > 90000000) {
            point.northing = 90000000;
         } else if (point.northing < -90000000) {
            point.northing = -90000000;
         }

         if (point.northing < 0) {
            point.setSouthern(false);
            return;
         }
      }

      point.setSouthern(true);
   }

   /**
    * Puts the view center ahead of the position along the heading, so the position sits below the
    * middle of the screen. Example: screen height 320 in the flat view gives 53 pixels; at zoom 2
    * and heading 90 the center's easting moves by 106 units.
    */
   private void offsetByHeading(UtmPosition position) {
      UtmPosition shifted = new UtmPosition(position);
      double radians;
      double sin = Math.sin(radians = Math.toRadians(this.heading));
      double cos = Math.cos(radians);
      double distance;
      if (!this.isTilted3d()) {
         distance = (double)(this.screenHeight / 6);
      } else {
         distance = (double)this.screenHeight * this.tiltScale;
      }

      int shiftX = (int)(distance * (double)this.zoom * sin);
      int shiftY = (int)(distance * (double)this.zoom * cos);
      // In the zoomed state the shift is applied in geographic units and converted back, because
      // setCenter expects UTM and converts it again.
      if (isZoomed()) {
         UtmPosition geographic;
         GeoConverter.toGeographic(geographic = new UtmPosition(shifted));
         geographic.easting -= shiftX;
         geographic.northing += shiftY;
         GeoConverter.toUtm(geographic);
         shifted.assign(geographic);
      } else {
         shifted.easting -= shiftX;
         shifted.northing += shiftY;
      }

      this.setCenter(shifted);
   }

   /**
    * Under the lock, lays out the visible grid, then sends the slots to the host with RQMA and
    * asks for the route lookup.
    */
   public final void requestEntries() {
      synchronized(this.lock) {
         if (this.loadVisibleTiles()) {
            this.host.sendTextWithParams("RQMA", this.entries);
            this.sendEntryRequest();
         }

      }
   }

   /**
    * The lookup key depends on whether the view is in mode 0; when the lookup returns entries the
    * labels are cleared so that replies can rebuild them.
    */
   private boolean sendEntryRequest() {
      short key;
      if (this.mode != 0) {
         key = zoomKey;
      } else {
         key = normalKey;
      }

      if (this.host.lookupRoute(this.entries, key) > 0) {
         this.labels.removeAllElements();
      }

      return true;
   }

   /**
    * Computes the visible rectangle and, unless it still fits inside the current bounds in the
    * normal state, unlocks every slot and walks the grid column by column from minX and row by row
    * down from maxY, binding each aligned tile origin to a slot.
    */
   private boolean loadVisibleTiles() {
      int row = 1;
      int column = 1;
      this.minX = (long)(this.viewCenter.easting - this.extentX);
      this.maxX = (long)(this.viewCenter.easting + this.extentX);
      this.minY = (long)(this.viewCenter.northing - this.extentY);
      this.maxY = (long)(this.viewCenter.northing + this.extentY);
      // In the zoomed state a range lying wholly past plus or minus 180000000 is shifted by
      // 360000000, together with the center.
      if (isZoomed()) {
         if (this.minX < -180000000L && this.maxX < -180000000L) {
            this.viewCenter.easting += 360000000;
            this.minX += 360000000L;
            this.maxX += 360000000L;
         } else if (this.minX > 180000000L && this.maxX > 180000000L) {
            this.viewCenter.easting -= 360000000;
            this.minX -= 360000000L;
            this.maxX -= 360000000L;
         }
      }

      if (!isZoomed()) {
         // Normal state: when the visible rectangle still fits inside the tiles already assigned,
         // the slots are left as they are.
         if (this.isInBounds()) {
            return true;
         }

         this.resetBounds();
      }

      // Unlocking first means only tiles assigned in this pass are locked, and therefore drawn and
      // kept from eviction.
      for(int index = 0; index < this.entries.length; ++index) {
         this.entries[index].locked = false;
      }

      UtmPosition tileOrigin = new UtmPosition();
      this.scratchCenter.assign(this.viewCenter);
      tileOrigin.assign(this.viewCenter);
      this.scratchCenter.easting = (int)this.minX;
      int slot = 0;
      // Grid middle for the priority formula: column 1 row 1 gets (6.25 + 6.25) * 2 = 25, and
      // column 3 row 4 gets (0.25 + 0.25) * 2 = 1.
      double middle = 3.5D;

      while((long)this.scratchCenter.easting <= this.maxX) {
         this.scratchCenter.northing = (int)this.maxY;

         while((long)this.scratchCenter.northing >= this.minY) {
            this.alignTile(this.scratchCenter, tileOrigin);
            this.normalizeHemisphere(tileOrigin);
            // the priority value grows with the distance from the middle of the grid
            this.assignEntry(tileOrigin, slot, (int)((((double)column - middle) * ((double)column - middle) + ((double)row - middle) * ((double)row - middle)) * 2.0D));
            ++slot;
            // The last row is clamped to minY, and reaching it exactly ends the column. Example:
            // maxY 1500, minY 1000, stepY 200 give rows at 1500, 1300, 1100 and 1000.
            if ((long)this.scratchCenter.northing == this.minY) {
               break;
            }

            this.scratchCenter.northing -= this.stepY;
            if ((long)this.scratchCenter.northing < this.minY) {
               this.scratchCenter.northing = (int)this.minY;
            }

            ++row;
         }

         // Columns use the same clamp on maxX, so the last column lies on the right edge.
         if ((long)this.scratchCenter.easting == this.maxX) {
            return true;
         }

         this.scratchCenter.easting += this.stepX;
         if ((long)this.scratchCenter.easting > this.maxX) {
            this.scratchCenter.easting = (int)this.maxX;
         }

         ++column;
         row = 1;
      }

      return true;
   }

   /**
    * Reuses the slot already holding this origin, or else a free or evicted one. A new slot gets
    * the origin as its top-left corner, the tile center half a step east and south of it, and the
    * current scale, type, zoom and sizes; every assigned slot is locked, given its priority and
    * added to the bounds.
    */
   private void assignEntry(UtmPosition origin, int slot, int priority) {
      int found = -1;
      boolean isNew = false;

      for(int index = 0; index < SLOT_COUNT; ++index) {
         if (this.entries[index].flagged && this.entries[index].secondary.equals(origin)) {
            found = index;
            break;
         }
      }

      if (found == -1) {
         found = this.findFreeEntry();
         isNew = true;
      }

      // the first tile of the grid always lives in slot 0
      if (slot == 0 && slot != found) {
         MapObject swap;
         (swap = new MapObject()).copyFrom(this.entries[0]);
         this.entries[0].copyFrom(this.entries[found]);
         this.entries[found].copyFrom(swap);
         found = 0;
      }

      if (isNew) {
         MapObject tile = this.entries[found];
         tile.secondary.assign(origin);
         tile.primary.assign(origin);
         tile.primary.easting += this.stepX / 2;
         tile.primary.northing -= this.stepY / 2;
         tile.startRow = this.scale;
         tile.startCol = this.scaleType;
         tile.scale = this.zoom;
         tile.boundLeft = this.tileW;
         tile.boundTop = this.tileH;
         tile.boundRight = this.stepX;
         tile.boundBottom = this.stepY;
         tile.flagged = true;
         tile.extra = 0;
         tile.timestamp = 0L;
      }

      this.entries[found].locked = true;
      this.entries[found].priority = priority;
      this.updateBoundsFor(found);
   }

   /**
    * Extends the bounds by this tile, which spans its width east and its height south of the
    * origin; a minimum of 0 counts as unset and is replaced.
    */
   private void updateBoundsFor(int slot) {
      int easting = this.entries[slot].secondary.easting;
      int northing = this.entries[slot].secondary.northing;
      int width = this.entries[slot].boundRight;
      int height = this.entries[slot].boundBottom;
      if (this.boundsMinX == 0 || easting < this.boundsMinX) {
         this.boundsMinX = easting;
      }

      if (easting + width > this.boundsMaxX) {
         this.boundsMaxX = easting + width;
      }

      if (northing > this.boundsMaxY) {
         this.boundsMaxY = northing;
      }

      if (this.boundsMinY == 0 || northing - height < this.boundsMinY) {
         this.boundsMinY = northing - height;
      }

   }

   // returns a free slot, or else frees the oldest unused slot outside the view
   private int findFreeEntry() {
      int free = -1;

      for(int index = 0; index < SLOT_COUNT; ++index) {
         if (!this.entries[index].flagged) {
            free = index;
            break;
         }
      }

      if (free == -1) {
         free = 0;
         long oldest = System.currentTimeMillis() + 10L;

         for(int index = 0; index < SLOT_COUNT; ++index) {
            if (!this.entries[index].locked && (this.entries[index].secondary.easting + this.entries[index].boundRight < this.minX || this.entries[index].secondary.easting > this.maxX || this.entries[index].secondary.northing - this.entries[index].boundBottom > this.maxY || this.entries[index].secondary.northing < this.minY) && this.entries[index].timestamp < oldest) {
               oldest = this.entries[index].timestamp;
               free = index;
            }
         }

         this.entries[free].reset();
      }

      return free;
   }

   /**
    * True only when both minimum bounds are set and the visible rectangle lies wholly inside the
    * bounds.
    */
   private boolean isInBounds() {
      if (this.minX >= (long)this.boundsMinX && this.boundsMinX != 0) {
         if (this.maxX > (long)this.boundsMaxX) {
            return false;
         } else if (this.maxY > (long)this.boundsMaxY) {
            return false;
         } else if (this.minY >= (long)this.boundsMinY && this.boundsMinY != 0) {
            return true;
         } else {
            return false;
         }
      } else {
         return false;
      }
   }

   /**
    * Snaps a point to the top-left corner of the tile that contains it. Java division truncates
    * toward zero, so negative eastings step one tile further west. Example: stepY 200 and northing
    * 1050 give 1000 + 200 = 1200; stepX 100 and easting -50 give -100.
    */
   private void alignTile(UtmPosition point, UtmPosition aligned) {
      aligned.easting = (int)((long)point.easting / (long)this.stepX * (long)this.stepX);
      if (point.easting < 0) {
         aligned.easting -= this.stepX;
      }

      aligned.northing = (int)((long)point.northing / (long)this.stepY * (long)this.stepY + (long)this.stepY);
      if (point.northing < 0) {
         aligned.northing -= this.stepY;
      }

      aligned.setSouthern(point.isSouthern());
   }

   /**
    * Only in the zoomed state: the flag is set for a non-negative northing and cleared for a
    * negative one.
    */
   private void normalizeHemisphere(UtmPosition point) {
      if (isZoomed()) {
         if (point.northing >= 0) {
            point.setSouthern(true);
         } else {
            point.setSouthern(false);
         }

      }
   }

   /**
    * Returns a UTM copy of the center whatever the state.
    */
   public final UtmPosition getCenter() {
      UtmPosition center = new UtmPosition(this.viewCenter);
      if (isZoomed()) {
         GeoConverter.toUtm(center);
      }

      return center;
   }

   /**
    * Turns a screen point into a map point relative to the screen center and pans there. Example:
    * screen 240 by 320, tap at (200, 100), zoom 2 gives dx (200 - 120) * 2 = 160 and dy (160 -
    * 100) * 2 = 120.
    */
   public final void centerOnScreenPoint(int x, int y) {
      UtmPosition point = new UtmPosition(this.viewCenter);
      this.offsetPoint(point, (int)(((float)x - (float)this.screenWidth / 2.0F) * this.zoom), (int)(((float)this.screenHeight / 2.0F - (float)y) * this.zoom), isZoomed());
      // Converted back to UTM because animateTo expects UTM input.
      if (isZoomed()) {
         GeoConverter.toUtm(point);
      }

      this.animateTo(point);
   }

   /**
    * Takes a UTM position and stores it in the current view units under the lock.
    */
   public final void setCenter(UtmPosition point) {
      UtmPosition center = new UtmPosition(point);
      if (isZoomed()) {
         GeoConverter.toGeographic(center);
      }

      synchronized(this.lock) {
         this.viewCenter.assign(center);
      }
   }

   /**
    * Stores the point unchanged; stepPan uses it because its point already comes from the center
    * in view units.
    */
   private void setCenterLocked(UtmPosition point) {
      synchronized(this.lock) {
         this.viewCenter.assign(point);
      }
   }

   private UtmPosition copyCenter() {
      return new UtmPosition(this.viewCenter);
   }

   private void resetPan() {
      this.scrolling = false;
      this.panDy = 0;
      this.panDx = 0;
   }

   /**
    * Jumps without animation, requesting tiles only when the center actually changes.
    */
   public final void panTo(UtmPosition point) {
      if (!point.equals(this.viewCenter)) {
         this.setCenter(point);
         this.requestEntries();
      }

   }

   /**
    * Within the same zone and hemisphere it starts an animated pan, with distances in view units
    * (geographic when zoomed); otherwise it jumps, since offsets across zones are not comparable.
    */
   public final void animateTo(UtmPosition point) {
      UtmPosition center;
      if ((center = this.getCenter()).isSouthern() == point.isSouthern() && center.getZone() == point.getZone()) {
         if (isZoomed()) {
            UtmPosition current = this.copyCenter();
            UtmPosition geographic;
            GeoConverter.toGeographic(geographic = new UtmPosition(point));
            this.panDx = geographic.easting - current.easting;
            this.panDy = geographic.northing - current.northing;
         } else {
            this.panDx = point.easting - center.easting;
            this.panDy = point.northing - center.northing;
         }

         this.moveDelay = 100;
         this.scrolling = true;
      } else {
         this.panTo(point);
      }
   }

   /**
    * A change in size or mode forces the view state to be rebuilt even when scale and type are
    * unchanged; tiles are requested after the lock is released.
    */
   public final void setViewport(int width, int height, int newMode, boolean force) {
      synchronized(this.lock) {
         if (this.screenWidth != width || this.screenHeight != height || newMode != this.mode) {
            force = true;
         }

         this.configureViewport(width, height, newMode);
         this.applyViewState(this.scale, this.scaleType, 0.0D, force);
      }

      this.requestEntries();
   }

   /**
    * Sets the buffer and view sizes for the mode, recreates mapImage for offscreen modes, and
    * recomputes the derived center, margin, sky and projection values and the tile metrics. A mode
    * change first drops every tile.
    */
   private void configureViewport(int width, int height, int newMode) {
      this.screenWidth = width;
      this.screenHeight = height;
      int min = Math.min(width, height);
      if (this.mode != newMode) {
         this.releaseEntries();
         this.mode = newMode;
      }

      this.useOffscreen = this.mode != 0;
      switch(this.mode) {
      case 0:
         this.bufferWidth = width;
         this.viewWidth = width;
         this.bufferHeight = height;
         this.viewHeight = height;
         break;
      case 1:
         // square buffer large enough to hold the screen at any rotation
         this.bufferWidth = this.bufferHeight = 4 + 2 * (int)Math.sqrt((double)(width * width / 4 + height * height / 4));
         this.viewWidth = width;
         this.viewHeight = height;
         this.rotatedOffsetX = 0;
         this.rotatedOffsetY = 0;
         break;
      case 2:
         // A square view of side min needs a buffer of min * sqrt(2); min 240 gives 2 * 169 + 4 =
         // 342.
         this.bufferWidth = this.bufferHeight = 4 + 2 * (int)((double)min * 0.707106781D);
         this.viewHeight = min;
         this.viewWidth = min;
         this.rotatedOffsetY = (this.screenHeight - this.viewHeight) / 2;
         this.rotatedOffsetX = (this.screenWidth - this.viewWidth) / 2;
         break;
      case 3:
         this.viewHeight = min;
         this.viewWidth = min;
         this.bufferWidth = width;
         this.bufferHeight = height;
         this.rotatedOffsetY = (this.screenHeight - this.viewHeight) / 2;
         this.rotatedOffsetX = (this.screenWidth - this.viewWidth) / 2;
         break;
      case 4:
         this.bufferWidth = width;
         this.bufferHeight = height;
         this.viewWidth = this.viewHeight = min * 8 / 10;
         this.rotatedOffsetX = (this.screenWidth - this.viewWidth) / 2;
         this.rotatedOffsetY = (this.screenHeight - this.viewHeight) / 2;
         break;
      default:
         break;
      }

      this.marginX = (this.bufferWidth - this.viewWidth) / 2;
      this.marginY = (this.bufferHeight - this.viewHeight) / 2;
      this.centerX = this.bufferWidth / 2;
      this.centerY = this.bufferHeight / 2;
      this.halfViewWidth = this.viewWidth / 2;
      this.halfViewHeight = this.viewHeight / 2;
      // Rotation buffers depend on the sizes, so they are dropped here and recreated by the next
      // render.
      this.rowBuffer = null;
      this.pixelBuffer = null;
      this.rotatedImage = null;
      if (this.mode != 0) {
         this.mapImage = Image.createImage(this.bufferWidth, this.bufferHeight);
         this.offscreenGraphics = this.mapImage.getGraphics();
      }

      // Tile metrics then cover the whole buffer, so rotated views still have map data at the
      // corners.
      this.logicalWidth = this.bufferWidth;
      this.logicalHeight = this.bufferHeight;
      this.skyHeight = this.viewHeight * this.skyPercent / 100;
      double radians = Math.toRadians(this.tiltAngle);
      this.cosTilt = Math.cos(radians);
      this.sinTilt = Math.sin(radians);
      // horizontal field of view in degrees, and pixels per degree
      this.horizonScale = 2.0D * approxAtan2((double)this.viewWidth * 0.5D, this.viewDistance);
      this.arrowSpacing = (double)this.viewWidth / this.horizonScale;
      this.computeTileMetrics();
   }

   /**
    * Resets the heading and forces the next checkPosition to recenter.
    */
   public final void setFollowing(boolean follow) {
      this.following = follow;
      this.heading = 0.0D;
      this.needsRedraw = true;
   }

   /**
    * A positive scale is saved to settings.lastError, which initView reads as the starting scale;
    * a scale of zero or less keeps the current scale and changes only the type. A negative type
    * becomes 0.
    */
   public final boolean setZoomLevel(int newScale, int newType) {
      this.clearRotatedCache();
      if (newType < 0) {
         newType = 0;
      }

      if (newScale > 0) {
         this.host.settings.lastError = newScale;
         this.updateView(newScale, newType, 0.0D);
      } else {
         this.updateView(this.scale, newType, 0.0D);
      }

      this.requestEntries();
      this.needsRedraw = true;
      return true;
   }

   public final void clearTiles() {
      this.releaseEntries();
   }

   /**
    * Adds a pan of distance pixels in the given direction (1, 2, 5 or 6), turned by the heading in
    * rotated views; any other direction returns false without starting a pan. Example: distance 10
    * at zoom 3 adds 30 map units.
    */
   public final boolean panByDirection(int direction, int distance) {
      double cos = 1.0D;
      double sin = 0.0D;
      if (this.isRotated()) {
         double radians;
         sin = Math.sin(radians = Math.toRadians(this.heading));
         cos = Math.cos(radians);
      }

      int shiftX = (int)((float)distance * this.zoom);
      int shiftY = (int)((float)distance * this.zoom);
      switch(direction) {
      case 1:
         this.panDy += (int)((double)shiftY * cos);
         this.panDx -= (int)((double)shiftX * sin);
         break;
      case 2:
         this.panDx -= (int)((double)shiftX * cos);
         this.panDy -= (int)((double)shiftY * sin);
         break;
      case 5:
         this.panDx += (int)((double)shiftX * cos);
         this.panDy += (int)((double)shiftY * sin);
         break;
      case 6:
         this.panDy -= (int)((double)shiftY * cos);
         this.panDx += (int)((double)shiftX * sin);
         break;
      default:
         return false;
      }

      this.moveDelay = 100;
      this.scrolling = true;
      return true;
   }

   /**
    * Matches the reply tile to a slot by type and extra, merging its '^'-separated labels into
    * labels without duplicates. A linked tile covering the center, or a scale that differs from
    * the slot's, changes the view and re-requests, returning false; otherwise the bytes are
    * stored. An error reply with no matching slot collapses every slot with the same extra.
    */
   public final boolean handleTileReply(ItemGroup reply) {
      MapObject[] tiles = (MapObject[])reply.items;
      RecordEntry error = reply.owner;
      if (tiles != null && tiles.length > 0) {
         MapObject tile = tiles[0];
         int slot = -1;
         synchronized(this.lock) {
            int index = 0;

            while(index < SLOT_COUNT) {
               if (!this.entries[index].flagged || this.entries[index].startCol != tile.startCol || this.entries[index].extra != tile.extra) {
                  ++index;
                  continue;
               }

               slot = index;
               if (tile.label != null) {
                  String[] parts = TextUtils.split(tile.label, '^');
                  if (parts != null) {
                     for(int part = 0; part < parts.length; ++part) {
                        boolean known = false;

                        for(int label = 0; label < this.labels.size(); ++label) {
                           if (parts[part].equals(this.labels.elementAt(label))) {
                              known = true;
                           }
                        }

                        if (!known) {
                           this.labels.addElement(parts[part]);
                        }
                     }
                  }
               }
               break;
            }

            if (slot >= 0 && slot < this.entries.length) {
               // the tile at the center links elsewhere: move there and request again
               if (tile.tertiary != null && tile.secondary.easting <= this.viewCenter.easting && tile.secondary.easting + this.bufferWidth / 2 + 1 >= this.viewCenter.easting && tile.secondary.northing >= this.viewCenter.northing && tile.secondary.northing - this.bufferHeight / 2 + 1 <= this.viewCenter.northing) {
                  this.jumpToLinkedOrigin(tile);
                  this.host.sendText("RQMA");
                  if (this.routeEnabled) {
                     this.host.sendText("RQRO");
                  }

                  this.requestEntries();
                  return false;
               }

               // The tile scale is applied and stored in the same setting that computeScale reads
               // for this type, so later views start from it.
               if (this.scaleType != 0 && tile.scale != this.entries[slot].scale) {
                  this.updateView(this.scaleValue, this.scaleType, (double)tile.scale);
                  UserSettings settings = this.host.settings;
                  switch(this.scaleType) {
                  case 1:
                     settings.maxLatitude = tile.scale * 10000.0F;
                     break;
                  case 2:
                     settings.minLatitude = tile.scale * 10000.0F;
                     break;
                  case 3:
                     settings.latitudeOffset = tile.scale * 10000.0F;
                     break;
                  default:
                     break;
                  }

                  this.host.sendText("RQMA");
                  this.requestEntries();
                  return false;
               }

               if (tile.data != null) {
                  this.entries[slot].data = tile.data;
               } else {
                  tile.kind = 0;
               }

               if (error != null) {
                  tile.kind = 0;
               }
            } else if (error != null) {
               for(int entry = 0; entry < this.entries.length; ++entry) {
                  if (tile.extra == this.entries[entry].extra) {
                     this.entries[entry].collapsed = true;
                     this.entries[entry].kind = 0;
                  }
               }
            }

            return true;
         }
      }

      return true;
   }

   /**
    * Moves the center into the linked origin's zone and hemisphere while keeping its offset from
    * the tile origin.
    */
   private void jumpToLinkedOrigin(MapObject tile) {
      int offsetX = this.viewCenter.easting - tile.secondary.easting;
      int offsetY = this.viewCenter.northing - tile.secondary.northing;
      this.viewCenter.setZone(tile.tertiary.getZone());
      this.viewCenter.setSouthern(tile.tertiary.isSouthern());
      this.viewCenter.easting = tile.tertiary.easting + offsetX;
      this.viewCenter.northing = tile.tertiary.northing + offsetY;
   }

   /**
    * Mode 0 never rotates, since it has no offscreen buffer to rotate.
    */
   public final boolean isRotated() {
      return this.useOffscreen && this.rotationEnabled;
   }

   public final boolean isTilted3d() {
      return this.isPerspective() && this.use3d;
   }

   /**
    * The perspective view exists only in mode 1.
    */
   public final boolean isPerspective() {
      return this.isRotated() && this.mode == 1;
   }

   public final void setUse3d(boolean enabled) {
      this.use3d = enabled;
      loadArrowImages(this.use3d);
   }

   /**
    * The 3D set includes the sky image; the flat set clears it, which drawDirectionArrows uses to
    * detect the wrong set.
    */
   private static void loadArrowImages(boolean perspective) {
      if (perspective) {
         arrowN = LogoCache.getInstance().loadImage("onMap/3d_nArrow.png");
         arrowS = LogoCache.getInstance().loadImage("onMap/3d_sArrow.png");
         arrowE = LogoCache.getInstance().loadImage("onMap/3d_eArrow.png");
         arrowW = LogoCache.getInstance().loadImage("onMap/3d_wArrow.png");
         skyImage = LogoCache.getInstance().loadImage("app/sky.png");
      } else {
         arrowN = LogoCache.getInstance().loadImage("onMap/nArrow.png");
         arrowS = LogoCache.getInstance().loadImage("onMap/sArrow.png");
         arrowE = LogoCache.getInstance().loadImage("onMap/eArrow.png");
         arrowW = LogoCache.getInstance().loadImage("onMap/wArrow.png");
         skyImage = null;
      }

   }

   // map plane to tilted screen plane; result goes to projected
   private void projectPoint(double x, double y) {
      double rotatedX = x * this.cosHeading - y * this.sinHeading;
      double rotatedY = x * this.sinHeading + y * this.cosHeading;
      double screenX = rotatedX;
      double screenY = rotatedY * this.cosTilt;
      double depth = -rotatedY * this.sinTilt;
      double factor = this.viewDistance / (this.viewDistance - depth);
      this.projected[0] = screenX * factor;
      this.projected[1] = screenY * factor + this.horizonY;
   }

   // tilted screen plane back to map plane; result goes to projected
   private void unprojectPoint(double x, double y) {
      double shiftedY = y - this.horizonY;
      double planeY = shiftedY * this.viewDistance / (this.viewDistance * this.cosTilt - shiftedY * this.sinTilt);
      double planeX = x * (this.viewDistance + planeY * this.sinTilt) / this.viewDistance;
      this.projected[0] = planeX * this.cosHeading + planeY * this.sinHeading;
      this.projected[1] = -planeX * this.sinHeading + planeY * this.cosHeading;
   }

   /**
    * Fills rotatedImage by inverse mapping: for each output pixel the source point is found by
    * rotating around the view center, stepping in fixed point along rows and columns. Modes 1 and
    * 2 sample without bounds checks because their buffer covers the view at any angle; modes 3 and
    * 4 fill outside pixels with a constant color.
    */
   private void renderRotatedMap(double angle) {
      try {
         int pos = 0;
         int rowsInBlock = 0;
         if (this.rowBuffer == null) {
            this.rowBuffer = new int[this.viewWidth * 16];
         }

         if (this.pixelBuffer == null) {
            this.pixelBuffer = new int[this.mapImage.getWidth() * this.mapImage.getHeight()];
         }

         if (this.mapImage != null) {
            this.mapImage.getRGB(this.pixelBuffer, 0, this.bufferWidth, 0, 0, this.bufferWidth, this.bufferHeight);
         }

         if (this.rotatedImage == null) {
            this.rotatedImage = Image.createImage(this.viewWidth, this.viewHeight);
         }

         Graphics graphics = this.rotatedImage.getGraphics();
         double radians;
         double sin = Math.sin(radians = Math.toRadians(angle));
         double cos = Math.cos(radians);
         // source coordinates are kept in fixed point with 15 fraction bits
         int fixedOne = 1 << 15;
         // Example at 90 degrees: the column step is (0, -32768), so each output column moves one
         // source row up.
         int columnStepX = (int)(cos * (double)fixedOne);
         int rowStepX = (int)(sin * (double)fixedOne);
         int columnStepY = (int)(-sin * (double)fixedOne);
         int rowStepY = (int)(cos * (double)fixedOne);
         // Source position of output pixel (0, 0), with 0.5 added so the later shift rounds to the
         // nearest pixel.
         double startX = (double)(this.marginX + this.halfViewWidth) + (double)(-this.halfViewWidth) * cos + (double)(-this.halfViewHeight) * sin + 0.5D;
         double startY = (double)(this.marginY + this.halfViewHeight) - (double)(-this.halfViewWidth) * sin + (double)(-this.halfViewHeight) * cos + 0.5D;
         int rowX = (int)(startX * (double)fixedOne);
         int rowY = (int)(startY * (double)fixedOne);
         switch(this.mode) {
         case 1:
         case 2:
            for(int row = 0; row < this.viewHeight; ++row) {
               int sourceX = rowX;
               int sourceY = rowY;

               for(int column = 0; column < this.viewWidth; ++column) {
                  this.rowBuffer[pos] = this.pixelBuffer[(sourceX >> 15) + (sourceY >> 15) * this.bufferWidth];
                  sourceX += columnStepX;
                  sourceY += columnStepY;
                  ++pos;
               }

               // flush a block of 16 rows, or the rest at the last row
               if (rowsInBlock != 15 && row + 1 != this.viewHeight) {
                  ++rowsInBlock;
               } else {
                  // Each flush is an ARGB image of 16 rows placed at the block's first row.
                  graphics.drawImage(Image.createRGBImage(this.rowBuffer, this.viewWidth, 16, true), 0, row - rowsInBlock, 20);
                  rowsInBlock = 0;
                  pos = 0;
               }

               rowX += rowStepX;
               rowY += rowStepY;
            }
            break;
         case 3:
         case 4:
            for(int row = 0; row < this.viewHeight; ++row) {
               int sourceX = rowX;
               int sourceY = rowY;

               for(int column = 0; column < this.viewWidth; ++column) {
                  int pixelX = sourceX >> 15;
                  int pixelY = sourceY >> 15;
                  if (pixelX >= 0 && pixelX < this.bufferWidth && pixelY >= 0 && pixelY < this.bufferHeight) {
                     this.rowBuffer[pos] = this.pixelBuffer[pixelX + pixelY * this.bufferWidth];
                  } else {
                     this.rowBuffer[pos] = 29116;
                  }

                  sourceX += columnStepX;
                  sourceY += columnStepY;
                  ++pos;
               }

               if (rowsInBlock != 15 && row + 1 != this.viewHeight) {
                  ++rowsInBlock;
               } else {
                  graphics.drawImage(Image.createRGBImage(this.rowBuffer, this.viewWidth, 16, true), 0, row - rowsInBlock, 20);
                  rowsInBlock = 0;
                  pos = 0;
               }

               rowX += rowStepX;
               rowY += rowStepY;
            }
            break;
         default:
            break;
         }
      } catch (Exception exception) {
         Log.logException(this, "rotate map", exception);
      }

   }

   /**
    * Draws the 3D view. For each row below the sky it unprojects the row's left and right view
    * edges onto the map plane and steps linearly between them across viewWidth pixels; points
    * outside the buffer get a constant color.
    */
   private void renderRotated(double angle) {
      int fixedOne = 1 << 15;
      int pos = 0;
      int rowsInBlock = 0;
      if (this.rowBuffer == null) {
         this.rowBuffer = new int[this.viewWidth * 16];
      }

      if (this.pixelBuffer == null) {
         this.pixelBuffer = new int[this.mapImage.getWidth() * this.mapImage.getHeight()];
      }

      if (this.mapImage != null) {
         this.mapImage.getRGB(this.pixelBuffer, 0, this.bufferWidth, 0, 0, this.bufferWidth, this.bufferHeight);
      }

      if (this.rotatedImage == null) {
         this.rotatedImage = Image.createImage(this.viewWidth, this.viewHeight);
      }

      Graphics graphics = this.rotatedImage.getGraphics();
      // Horizon row and heading terms are set before the loop, because unprojectPoint reads them.
      this.horizonY = (double)(this.viewHeight * this.horizonPercent / 100);
      double radians = Math.toRadians(angle);
      this.cosHeading = Math.cos(radians);
      this.sinHeading = Math.sin(radians);
      double leftX = (double)(-this.halfViewWidth);
      double leftY = (double)this.halfViewHeight;
      double rightX = (double)this.halfViewWidth;
      double rightY = (double)this.halfViewHeight;
      int originX = this.marginX + this.halfViewWidth;
      int originY = this.marginY + this.halfViewHeight;

      for(int row = 0; row < this.viewHeight; ++row) {
         // rows above the sky line stay empty
         if (row >= this.skyHeight) {
            this.unprojectPoint(leftX, leftY);
            double startX = this.projected[0];
            double startY = this.projected[1];
            this.unprojectPoint(rightX, rightY);
            double spanX = this.projected[0] - startX;
            double spanY = this.projected[1] - startY;
            int stepX = (int)(spanX / (double)(this.viewWidth - 1) * (double)fixedOne);
            int stepY = (int)(spanY / (double)(this.viewWidth - 1) * (double)fixedOne);
            int sourceX = (int)(((double)originX + startX + 0.5D) * (double)fixedOne);
            // Map y grows north while buffer rows grow down, so y is subtracted here and in the
            // step below.
            int sourceY = (int)(((double)originY - startY + 0.5D) * (double)fixedOne);

            for(int column = 0; column < this.viewWidth; ++column) {
               int pixelX = sourceX >> 15;
               int pixelY = sourceY >> 15;
               if (pixelX >= 0 && pixelX < this.bufferWidth && pixelY >= 0 && pixelY < this.bufferHeight) {
                  this.rowBuffer[pos] = this.pixelBuffer[pixelX + pixelY * this.bufferWidth];
               } else {
                  this.rowBuffer[pos] = -16748100;
               }

               sourceX += stepX;
               sourceY -= stepY;
               ++pos;
            }

            if (rowsInBlock != 15 && row + 1 != this.viewHeight) {
               ++rowsInBlock;
            } else {
               graphics.drawImage(Image.createRGBImage(this.rowBuffer, this.viewWidth, 16, true), 0, row - rowsInBlock, 20);
               rowsInBlock = 0;
               pos = 0;
            }
         } else {
            // Sky rows are not drawn, so the block restarts with the first map row.
            pos = 0;
            rowsInBlock = 0;
         }

         leftY -= 1.0D;
         rightY -= 1.0D;
      }

   }

   public final String getLabelsText() {
      StringBuffer buffer = new StringBuffer();
      synchronized(this.lock) {
         if (this.labels != null) {
            int count;
            if ((count = this.labels.size()) > 0) {
               buffer.append('\u00a9');

               for(int index = 0; index < count; ++index) {
                  if (index > 0) {
                     buffer.append(", ");
                  }

                  buffer.append(this.labels.elementAt(index));
               }
            }
         }
      }

      return TextUtils.replaceAll(buffer.toString(), "^", ", ");
   }

   /**
    * Reloads the arrow images because the 3D state depends on this flag.
    */
   public final void setRotationModeFlag(boolean enabled) {
      this.rotationEnabled = enabled;
      loadArrowImages(this.isTilted3d());
   }

   /**
    * The first call stores a new copy; later calls reuse that object through assign.
    */
   public final void setTarget(UtmPosition point) {
      if (point == null) {
         this.target = null;
      } else if (this.target == null) {
         this.target = new UtmPosition(point);
      } else {
         this.target.assign(point);
      }

   }

   /**
    * In the flat view with the host idle it draws three concentric circles of radius 5 to 7;
    * otherwise the next-turn arrow, anchored bottom-center (36).
    */
   private void drawTarget(Graphics graphics) {
      if (this.target != null) {
         int[] screen;
         int x = (screen = this.projectToScreen(this.target))[0];
         int y = screen[1];
         if (!this.isTilted3d() && this.host.isIdle()) {
            graphics.setColor(15538979);
            graphics.drawArc(x - 5, y - 5, 10, 10, 0, 360);
            graphics.drawArc(x - 6, y - 6, 12, 12, 0, 360);
            graphics.drawArc(x - 7, y - 7, 14, 14, 0, 360);
         } else {
            graphics.drawImage(nextTurnArrow, x, y, 36);
         }

      }
   }

   /**
    * Converts a UTM point to screen pixels around the screen center: rotated by the heading in the
    * flat rotated view, perspective-projected in the 3D view, with y flipped.
    */
   public final int[] projectToScreen(UtmPosition point) {
      int[] screen = new int[2];
      double[] plane = this.toPlanePoint(point);
      if (this.isRotated()) {
         if (!this.isTilted3d()) {
            double radians;
            double sin = Math.sin(radians = Math.toRadians(this.heading));
            double cos = Math.cos(radians);
            double rotatedX = plane[0] * cos + plane[1] * sin;
            double rotatedY = -plane[0] * sin + plane[1] * cos;
            plane[0] = rotatedX;
            plane[1] = rotatedY;
         } else {
            this.projectPoint(plane[0], plane[1]);
            plane[0] = this.projected[0];
            plane[1] = this.projected[1];
         }
      }

      screen[0] = (int)((double)this.screenWidth / 2.0D + plane[0] + 0.5D);
      screen[1] = (int)((double)this.screenHeight / 2.0D - plane[1] + 0.5D);
      // points above the horizon are moved off screen
      if (this.isTilted3d() && screen[1] < this.skyHeight) {
         screen[1] = -1000;
      }

      return screen;
   }

   /**
    * Same conversion relative to the buffer center without rotation, for drawing into the
    * offscreen buffer before it is rotated.
    */
   private int[] toLocalPoint(UtmPosition point) {
      int[] local = new int[2];
      double[] plane = this.toPlanePoint(point);
      local[0] = (int)((double)this.bufferWidth / 2.0D + plane[0] + 0.5D);
      local[1] = (int)((double)this.bufferHeight / 2.0D - plane[1] + 0.5D);
      return local;
   }

   /**
    * Offset from the view center divided by zoom, with y pointing north. Zoomed points are made
    * geographic first, and points from another UTM zone are re-expressed in the center's zone.
    * Example: 1000 units east at zoom 2 gives 500 pixels.
    */
   private double[] toPlanePoint(UtmPosition point) {
      long easting;
      long northing;
      if (isZoomed()) {
         UtmPosition geographic;
         GeoConverter.toGeographic(geographic = new UtmPosition(point));
         easting = (long)geographic.easting;
         northing = (long)geographic.northing;
      } else if (this.viewCenter.getZone() != point.getZone()) {
         // bring the point into the zone of the view center
         long[] converted = new long[4];
         UtmPosition local;
         double[] degrees;
         GeoConverter.toUtm((degrees = GeoConverter.toLatLon(local = new UtmPosition(point)))[1], degrees[0], converted, this.viewCenter.getZone());
         local.easting = (int)converted[0];
         local.northing = (int)converted[1];
         local.setZone((byte)((int)converted[2]));
         local.setSouthern(converted[3] == 1L);
         easting = (long)local.easting;
         northing = (long)local.northing;
      } else {
         easting = (long)point.easting;
         northing = (long)point.northing;
      }

      double planeX = (double)((float)(easting - (long)this.viewCenter.easting) / this.zoom);
      double planeY = (double)((float)(northing - (long)this.viewCenter.northing) / this.zoom);
      return new double[]{planeX, planeY};
   }

   /**
    * Circle of the smaller view side around the screen center, drawn twice for a two-pixel ring.
    */
   private void drawRingFrame(Graphics graphics) {
      graphics.setColor(255);
      int size = Math.min(this.viewWidth, this.viewHeight);
      int left = this.screenWidth / 2 - size / 2;
      int top = this.screenHeight / 2 - size / 2;
      graphics.drawArc(left, top, size, size, 0, 360);
      graphics.drawArc(left + 1, top + 1, size - 2, size - 2, 0, 360);
   }

   /**
    * Reloads the flat set when arrows are missing or the 3D set (which has a sky image) is loaded,
    * then puts N, S, E and W at the edges of the view square within the buffer.
    */
   private void drawDirectionArrows(Graphics graphics) {
      if (arrowN == null || skyImage != null) {
         loadArrowImages(false);
      }

      int size = Math.min(this.viewWidth, this.viewHeight);
      if (arrowN != null) {
         graphics.drawImage(arrowN, this.bufferWidth / 2 - arrowN.getWidth() / 2, this.bufferHeight / 2 - size / 2, 20);
      }

      if (arrowS != null) {
         graphics.drawImage(arrowS, this.bufferWidth / 2 - arrowS.getWidth() / 2, this.bufferHeight / 2 + size / 2 - arrowS.getHeight(), 20);
      }

      if (arrowE != null) {
         graphics.drawImage(arrowE, this.bufferWidth / 2 + size / 2 - arrowE.getWidth(), this.bufferHeight / 2 - arrowE.getHeight() / 2, 20);
      }

      if (arrowW != null) {
         graphics.drawImage(arrowW, this.bufferWidth / 2 - size / 2, this.bufferHeight / 2 - arrowW.getHeight() / 2, 20);
      }

   }

   /**
    * Direction is the negated heading; the arrow of the nearest cardinal point is moved from the
    * view's middle by the angle difference times arrowSpacing. Example: direction 100, spacing 4,
    * width 240 puts E at 120 - 40 = 80, minus half the arrow width.
    */
   private void drawHeadingArrow(Graphics graphics) {
      graphics.setColor(255);
      int halfWidth = arrowN.getWidth() / 2;
      double direction = -this.heading;
      double arrowY = (double)this.skyHeight + (double)halfWidth * 1.5D;
      double arrowX;
      if (!(direction > 305.0D) && !(direction <= 45.0D)) {
         if (direction > 45.0D && direction <= 135.0D) {
            arrowX = (double)(this.viewWidth / 2) + (90.0D - direction) * this.arrowSpacing;
            graphics.drawImage(arrowE, (int)(arrowX - (double)halfWidth), (int)arrowY, 36);
         } else if (direction > 135.0D && direction <= 225.0D) {
            arrowX = (double)(this.viewWidth / 2) + (180.0D - direction) * this.arrowSpacing;
            graphics.drawImage(arrowS, (int)(arrowX - (double)halfWidth), (int)arrowY, 36);
         } else {
            arrowX = (double)(this.viewWidth / 2) + (270.0D - direction) * this.arrowSpacing;
            graphics.drawImage(arrowW, (int)(arrowX - (double)halfWidth), (int)arrowY, 36);
         }
      } else {
         double offset;
         // North wraps around 360: direction 350 gives offset 10 (right of center), direction 20
         // gives -20.
         if (direction <= 360.0D && direction > 305.0D) {
            offset = 360.0D - direction;
         } else {
            offset = -direction;
         }

         arrowX = (double)(this.viewWidth / 2) + offset * this.arrowSpacing;
         graphics.drawImage(arrowN, (int)(arrowX - (double)halfWidth), (int)arrowY, 36);
      }

   }

   /**
    * Marks the first slot with this id as kind 0, so drawEntry shows it as a placeholder.
    */
   public final MapObject findEntryById(long id) {
      int count = this.entries.length;
      synchronized(this.lock) {
         for(int index = 0; index < count; ++index) {
            if (this.entries[index] != null && this.entries[index].id == id) {
               this.entries[index].kind = 0;
               break;
            }
         }

         return null;
      }
   }

   // draws a line of size x size squares using 16.16 fixed point steps
   private void drawLine(Graphics graphics, int x1, int y1, int x2, int y2, int size) {
      long fixedOne = 65536L;
      long dx = (long)(x2 - x1);
      long dy = (long)(y2 - y1);
      long absDx = Math.abs(dx);
      long absDy = Math.abs(dy);
      if (absDx >= absDy) {
         double slope;
         if (dx == 0L) {
            slope = 0.0D;
         } else {
            slope = (double)dy / (double)dx;
         }

         long step = Math.abs((long)((int)(slope * (double)fixedOne)));
         if (dy < 0L) {
            step = -step;
         }

         long fixedY = (long)((double)y1 + 0.5D) << 16;
         long direction;
         if (dx < 0L) {
            direction = -1L;
         } else {
            direction = 1L;
         }

         long x = (long)x1;

         for(long index = 0L; index < absDx; ++index) {
            graphics.fillRect((int)x, (int)(fixedY >> 16), size, size);
            fixedY += step;
            x += direction;
         }
      } else {
         double slope;
         if (dy == 0L) {
            slope = 0.0D;
         } else {
            slope = (double)dx / (double)dy;
         }

         long step = Math.abs((long)((int)(slope * (double)fixedOne)));
         if (dx < 0L) {
            step = -step;
         }

         long fixedX = (long)((double)x1 + 0.5D) << 16;
         long direction;
         if (dy < 0L) {
            direction = -1L;
         } else {
            direction = 1L;
         }

         long y = (long)y1;

         for(long index = 0L; index < absDy; ++index) {
            graphics.fillRect((int)(fixedX >> 16), (int)y, size, size);
            fixedX += step;
            y += direction;
         }
      }
   }

   // approximates atan(y / x) in degrees with a short series
   private static double approxAtan2(double y, double x) {
      double ratio = y / x;
      double squared = ratio * ratio;
      double fourth = squared * squared;
      double angle = ratio * (1.0D - squared / 3.0D + fourth / 5.0D - fourth * squared / 7.0D);
      if (y < 0.0D) {
         angle = 3.141592653589793D - angle;
      }

      double degrees;
      if ((degrees = angle * 180.0D / 3.141592653589793D) < 0.0D) {
         degrees += 360.0D;
      }

      return degrees + 0.5D;
   }

   /**
    * Recenters on the route layer's current position and requests tiles for it.
    */
   public final void refreshSelection() {
      this.setCenter(this.routeLayer.currentPosition);
      this.requestEntries();
   }
}
