package unnamed;

import javax.microedition.lcdui.Image;

/**
 * An image held by an item. A named image is loaded on demand and can be released to save
 * memory (animation frames on blur); it is loaded again when it is next needed.
 * Mode 2 images (LogoCache keeps them, DeviceVersion.isStoreMainMenuImages) stay loaded.
 */
public final class IconImage {
    private final byte mode;

    private final String name;

    private Image image;

    public IconImage(Image image) {
        this.mode = 0;
        this.name = null;
        this.image = image;
    }

    public IconImage(byte mode, String name) {
        this.mode = mode;
        this.name = name;
        this.image = LineDrawer.loadImage(name);
    }

    /**
     * @return The image, loaded again when it was released
     */
    public final Image getImage() {
        if (this.image == null && this.name != null) {
            this.image = LineDrawer.loadImage(this.name);
        }
        return this.image;
    }

    /**
     * Drops a named image; it is loaded again by getImage.
     */
    public final void release() {
        if (this.name != null && this.mode != 2) {
            this.image = null;
        }
    }
}
