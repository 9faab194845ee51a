package unnamed;

/**
 * A pair of a String and an integer.
 */
public final class StringIntPair {

    public String label;

    public Integer value;

    public final void load(MenuItem2 i) {
        String label = i.label;
        i.getChild(0);
        Integer value = (Integer) i.getChild(0).value;
        this.label = label;
        this.value = value;
    }
}
