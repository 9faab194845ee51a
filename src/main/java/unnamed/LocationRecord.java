/*
 * Named, fixed-size list of string values, each paired with a count. Its type starts as Address
 * and becomes Circle once any entry is "TLocation", which getKind reports as 2 instead of 3.
 */
package unnamed;

public final class LocationRecord {
    public String name;
    public Integer rank;
    private String type;
    private String[] values;
    private int[] counts;

    public LocationRecord(String name, int entryCount) {
        this.name = name;
        this.type = "Address";
        this.values = new String[entryCount];
        this.counts = new int[entryCount];
    }

    /**
     * index must lie in 0..entryCount-1 and data must be non-null. Once the type is Circle it
     * never goes back.
     */
    public final void setEntry(String data, int count, int index) {
        if (data.equals("TLocation")) {
            this.type = "Circle";
        }

        this.values[index] = data;
        this.counts[index] = count;
    }

    /**
     * Only an index at or past the end is caught, giving null here and -1 in getCount.
     */
    public final String getValue(int index) {
        if (index >= this.values.length) {
            return null;
        }
        return this.values[index];
    }

    public final int getCount(int index) {
        if (index >= this.values.length) {
            return -1;
        }
        return this.counts[index];
    }

    public final int size() {
        return this.values.length;
    }

    /**
     * Caret-separated form: the name, the entry count, then each value and count, for example
     * "Home^1^Main St^3^".
     */
    public final String toString() {
        StringBuffer result;
        (result = new StringBuffer()).append(this.name).append('^');
        result.append(this.values.length).append('^');

        for (int i = 0; i < this.values.length; i++) {
            result.append(this.values[i]).append('^');
            result.append(this.counts[i]).append('^');
        }

        return result.toString();
    }

    public final int getKind() {
        if (this.type.equals("Circle")) {
            return 2;
        } else {
            return 3;
        }
    }
}
