package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Map layer of the current GPS position: an arrow centred on the position.
 */
public final class RouteLayer
extends GpsMarker {

    public UtmPosition currentPosition;

    public RouteLayer(int id) {
        super(id, null, LogoCache.getInstance().loadImage("onMap/gpsArrow.png"), 3);
        currentPosition = null;
    }

    public final void draw(Graphics g) {
        if (this.currentPosition != null) {
            this.setValue(this.currentPosition);
            super.draw(g);
        }
    }
}
