/*
 * Holds one int and converts it to and from four big-endian bytes for persistence; the no-argument
 * constructor starts the value at -1.
 */
package unnamed;

// Minimal Persistable wrapper that holds a single integer and exposes a binary
// view.
public final class IntHolder implements Persistable
{
    private Integer value;

    public IntHolder(int value)
    {
        this.value = new Integer(value);
    }

    public IntHolder()
    {
        value = new Integer(-1);
    }

    public final int getValue()
    {
        return value.intValue();
    }

    public final byte[] getBytes()
    {
        int v = value.intValue();
        byte[] output = new byte[4];

        // The most significant byte comes first, so 258 becomes {0, 0, 1, 2}.
        output[0] = (byte)(v >> 24 & 0xff);
        output[1] = (byte)(v >> 16 & 0xff);
        output[2] = (byte)(v >> 8 & 0xff);
        output[3] = (byte)(v & 0xff);

        return output;
    }

    public final void setBytes(byte[] buffer)
    {
        int v = 0;
        // Reads only buffer[0] to buffer[3], so the buffer needs at least four bytes; masking with
        // 0xff stops negative bytes from sign-extending.
        v += (buffer[0] & 0xff) << 24;
        v += (buffer[1] & 0xff) << 16;
        v += (buffer[2] & 0xff) << 8;
        v += (buffer[3] & 0xff);

        value = new Integer(v);
    }
}
