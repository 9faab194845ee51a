package unnamed;

/**
 * Data structure
 */
public final class MapDataSet implements ClickableItem {
    /**
     * Holds the given arrays by reference. None of the ClickableItem methods carry data.
     */
    public UtmPosition sections[];
    public MenuOption markers[];
    public Choice streets[];

    /**
     * Creates map data container
     * @param markers marker values to set
     * @param streets street route to set
     * @param sections section route to set
     */
    public MapDataSet(MenuOption markers[], Choice streets[],
            UtmPosition sections[]) {
        this.markers = markers;
        this.streets = streets;
        this.sections = sections;
    }

    /**
     * Proxy method
     * @return null here
     */
    public final String getLabel() {
        // Has no label; getBytes likewise returns null and the setters do nothing.
        return null;
    }

    /**
     * Proxy method
     * @param bytes here
     */
    public final void setBytes(byte[] bytes) {
        // No-op
    }

    /**
     * Proxy method
     * @return null here
     */
    public final byte[] getBytes() {
        return null;
    }

    /**
     * Proxy method
     * @param tabs tabs here
     * @param priority priority here
     * @param value value here
     * @param label label here
     * @param contents contents here
     */
    public final void addItem(MenuScreen tabs, int priority, int value,
            String label, String contents) {
        // No-op
    }

}
