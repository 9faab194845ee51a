package unnamed;

public final class Payload {
    public byte[] data = null;
    public String name = null;
    private int length;

    public final void setName(String name) {
        this.name = new String(name);
    }

    public final void setData(byte[] data, int len) {
        this.length = len;
        this.data = new byte[this.length];
        for (int i = 0; i < this.length; i++) {
            this.data[i] = data[i];
        }
    }
}
