/*
 * Holds a name and a byte buffer that grows with each setData call.
 */
package unnamed;

public final class Payload {
    public byte[] data = null;
    public String name = null;
    private int length;

    public final void setName(String name) {
        this.name = new String(name);
    }

    /**
     * Appends the first len bytes of data by reallocating: with 3 bytes held and len 2, a 5-byte
     * array receives the old 3 and then the new 2.
     */
    public final void setData(byte[] data, int len) {
        byte[] old = this.data;
        this.data = new byte[this.length + len];
        if (old != null) System.arraycopy(old, 0, this.data, 0, this.length);
        for (int i = 0; i < len; i++) {
            this.data[this.length + i] = data[i];
        }
        this.length += len;
    }
}
