/*
 * Turn-by-turn panel showing next-turn distance, a turn image, time to destination and distance to
 * destination. The constructor registers it as a navigation listener on the map controller, and
 * unregister must undo that. onAction reformats only the values that changed, while onSelect and
 * onFocus2 refresh the turn image. The portrait layout nests the distance (id 5) and image (id 4)
 * inside container 1; the wide layout adds them directly. Time (id 3) and destination distance (id
 * 2) always sit on this container.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class TbtRulerScreen extends Container implements ScreenCallback {
    private Container nextTurnContainer;
    private Choice nextTurn;
    private int turnDistance = 0;
    private int timeToDestination;
    private int distanceToDestination;
    /**
     * Two-part buffer that the formatters overwrite each time and join flattens into one label.
     */
    private String[] textBuffer = new String[2];
    /**
     * Set when the turn image could not be placed; animate reports it.
     */
    private boolean imageMissing = false;
    /**
     * Read once at construction; it decides which item tree is built and where ids 4 and 5 are
     * looked up.
     */
    private boolean wideLayout = MainScreenManager.isLandscape();
    /**
     * Passed with the mapNumbers.png image to the portrait distance item.
     */
    private static final String[] unitLabels = new String[] { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", ".", "ft", "mi", "km", "m" };

    public TbtRulerScreen(int id) {
        super(id, "tbtruler", "tbt-ruller", false);
        MapController host;
        (host = MainScreenManager.getInstance().app).addNavigationListener(this);
        // A negative value means no turn distance and leaves the label empty.
        this.turnDistance = host.locationX;
        String text = "";
        if (this.turnDistance > -1) {
            // The last flag is true only for the turn distance, whose parts are joined with no
            // space; the destination distance uses false and a space.
            TextUtils.getInstance().formatDistance(this.turnDistance, host.settings.unitSystem, this.textBuffer, false, false, true);
            TextUtils.getInstance();
            text = TextUtils.join(this.textBuffer, "");
        }
        Object sym = null;
        if (!this.wideLayout) {
            this.nextTurnContainer = new Container(1, "tbt-ruler-next-turn-container", "tbt-ruller-nexr-turn-container");
            this.nextTurnContainer.addItem(
                    new EmoticonTextItem(5, "tbt-next-turn-distance", "tbt-ruller-nexr-turn-distance", false, text,
                            LogoCache.getInstance().loadImage("onMap/mapNumbers.png"), DeviceVersion.getArcOffsets(), unitLabels));
            sym = new ImageItem(4, (Image) null, "tbt-next-turn-image", "tbt-ruller-nexr-turn-image");
            this.nextTurnContainer.addItem((Component) sym);
            this.addItem((Component) this.nextTurnContainer);
        } else {
            this.addItem(new ImageItem(4, (Image) null, "tbt-next-turn-image-wide", "tbt-ruller-nexr-turn-image-wide"));
            this.addItem(new TextItem("tbt-ruller-nexr-turn-distance-wide", 5, "tbt-next-turn-distance-wide", text));
            ((TextItem) this.findItemById(5)).enableWrap();
        }
        this.timeToDestination = host.locationY;
        String time = "";
        if (this.timeToDestination > -1) {
            TextUtils.getInstance();
            TextUtils.formatDuration(this.timeToDestination, this.textBuffer);
            TextUtils.getInstance();
            time = TextUtils.join(this.textBuffer, "");
        }
        this.addItem(new ImageTextItem("tbt-ruller-time-to-destination", 3,
                !this.wideLayout ? "tbt-ruler-time-to-destination" : "tbt-ruler-time-to-destinationwide", time, time,
                new String[]{"notifications/timeLeft_icon_small.png"}, false));
        ((TextItem) this.findItemById(3)).enableWrap();
        this.distanceToDestination = host.locationZ;
        String distance = "";
        if (this.distanceToDestination > -1) {
            TextUtils.getInstance().formatDistance(this.distanceToDestination, host.settings.unitSystem, this.textBuffer, false, false, false);
            TextUtils.getInstance();
            distance = TextUtils.join(this.textBuffer, " ");
        }
        this.addItem(new ImageTextItem("tbt-ruller-distance-to-destination", 2, "tbt-ruler-distance-to-destination", distance, distance,
                new String[]{"notifications/distanceLeft_icon_small.png"}, false));
        ((TextItem) this.findItemById(2)).enableWrap();
        // Fixed layer order of 6 for this panel.
        this.zOrder = 6;
    }

    /**
     * Must be called when the panel is discarded, or the controller keeps calling onAction on it.
     */
    public final void unregister() {
        MainScreenManager.getInstance().app.removeNavigationListener(this);
    }

    public final boolean animate() {
        return imageMissing;
    }

    public final void onAction(int locationX, int locationY, int locationZ) {
        Component targetItem;
        String text;
        // Each value is compared with the cached copy, so only changed labels are rebuilt, and a
        // value of -1 or below clears the label.
        if (this.turnDistance != locationX) {
            this.turnDistance = locationX;
            targetItem = null;
            // If the distance item is missing or of another type, the lookup fails quietly and the
            // label is left unchanged.
            try {
                if (!this.wideLayout) {
                    targetItem = (EmoticonTextItem) this.nextTurnContainer.findItemById(5);
                } else {
                    targetItem = (TextItem) this.findItemById(5);
                }
            } catch (Exception e) {
            }
            if (targetItem != null) {
                text = "";
                if (this.turnDistance > -1) {
                    TextUtils.getInstance().formatDistance(locationX, MainScreenManager.getInstance().app.settings.unitSystem, this.textBuffer, false, false, true);
                    TextUtils.getInstance();
                    text = TextUtils.join(this.textBuffer, "");
                }
                targetItem.setLabel(text);
            }
        }
        if (this.timeToDestination != locationY) {
            this.timeToDestination = locationY;
            text = "";
            if (this.timeToDestination > -1) {
                TextUtils.getInstance();
                TextUtils.formatDuration(locationY, this.textBuffer);
                TextUtils.getInstance();
                text = TextUtils.join(this.textBuffer, "");
            }
            this.findItemById(3).setLabel(text);
        }
        if (this.distanceToDestination != locationZ) {
            this.distanceToDestination = locationZ;
            text = "";
            if (this.distanceToDestination > -1) {
                TextUtils.getInstance().formatDistance(locationZ, MainScreenManager.getInstance().app.settings.unitSystem, this.textBuffer, false, false, false);
                TextUtils.getInstance();
                text = TextUtils.join(this.textBuffer, " ");
            }
            this.findItemById(2).setLabel(text);
        }
    }

    public final void onSelect(Choice choiceGroup, Choice selected) {
        // Compares by reference, so only a different Choice object triggers a redraw.
        if (this.nextTurn != selected) {
            this.nextTurn = selected;
            this.updateTurnImage();
        }
    }

    public final void onShow() {
    }

    public final void onHide() {
    }

    public final void onFocus2() {
        // Takes the current turn from the controller and redraws even if it is unchanged.
        this.nextTurn = MainScreenManager.getInstance().app.boundsMax;
        this.updateTurnImage();
    }

    /**
     * The image fits the item's content box: a width of 40 with insets of 4 and 4 gives 32. Turn
     * type 100 uses the arrival icon. A missing turn or icon gives a blank image, 20 by 20 if the
     * box size came out negative. Any exception or missing item sets imageMissing.
     */
    private void updateTurnImage() {
        Image image;
        this.imageMissing = false;
        ImageItem preview = null;
        try {
            if (!this.wideLayout) {
                preview = (ImageItem) this.nextTurnContainer.findItemById(4);
            } else {
                preview = (ImageItem) this.findItemById(4);
            }
        } catch (Exception e) {
        }

        try {
            if (preview != null) {
                int leftMargin = preview.computeWidth() - preview.getLeftInset() - preview.getRightInset();
                int rightMargin = preview.computeHeight()
                        - preview.getTopInset()
                        - preview.getBottomInset();
                image = null;
                if (this.nextTurn != null) {
                    if (this.nextTurn.type != 100) {
                        image = this.nextTurn.createIcon(leftMargin, rightMargin, true);
                    } else {
                        image = MapIcons.getArrivalIcon(leftMargin, rightMargin, true);
                    }
                }
                if (this.nextTurn == null || image == null) {
                    if (leftMargin < 0 || rightMargin < 0) {
                        leftMargin = 20;
                        rightMargin = 20;
                    }

                    LogoCache.getInstance();
                    preview.setValue(LogoCache.createBlankImage(leftMargin, rightMargin));
                } else {
                    preview.setValue(image);
                }
            }
        } catch (Exception e) {
            this.imageMissing = true;
        }
        if (preview == null) {
            this.imageMissing = true;
        }
    }
}
