package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Map marker drawn as a pin or flag, with an optional number drawn on it.
 * Includes all the functionality of <code>GpsMarker</code> plus custom label
 *   and icon.
 */
public final class PinMarkerItem extends GpsMarker {

    /** Default pin icon. */
    private static Image greenPinIcon = LogoCache.getInstance().loadImage("onMap/pin_green.png");
    /** Favorite pin icon. */
    private static Image favoriteIcon = LogoCache.getInstance().loadImage("onMap/pin_favorite.png");
    /**
     * Loaded once at class initialization and shared by all markers.
     */
    private static Image bluePinIcon = LogoCache.getInstance().loadImage("onMap/pin_blue.png");
    private static Image redPinIcon = LogoCache.getInstance().loadImage("onMap/pin_red.png");
    private static Image numbersIcon = LogoCache.getInstance().loadImage("onMap/pinsNumbers.png");
    private static Image startFlagIcon = LogoCache.getInstance().loadImage("onMap/flagStart.png");
    private static Image endFlagIcon = LogoCache.getInstance().loadImage("onMap/flagEnd.png");
    /** The offset of the number drawn on the pin */
    private static int iconOffset = 0;
    /** Type of pin, selects the icon and the shadow */
    private int pinType;
    /** Number of the pin to be displayed */
    private int number;

    /**
     * Constructor.
     * 
     * @param type value passed to <code>GpsMarker</code>
     * @param point the position corresponding to this marker
     * @param pType the type of pin
     * @param num the number drawn on the pin, none if not positive
     */
    public PinMarkerItem(int type, UtmPosition point, int pType, int num) {
        // Passes null as the third argument to GpsMarker.
        super(type, point, null);
        number = num;
        pinType = pType;
    }

    /**
     * Delegates to the superclass.
     * 
     * @param x top left x position
     * @param y top left y position
     * @param w available width
     * @param h available height
     * @param g graphics object associated with this object
     */
    public final void paintContent(int x, int y, int w, int h, Graphics g) {
        super.paintContent(x, y, w, h, g);
    }

    /**
     * Draw this pin and the number associated on it.
     * 
     * @param g graphics object associated with this object
     */
    public final void draw(Graphics g) { 
        super.draw(g);
        // A number of zero or less draws only the pin.
        if (number > 0) {
            int[] pos = screenPos;
            // region of the number inside the numbers strip
            int x = DeviceVersion.getAngleSteps()[number - 1];
            int width = DeviceVersion.getAngleSteps()[number] - x;
            // Skips drawing when the strip is missing or the region falls outside its width.
            if (numbersIcon != null && x >= 0 && (x + width) <= numbersIcon.getWidth()) {
                // Drawn at the top-left of the pin icon, shifted by iconOffset, which stays 0
                // here.
                g.drawRegion(numbersIcon,
                             x , 0, width, numbersIcon.getHeight(),
                             Sprite.TRANS_NONE, 
                             pos[0] + iconOffset, pos[1] - getIcon().getHeight() + iconOffset, 
                             0);
            }
        }
    }

    /**
     * Draws this marker overlay, i.e. the shadow.
     * 
     * @param g graphics object associated with this object
     */
    public final void drawOverlay(Graphics g) {
        // Only the shadow is drawn as overlay, chosen by pin type.
        drawAnchored(GpsMarker.getShadowImage(pinType), g);
    }

    /**
     * Preferred width.
     * 
     * @return width
     */
    public final int getPreferredWidth() {
        // Reports no preferred size.
        return 0;
    }

    /**
     * Preferred height.
     * 
     * @return height
     */
    public final int getPreferredHeight() {
        return 0;
    }

    /**
     * Return the icon associated with this marker, depending on its type.
     * 
     * @return the icon associated with this object
     */
    public final Image getIcon() {
        // 1 favorite, 3 blue, 4 red, 5 start flag, 6 end flag; 2 and any other value use the green
        // pin.
        switch(pinType) {
            case 1:
                return favoriteIcon;
            case 3:
                return bluePinIcon;
            case 4:
                return redPinIcon;
            case 5:
                return startFlagIcon;
            case 6:
                return endFlagIcon;
            default:
                return greenPinIcon;
        }
        
    }

    /**
     * Return the label of this object.
     * 
     * @return the label of this object
     */
    public final String getLabel() {
        // Returns "0" or a negative value as text even when no number is drawn.
        return String.valueOf(number);
    }
    
    /**
     * Set the value of this object; delegates to the superclass.
     * 
     * @param value The new location.
     */
    public final void setValue(Object value) {
        super.setValue(value);
    }

    /**
     * Set the position of the marker. Start and end flags reset the radius instead.
     * 
     * @param y the new position
     */
    public final void setPosition(int y) {
        // Start and end flags (types 5 and 6) ignore y.
        if (pinType != 5 && pinType != 6) {
            super.setPosition(y);
            return;
        }
        radius = -1;            
    }
}
