/*
 * Accumulates per-section counters of reported events and turns them into '#'-delimited report
 * strings that are saved in batches. Events enter through addEntry, either directly, via
 * recordEvent, or replayed from the records list by sendPending. addEntry files an AdStats under
 * entries[section][typeCode+info] and counts the call toward a flush. Once pendingCount reaches
 * flushThreshold, or when flush(false) is called, collectBatches turns the current section into
 * one report string, appends it to the batches read by load, and hands the whole array to
 * StorageManager. The records Vector separately holds String[] triples of info, category and type
 * index, with at most one per category.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class EventReporter implements Persistable {
    /**
     * Each element is a String[] of {info, category as decimal text, type index as decimal text};
     * findRecord, addRecord and removeRecord all match on element 1.
     */
    private Vector records = new Vector();
    /**
     * Indexed by typeIndex; the code letter prefixes the info text to form the key inside a
     * section table, so the same info under different type indexes is counted separately. An index
     * outside 0..2 throws ArrayIndexOutOfBoundsException.
     */
    public static final String[] typeCodes = new String[]{"a", "s", "i"};
    /**
     * Maps section text to a Hashtable from typeCode+info to AdStats; nothing in this class
     * removes from it, so each report covers every count gathered so far.
     */
    private Hashtable entries = new Hashtable();
    /**
     * Calls to addEntry since the last save, compared against flushThreshold.
     */
    private int pendingCount = 0;
    private String currentSection = null;
    private int flushThreshold;

    public StringRecord[] savedBatches;
    public StringRecord[] batches;

    public EventReporter() {
        // With the reset flag this starts from a new empty Vector, so the lookup for category -1
        // finds nothing to remove.
        removeRecord(-1, true);
        this.flushThreshold = DeviceVersion.getOperatorO();
    }

    /**
     * Linear scan that returns the first record whose element 1 equals the decimal text of
     * category, or null.
     */
    public final String[] findRecord(int category) {
        for (int i = 0; i < this.records.size(); i++) {
            String[] rec = (String[]) this.records.elementAt(i);
            if (rec[1].equals(String.valueOf(category))) {
                return rec;
            }
        }
        return null;
    }

    /**
     * Any record with the same category is removed first, so the new one ends up at the end of the
     * Vector and each category appears at most once.
     */
    public final void addRecord(String[] record) {
        int idx = -1;
        int i = 0;
        while (i < this.records.size()) {
            String[] rec = (String[]) this.records.elementAt(i);
            if (rec[1].equals(record[1])) {
                idx = i;
                break;
            }
            i++;
        }
        if (idx > -1) {
            this.records.removeElementAt(idx);
        }
        this.records.addElement(record);
    }

    /**
     * Removes only the first record matching category; with reset it first swaps in a new empty
     * Vector.
     */
    private void removeRecord(int category, boolean reset) {
        if (reset) {
            this.records = new Vector();
        }
        for (int i = 0; i < this.records.size(); i++) {
            String[] rec = (String[]) this.records.elementAt(i);
            if (rec[1].equals(String.valueOf(category))) {
                this.records.removeElementAt(i);
                return;
            }
        }
    }

    /**
     * Counts an event under the current title section with category 2 and type index 0, so its
     * stats key is "a" followed by info.
     */
    public final void recordEvent(long timestamp, String info) {
        addEntry(MainScreenManager.getInstance().app.settings.titleText, info, 2, timestamp, 0);
    }

    /**
     * Only the section named by the current settings title is reported; other sections in entries
     * are skipped. Stats are visited in Hashtable order, so entry numbering follows that order.
     */
    private String buildReport() {
        // The total sponsored count is needed for the header, so it is taken over the same section
        // before the entries are written.
        int adCount = countSponsored();
        StringBuffer report = new StringBuffer();
        Enumeration sectionKeys = this.entries.keys();
        StringBuffer sectionBuf = new StringBuffer();
        int adBase = 0;
        int adOffset = 0;
        String sectionName = MainScreenManager.getInstance().app.settings.titleText;

        while (sectionKeys.hasMoreElements()) {
            String key = (String) sectionKeys.nextElement();
            String currentKey = key;
            int sectionLen = 0;
            int entryCount = 0;
            sectionBuf.setLength(0);

            Object rawData = this.entries.get(key);
            if (!key.equals(sectionName) || rawData == null) {
                continue;
            }

            Hashtable section = (Hashtable) rawData;
            Enumeration statKeys = section.keys();
            while (statKeys.hasMoreElements()) {
                String statKey = (String) statKeys.nextElement();
                Object statData = section.get(statKey);
                if (statData == null) {
                    continue;
                }

                AdStats stats = (AdStats) statData;
                int len;
                // sponsored entries are numbered on their own, the others after them
                if (stats.kind == 1) {
                    // adOffset sums the lengths returned for sponsored entries, so the header can
                    // later tell whether any other entry contributed.
                    len = stats.appendStats(sectionBuf, adBase++);
                    adOffset += len;
                } else {
                    // entryCount - adBase is the number of non-sponsored entries written so far,
                    // provided each sponsored one returned a positive length; e.g. after two
                    // sponsored entries and one other, the next other entry gets 3 - 2 = 1.
                    len = stats.appendStats(sectionBuf, entryCount - adBase);
                }
                // Only entries that wrote something count toward entryCount and sectionLen.
                if (len > 0) {
                    sectionLen += len;
                    entryCount++;
                }
            }

            // A section with nothing written produces no output, so if no entry writes anything
            // the report is the empty string.
            if (entryCount > 0) {
                StringBuffer header = new StringBuffer();
                header.append(currentKey);
                header.append("#");
                if (currentKey.equals(sectionName)) {
                    header.append(MainScreenManager.getInstance().app.getSponsorshipParams(true, ";Mode=Ads"));
                    header.append("#");
                    boolean hasAds = false;
                    // With sponsored entries, the total is sectionLen + 1 when all of it came from
                    // them, else sectionLen + 2 plus the ad count; e.g. adCount 2, sectionLen 6,
                    // adOffset 6 gives "7#NumSponsorshipsReported#2", while adOffset 4 gives
                    // "8#NumSponsorshipsReported#2#NumAdsReported#n". Without sponsored entries,
                    // only NumAdsReported follows sectionLen + 1.
                    if (adCount > 0) {
                        if (sectionLen == adOffset) {
                            header.append(sectionLen + 1);
                        } else {
                            header.append(sectionLen + 2);
                            hasAds = true;
                        }
                    } else {
                        header.append(sectionLen + 1);
                        hasAds = true;
                    }
                    header.append("#");
                    if (adCount > 0) {
                        header.append("NumSponsorshipsReported");
                        header.append("#");
                        header.append(adCount);
                        if (hasAds) {
                            header.append("#");
                        }
                    }
                    if (hasAds) {
                        header.append("NumAdsReported");
                        header.append("#");
                        // entryCount includes the sponsored entries that wrote output, so
                        // subtracting adCount leaves the other ones.
                        header.append(entryCount - adCount);
                    }
                } else {
                    header.append("#");
                    header.append(sectionLen + 1);
                    header.append("#");
                    header.append("NumYPsReported");
                    header.append("#");
                    header.append(entryCount);
                }
                // The header goes in front of the entries already written, because its totals are
                // known only after the loop.
                sectionBuf.insert(0, header);
                // "#" separates sections within one report.
                if (report.length() > 0) {
                    report.append("#");
                }
                report.append(sectionBuf);
            }
        }

        return report.toString();
    }

    /**
     * Counts every kind 1 stat in the current title section, including ones that later write
     * nothing, so it can differ from the sponsored entries counted in buildReport.
     */
    private int countSponsored() {
        Enumeration keys = this.entries.keys();
        int count = 0;

        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            Object section = this.entries.get(key);
            if (!key.equals(MainScreenManager.getInstance().app.settings.titleText) || section == null) {
                continue;
            }

            Hashtable sectionTable = (Hashtable) section;
            Enumeration statKeys = sectionTable.keys();
            while (statKeys.hasMoreElements()) {
                String statKey = (String) statKeys.nextElement();
                Object stat = sectionTable.get(statKey);
                if (stat != null) {
                    AdStats stats = (AdStats) stat;
                    if (stats.kind == 1) {
                        count++;
                    }
                }
            }
        }

        return count;
    }

    /**
     * On the first sight of a key, section and info are parsed as numbers into a new AdStats, and
     * non-numeric text throws NumberFormatException before the tables change. A repeated key adds
     * to the existing stats via addCount instead. In both cases any queued record for the same
     * category is dropped first.
     */
    public final void addEntry(String section, String info, int category, long timestamp, int typeIndex) {
        removeRecord(category, false);

        Object existing = this.entries.get(String.valueOf(section));
        Hashtable sectionTable;
        Object existingStats;

        if (existing == null) {
            sectionTable = new Hashtable();
            sectionTable.put(
                (new StringBuffer()).append(typeCodes[typeIndex]).append(info).toString(),
                new AdStats((byte) Integer.parseInt(section), Long.parseLong(info), category, timestamp, typeIndex)
            );
        } else {
            sectionTable = (Hashtable) existing;
            existingStats = sectionTable.get((new StringBuffer()).append(typeCodes[typeIndex]).append(info).toString());
            if (existingStats == null) {
                sectionTable.put(
                    (new StringBuffer()).append(typeCodes[typeIndex]).append(info).toString(),
                    new AdStats((byte) Integer.parseInt(section), Long.parseLong(info), category, timestamp, typeIndex)
                );
            } else {
                AdStats stats = (AdStats) existingStats;
                stats.addCount(category, timestamp);
                sectionTable.put((new StringBuffer()).append(typeCodes[typeIndex]).append(info).toString(), stats);
            }
        }

        this.entries.put(String.valueOf(section), sectionTable);

        // A call counts toward the flush threshold only while currentSection is null.
        if (this.currentSection == null) {
            this.pendingCount++;
        }
        // With asyncMode true, this saves only once pendingCount reaches flushThreshold.
        flushIfNeeded(true);
    }

    /**
     * asyncMode false forces an immediate save, while true saves only at the threshold. batches
     * keeps the saved array, which is the loaded batches plus one report of the current counts, or
     * null when nothing was loaded and the report is empty.
     */
    public final void flush(boolean asyncMode) {
        if (!asyncMode || this.pendingCount >= this.flushThreshold) {
            this.batches = collectBatches();
            StorageManager.getInstance().saveReports(this.batches, true);
            this.pendingCount = 0;
        }
    }

    private void flushIfNeeded(boolean asyncMode) {
        if (!asyncMode || this.pendingCount >= this.flushThreshold) {
            flush(asyncMode);
            this.pendingCount = 0;
            return;
        }
    }

    private StringRecord buildBatch() {
        if (!this.entries.isEmpty()) {
            StringRecord rec = new StringRecord(buildReport());
            return rec;
        }
        return null;
    }

    private StringRecord[] appendBatch(StringRecord[] existing, StringRecord newRecord) {
        StringRecord[] result;
        // The entries check comes first, so the null newRecord that buildBatch returns for empty
        // entries is never dereferenced. An empty report also adds nothing, and the existing
        // batches are copied unchanged.
        if (this.entries.isEmpty() || newRecord.text.equals("")) {
            result = new StringRecord[existing.length];
        } else {
            result = new StringRecord[existing.length + 1];
            result[existing.length] = newRecord;
        }
        for (int i = 0; i < existing.length; i++) {
            result[i] = existing[i];
        }
        return result;
    }

    /**
     * This must run before a flush for earlier batches to be kept; otherwise collectBatches saves
     * only the current report.
     */
    public final void load() {
        this.savedBatches = StorageManager.getInstance().loadReports();
    }

    public final void setBytes(byte[] data) {
    }

    /**
     * Encodes the report with the platform default charset.
     */
    public final byte[] getBytes() {
        String report = buildReport();
        return report.getBytes();
    }

    private StringRecord[] collectBatches() {
        StringRecord rec = buildBatch();
        StringRecord[] saved = null;

        if (this.savedBatches != null) {
            saved = appendBatch(this.savedBatches, rec);
        } else if (rec != null && !rec.text.equals("")) {
            saved = new StringRecord[1];
            saved[0] = rec;
        }
        return saved;
    }

    public final void sendPending() {
        String activeSection = MainScreenManager.getInstance().app.settings.titleText;
        // The records are snapshotted first because addEntry calls removeRecord, which deletes
        // from the Vector and would shift elements under a live index.
        Object[] pending = new Object[this.records.size()];
        this.records.copyInto(pending);
        for (int i = 0; i < pending.length; i++) {
            String[] rec = (String[]) pending[i];
            int cat = Integer.parseInt(rec[1]);
            // Category 11 is replayed as 5, and every record counts with timestamp 1; rec[0] must
            // be numeric text whenever it creates a new stats entry.
            addEntry(activeSection, rec[0], cat == 11 ? 5 : cat, (long) 1, Integer.parseInt(rec[2]));
        }
    }
}
