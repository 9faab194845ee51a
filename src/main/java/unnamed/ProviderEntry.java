package unnamed;

/**
 * One POI provider of the brand data (resource page 62, lines 2..; also kept in the user settings).
 * <p>
 * Row format ('^'-separated, no '#' since the settings join rows with '#'):
 * <code>code^title^logo^k^key1^..^keyk^m^item1^..^itemm</code>, where the keys are the countries the provider
 * covers (key 0 = its own country) and each item is a search category in
 * {@link LocationRecord#toString()} form: <code>name^n^value1^count1^..^valuen^countn</code>.
 */
public final class ProviderEntry {

    /** provider id: the RQII seed and the value compared with the current provider */
    public String code;

    /** provider name, shown before each category name */
    public String title;

    /** logo image name (URL) of the provider */
    public String logo;

    /** countries covered by the provider, keys[0] is the provider's country */
    public String[] keys;

    private LocationRecord[] items;

    /**
     * Parses one provider row.
     *
     * @param row the row, format above
     * @param index position of the provider, gives the item ranks index*100+r
     */
    public ProviderEntry(String row, int index) {
        String[] f = TextUtils.split(row, '^');
        int p = 0;
        this.code = f[p++];
        this.title = f[p++];
        this.logo = f[p++];
        int k = Integer.parseInt(f[p++].trim());
        this.keys = new String[k];
        for (int i = 0; i < k; i++) {
            this.keys[i] = f[p++];
        }
        int m = Integer.parseInt(f[p++].trim());
        this.items = new LocationRecord[m];
        for (int i = 0; i < m; i++) {
            String name = f[p++];
            int n = Integer.parseInt(f[p++].trim());
            LocationRecord item = new LocationRecord(name, n);
            for (int j = 0; j < n; j++) {
                String value = f[p++];
                item.setEntry(value, Integer.parseInt(f[p++].trim()), j);
            }
            this.items[i] = item;
        }
        this.setIndex(index);
    }

    public final int getItemCount() {
        return this.items.length;
    }

    public final LocationRecord getItem(int i) {
        return this.items[i];
    }

    /**
     * Renumbers the item ranks after the provider moved to position <code>i</code>.
     */
    public final void setIndex(int i) {
        for (int r = 0; r < this.items.length; r++) {
            this.items[r].rank = new Integer(i * 100 + r);
        }
    }

    /**
     * @return the row this entry was parsed from (same format)
     */
    public final String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(this.code).append('^').append(this.title).append('^').append(this.logo).append('^');
        sb.append(this.keys.length).append('^');
        for (int i = 0; i < this.keys.length; i++) {
            sb.append(this.keys[i]).append('^');
        }
        sb.append(this.items.length).append('^');
        for (int i = 0; i < this.items.length; i++) {
            sb.append(this.items[i].toString());
        }
        return sb.toString();
    }
}
