/*
 * A route guidance panel holding a turn image and, when eightSteps is false and the screen is not
 * landscape, also a progress bar and a street-name text. eightSteps picks the tiny style. Children
 * are found by the fixed ids 1000, 1007 and 1008, and the setters for the optional ones do nothing
 * when those are absent.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class RouteIndicationPanel extends Container {

	public RouteIndicationPanel(int id, boolean eightSteps) {
		super(id, "route-visual-indication", (eightSteps ? "route-visual-indication-tiny"
				: "route-visual-indication"), false, false);

		addItem(new ImageItem(1000, (Image) null, "next-turn",
				"next-turn"));
		if (!eightSteps && !MainScreenManager.isLandscape()) {
			addItem(new SegmentBar(1007, "progress-bar",
					"progress-bar"));
			addItem(new TextItem("menubar", 1008,
					"current-street", ""));
		}
	}

	public final void setTurnImage(Image i) {
		((ImageItem) super.findItemById(1000)).setValue(i);
	}

	public final void setProgress(double[] progress) {
		Component w = super.findItemById(1007);
		if (w != null)
			w.setValue(progress);
	}

	public final void setStreetName(String s) {
		Component w = super.findItemById(1008);
		if (w != null)
			w.setLabel(s);
	}

	public final int getTurnImageWidth() {
		Component w = super.findItemById(1000);
		if (w != null)
			return w.computeWidth() - w.getLeftInset() - w.getRightInset();
		return 0;
	}

	public final int getTurnImageHeight() {
		Component w = super.findItemById(1000);
		if (w != null)
			return w.computeHeight() - w.getTopInset() - w.getBottomInset();
		return 0;
	}

}
