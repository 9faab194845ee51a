/*
 * Holds eight typed values under byte keys 0 to 7 through the PropertySet base and reads key 4
 * back with an adjustment.
 */
package unnamed;

public final class SettingsRecord extends PropertySet {
    public SettingsRecord(String s, SettingsRecord parent) {
        super(s, parent, 8);
    }

    public SettingsRecord(String s, SettingsRecord parent,
	    byte serviceNumber, int fromPeriod, byte type, int needToLive,
	    byte ready, byte onlyPaid, byte withWhole, boolean desired) {
		this(s, parent);
		setProperty((byte) 0, serviceNumber);
		setProperty((byte) 1, fromPeriod);
		setProperty((byte) 2, type);
		setProperty((byte) 3, needToLive);
		setProperty((byte) 4, ready);
		setProperty((byte) 5, onlyPaid);
		setProperty((byte) 6, withWhole);
		setProperty((byte) 7, desired);
    }

    /**
     * Without RTL support, each even value becomes the next odd one and each odd value the
     * previous even one, so 4 becomes 5 and 5 becomes 4.
     */
    public final byte getAdjustedField() {
		byte maxDays = getByte((byte) 4);
		if (!Platform.isRtlSupported()) {
			if (maxDays % 2 == 0)
				maxDays++;
			else
				maxDays--;
		}
		return maxDays;
    }
}
