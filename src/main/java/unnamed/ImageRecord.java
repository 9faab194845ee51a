package unnamed;

import javax.microedition.lcdui.Image;

/**
 * A stored image: persisted as the raw image file bytes (the store key carries the name),
 * read back as an {@link Image} in {@link #label}.
 */
public final class ImageRecord implements Persistable {

    public String name;

    public Image label;

    private byte[] data;

    public ImageRecord() {
    }

    public ImageRecord(String name, byte[] data) {
        this.name = name;
        this.data = data;
    }

    public final byte[] getBytes() {
        return data;
    }

    public final void setBytes(byte[] bytes) {
        data = bytes;
        label = Image.createImage(bytes, 0, bytes.length);
    }
}
