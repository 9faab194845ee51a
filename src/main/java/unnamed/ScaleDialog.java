package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The map-scale picker of the vector map (MapScreen command 500, "BScale"): one step per
 * ScaleBar.scaleSteps entry; left or center key zooms the map to the selected step.
 */
public final class ScaleDialog extends ToggleItem {
    private static Image scaleIcon = null;
    // formats the caption of a step the same way as the scale bar on the map
    private final ScaleBar scaleBar;

    public ScaleDialog(int id, int currentScale, MenuScreen screen) {
        super(id, currentScale, screen);
        this.scaleBar = new ScaleBar(id, currentScale, 0);
    }

    public final int handleKey(int keyCode, int mask) {
        if (keyCode == Screen.leftKeyCode || keyCode == Screen.centerKeyCode) {
            MainScreenManager.getInstance().app.mapView.setZoomLevel(ScaleBar.scaleSteps[this.selectedIndex], 0);
            Container c = (Container) this.parent;
            c.removeItem(this);
            return -1001;
        }
        return super.handleKey(keyCode, mask);
    }

    public final void loadIcons() {
        if (scaleIcon == null) {
            scaleIcon = LineDrawer.loadImage("app/magnify.png");
        }
    }

    public final int[] getLevels() {
        return ScaleBar.scaleSteps;
    }

    public final Image getOnIcon() {
        return scaleIcon;
    }

    public final Image getOffIcon() {
        return scaleIcon;
    }

    public final void paintLabel(Graphics g, int styleIndex, int h) {
        drawLabel(g, styleIndex, h, this.scaleBar.formatScale(this.scaleBar.levels[this.selectedIndex],
                MainScreenManager.getCanvas().getWidth(), this.selectedIndex >= ScaleBar.defaultIndex));
    }
}
