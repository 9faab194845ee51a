/*
 * A named list item with a kind, a level and a rank, whose name is converted to and from bytes
 * with the platform default charset.
 */
package unnamed;

public final class ListEntry implements ClickableItem {
    public String name;
    public int kind;
    public int level;
    public int rank;

    /**
     * Leaves name null, so getBytes and getLabel have no name until setBytes or a direct
     * assignment supplies one.
     */
    public ListEntry(final int kind, final int level, final int rank) {
        this.kind = kind;
        this.level = level;
        this.rank = rank;
    }

    public ListEntry(final String name, final int kind) {
        this.name = name;
        this.kind = kind;
        // An entry built from a name alone has -1 as its level and its rank.
        this.level = -1;
        this.rank = -1;
    }

    public final void setBytes(final byte[] array) {
        this.name = new String(array);
    }

    public final byte[] getBytes() {
        return this.name.getBytes();
    }

    public final String getLabel() {
        return this.name;
    }

    public final void addItem(final MenuScreen menuScreen, final int n, final int n2, final String s, final String s2) {
    }
}
