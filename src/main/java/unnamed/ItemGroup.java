/*
 * Fixed record of a kind code, first and last values, a size, an array of clickable items and an
 * owner entry. The short constructor sets first and last to 0 and size to the array length, or 0
 * for a null array.
 */
package unnamed;

public final class ItemGroup
implements Persistable {

    public final int kind;
    public final int first;
    public final int last;
    public final int size;
    public ClickableItem items[];
    public RecordEntry owner;

    public ItemGroup(int kind, int first, int last, int size, ClickableItem items[], RecordEntry owner) {
        this.kind = kind;
        this.first = first;
        this.last = last;
        this.size = size;
        this.items = items;
        this.owner = owner;
    }

    public ItemGroup(int kind, ClickableItem items[], RecordEntry owner) {
        this(kind, 0, 0, items != null ? items.length : 0, items, owner);
    }

    public final void setBytes(byte bytes[]) {
    }

    public final byte[] getBytes() {
        return null;
    }
}
