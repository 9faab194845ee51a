package unnamed;

/**
 * An item that can be activated and released: both return an item id,
 * -1000 (enter, key handling is taken over) or -1001 (leave).
 */
public interface ActionItem {
    /**
     * Activates the item.
     */
    public abstract int enter();

    /**
     * Releases the item.
     */
    public abstract int leave();
}
