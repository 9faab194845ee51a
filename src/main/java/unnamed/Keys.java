package unnamed;

/**
 * Record type keys of the record stores ({@link RecordStoreCache}): each type is kept in its own
 * record, whose id the store's index (type 0, record 1) maps to.
 */
public interface Keys {

    /** One name per record type, index = the key's value (used in log messages). */
    String[] typeNames = { "index", "dictWord", "dictIndex", "imageIndex", "image", "favorite",
            "report", "history", "location", "settings", "startup", "sponsor" };

    Integer indexKey = new Integer(0);
    Integer dictWordKey = new Integer(1);
    Integer dictIndexKey = new Integer(2);
    Integer imageIndexKey = new Integer(3);
    Integer imageKey = new Integer(4);
    Integer favoriteKey = new Integer(5);
    Integer reportKey = new Integer(6);
    Integer historyKey = new Integer(7);
    Integer locationKey = new Integer(8);
    Integer settingsKey = new Integer(9);
    Integer startupKey = new Integer(10);
    Integer sponsorKey = new Integer(11);
}
