package unnamed;

/**
 * CodedIndex
 * 
 */
public final class CodedIndex implements ClickableItem {

    public int flag = 0;

    public int prefix = 0;

    public int suffix = 0;

    // Construct Coded Index based on the index parameter. It calculates
    // the flag, prefix and suffix for the index.
    public CodedIndex(int index) {
        int i = 0;
        // Indexes below -1 keep the whole value in suffix, with prefix 0 and flag 0.
        if (index < -1) {
            this.flag = 0;
            this.suffix = index;
        } else {
            // For 1234, prefix is 12, suffix 34 and flag 1. Any index from -1 to 99 leaves prefix,
            // suffix and flag all at 0.
            i = index % 100;
            this.prefix = index / 100;
            if (this.prefix == 0) {
                this.flag = 0;
            } else {
                this.flag = 1;
                this.suffix = i;
            }
        }
    }

    public final String getLabel() {
        return null;
    }

    public final void setBytes(byte[] label) {
    }

    public final byte[] getBytes() {
        return null;
    }

    public final void addItem(MenuScreen menu, int itemId, int labelMode, String lardId,
            String layoutKey) {
    }

}
