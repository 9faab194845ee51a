/*
 * Wraps a byte array as a Persistable; constructor and setter store the caller's array by
 * reference, without copying.
 */
package unnamed;

public final class ByteHolder implements Persistable {

    public byte[] data = null;

    public ByteHolder() {
    }

    public ByteHolder(byte[] rms) {
        data = rms;
    }

    public byte[] getBytes() {
        return data;
    }

    public void setBytes(byte[] data) {
        this.data = data;
    }
}
