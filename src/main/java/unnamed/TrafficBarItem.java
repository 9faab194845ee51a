package unnamed;

/**
 * Title bar item showing a loading animation and, optionally,
 *   an amount in KB next to it.
 */
public final class TrafficBarItem extends Container {

    /** Contains all four image files for doing a simple animation. */
    private static String[] loadIconFrames = {
        "app/loadIcon01.png",
        "app/loadIcon02.png",
        "app/loadIcon03.png",
        "app/loadIcon04.png"
    };
    
    /** The unit label text (KB) to be shown next to the number. */
    private String unitLabel = "KB";
    
    /**
     * Constructor, create animation and, optionally, text widgets.
     * Add both to this container.
     * 
     * @param id widget id
     * @param showUnit whether to add the text item
     */
    public TrafficBarItem(int id, boolean showUnit) {
        // The container style depends on whether the KB text is shown.
        super(id, showUnit ? "comb-bar" : "default-style", false);
        /* create and add the animation: */
        ImageItem animation = new ImageItem(1, "default-style",
                "traffic-item", TrafficBarItem.loadIconFrames, 
                false,
                "",
                true, true);
        // Animation is id 1 and text is id 2; layout() and animate() look them up by these ids.
        addItem(animation);
        if (showUnit) {
            addItem(new TextItem("traffic-item", 2, "traffic-item", ""));
        }

        this.zOrder = 8;
    }
    
    /**
     * Calculate the size and position of image and text widgets.
     * The parameters are not used.
     * 
     * @param x unused
     * @param y unused
     * @param w unused
     * @param h unused
     */
    public final void layout(int x, int y, int w, int h) {
        // The bar is always placed at x = 2; the parameters are ignored.
        posX = 2;
        PropertySet titleGeom = Platform.getFormat("titlebar");
        if (titleGeom != null) {
            // Title bar property 3 is a percentage of canvas height, e.g. 5 on a 320-pixel canvas
            // gives 16. Without a titlebar format, posY keeps its earlier value.
            posY = titleGeom.getInt((byte) 3) * MainScreenManager.getCanvas().getHeight() / 100;
        } 
        Component item;
        item = findItemById(1);
        item.posX = posX + getLeftInset() + 0;
        item.posY = posY + getTopInset();

        item.width = item.computeWidth() + item.getLeftInset() + item.getRightInset();
        item.height = item.computeHeight() + item.getTopInset() + item.getBottomInset();

        // Uses the animation's content width without its own insets, while item.width includes
        // them.
        this.width = getLeftInset() + item.computeWidth() + getRightInset();
        this.height = getTopInset() + item.computeHeight() + getBottomInset();

        Component textItem = findItemById(2); /* may be null */
        if (textItem != null) {
            textItem.posX = item.posX
                + item.computeWidth();

            // Width is reserved for "99999 KB" so the bar does not resize as the number changes.
            String temp = "99999 " + unitLabel;
            textItem.width = textItem.getLeftInset() + textItem.style.getFont().stringWidth(temp) +
                textItem.getRightInset();
            this.width += textItem.width;
            textItem.height = textItem.getTopInset() + textItem.style.getAscent() +
                textItem.getBottomInset();

            // The bar takes the taller of the animation and the text.
            if (height < (getTopInset() + textItem.height + getBottomInset())) {
                this.height = (getTopInset() + textItem.height + getBottomInset());
            }
            /* center both items vertically: */
            int top = posY + getTopInset();
            int bottom = height - getTopInset() - getBottomInset();
            int bottom2 = height - getTopInset() - getBottomInset();
            // Centers within the inner height, e.g. 20 available and 16 tall gives an offset of 2.
            item.posY = top + (bottom - item.computeHeight()) / 2;
            textItem.posY = top + (bottom2 - textItem.height) / 2;
        }         
        layoutValid = true;
        dirty = false;
    }
    

    public final boolean animate() {        
        boolean changed = false;
        Component item;

        /* check if label has changed since last repaint: */
        item = findItemById(2);
        if (item != null) {
            /* compute the amount shown in KB: */
            TextItem text = (TextItem) item;
            String oldText = text.text;
            String newText;

            // Total of bytes sent and received, not a per-second rate.
            int rate = MainScreenManager.getInstance().app.getBytesSent() + 
                MainScreenManager.getInstance().app.getBytesReceived();
            // Below 1 KB shows two fixed-point decimals: 512 bytes gives 51200 >> 10 = 50, so
            // "0.50 KB", and 30 bytes gives "0.02 KB". From 1024 on, whole KB are truncated: 1536
            // shows "1 KB".
            if ( rate < 1024 ) { 
                //bytes, calculate 2 digit fixed point
                rate = (rate * 100) >> 10;
                newText = "0." + ((rate < 10)? "0" : "") + rate;
            } else {
                rate >>= 10; //by 1024
                newText = "" + rate;
            }
            newText += " " + this.unitLabel;

            // The label is always set, but a repaint is requested only when the text differs.
            text.setLabel(newText);

            if (!newText.equals(oldText)) {
                changed = true;
            }
        }
        // Called every time so the loading animation keeps advancing whether or not the text
        // changed.
        boolean focusable = super.animate();
        if (changed || focusable) {
            return true;
        }
        return false;
    }

    /**
     * This item has no value, label or key handling; these do nothing.
     */
    public final Object getValue() {
        return null;
    }

    public final String getLabel() {
        return null;
    }

    public final void setValue(Object value) {
    }
    
    public final void setLabel(String label) {
    }

    public final int processKey(int viewSize, int contentSize) {
        return 0;
    }
}
