/*
 * List of SatelliteInfo copies plus a list of names marked valid; all public methods except
 * toString are synchronized. updateEntry without name checking records valid names, and addEntry
 * with name checking sets each new copy's valid flag from that list. So names must be recorded
 * before the entries they should mark. updateEntry with name checking instead changes the flag of
 * an entry already in the list.
 */
package unnamed;

import java.util.Vector;

public final class SatelliteList {

    private Vector entries;

    private Vector names;

    public boolean complete;

    public SatelliteList() {
        entries = new Vector();
        names = new Vector();
        complete = true;
    }

    public SatelliteList(SatelliteList other) {
        entries = new Vector();
        names = new Vector();
        complete = true;
        // Only entries are copied, keeping their valid flags; the other list's names are not
        // carried over.
        int otherSize = other.entries.size();
        for (int i = 0; i < otherSize; i++) {
            addEntry((SatelliteInfo) other.entries.elementAt(i), false);
        }
        complete = other.complete;
    }

    public final synchronized void addEntry(SatelliteInfo info, boolean checkNames) {
        SatelliteInfo copy = new SatelliteInfo(info.randomNumber,
                info.elevation, info.azimuth, info.snr);
        if (!checkNames) {
            // A new SatelliteInfo is stored rather than info itself, so later changes to info's
            // valid flag do not reach this list.
            copy.valid = info.valid;
        } else {
            copy.valid = containsName(info.randomNumber);
        }
        entries.addElement(copy);
    }

    public final synchronized boolean updateEntry(String name, boolean valid, boolean checkNames) {
        SatelliteInfo entry;
        if (checkNames) {
            int count = entries.size();
            for (int i = 0; i < count; i++) {
                // Only the first entry whose randomNumber equals name is changed; a return of
                // false means there was no match.
                if ((entry = (SatelliteInfo) entries.elementAt(i)) != null
                        && entry.randomNumber.equals(name)) {
                    entry.valid = valid;
                    return true;
                }
            }
            return false;
        } else {
            if (valid) {
                names.addElement(new String(name));
            }
            return true;
        }
    }

    public final synchronized void clearEntries() {
        entries.removeAllElements();
        // Resets complete to true but leaves the name list intact.
        complete = true;
    }

    public final synchronized void clearNames() {
        names.removeAllElements();
    }

    public final synchronized int size() {
        return entries.size();
    }

    public final synchronized SatelliteInfo getEntry(int index) {
        if (index < 0 || index >= entries.size()) {
            return null;
        }
        return (SatelliteInfo) entries.elementAt(index);
    }

    private boolean containsName(String name) {
        String entry;
        int count = names.size();
        for (int i = 0; i < count; i++) {
            // Not synchronized itself, but called only from the synchronized addEntry.
            if ((entry = (String) names.elementAt(i)).equals(name)) {
                return true;
            }
        }
        return false;
    }

    public final String toString() {
        StringBuffer sb = new StringBuffer();
        SatelliteInfo entry;
        int count = entries.size();
        for (int i = 0; i < count; i++) {
            if ((entry = (SatelliteInfo) entries.elementAt(i)) != null) {
                // Entries are numbered from 1 in the output.
                sb.append("Satellite no. ").append(i + 1).append(":\n");
                sb.append(entry.toString()).append("\n");
            }
        }
        sb.append("Complete: " + complete);
        return sb.toString();
    }
}
