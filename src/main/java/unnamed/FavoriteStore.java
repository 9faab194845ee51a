/*
 * Moves saved favourites from older record stores into the storage managed by StorageManager.
 * loadFavorites reads UTF strings from one record store, parses each '^'-separated record into a
 * PlaceEntry, and saves the non-null ones. reprojectFavorites reads byte records through
 * RecordStoreCache, moves each location through convertToCoord using the nearest of three fixed
 * reference zones, and saves them the same way. readScreenSettings and deleteOtherStores are
 * separate helpers. Record-store failures are mostly swallowed, so a missing store simply yields
 * no data.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

public final class FavoriteStore {

    /**
     * Name of the record store that loadFavorites reads, set in the constructor.
     */
    private String storeName;

    private static FavoriteStore instance;

    /**
     * Zones A, B and C each have an offset pair, two transform terms and a centre; convertToCoord
     * uses the six values of the zone with the nearest centre.
     */
    private double zoneAOffsetX;
    private double zoneAOffsetY;
    private double zoneAScaleA;
    private double zoneAScaleB;
    private double zoneACenterX;
    private double zoneACenterY;

    private double zoneBOffsetX;
    private double zoneBOffsetY;
    private double zoneBScaleA;
    private double zoneBScaleB;
    private double zoneBCenterX;
    private double zoneBCenterY;

    private double zoneCOffsetX;
    private double zoneCOffsetY;
    private double zoneCScaleA;
    private double zoneCScaleB;
    private double zoneCCenterX;
    private double zoneCCenterY;

    public FavoriteStore() {
        storeName = "favorite_3";

        zoneAOffsetX = 730875.0;
        zoneAOffsetY = 626875.0;
        zoneAScaleA = 0.999823882961;
        zoneAScaleB = -0.020650654615;
        zoneACenterX = 193785.625;
        zoneACenterY = 1239919.375;

        zoneBOffsetX = 690100.0;
        zoneBOffsetY = 611400.0;
        zoneBScaleA = 0.999307538902;
        zoneBScaleB = -0.020810287889;
        zoneBCenterX = 152696.5;
        zoneBCenterY = 1225329.5;

        zoneCOffsetX = 678200.0;
        zoneCOffsetY = 473200.0;
        zoneCScaleA = 0.999701156812;
        zoneCScaleB = -0.020026778063;
        zoneCCenterX = 137986.0;
        zoneCCenterY = 1087413.0;
    }

    public static FavoriteStore getInstance() {
        if (FavoriteStore.instance == null) {
            FavoriteStore.instance = new FavoriteStore();
        }
        return FavoriteStore.instance;
    }

    public final String[] readScreenSettings() {
        RecordStore recordStore = null;
        String[] result = new String[2];
        try {
            recordStore = RecordStore.openRecordStore("config_screen_settings_rms", false);
            int count = recordStore.getNumRecords();
            // Records 11 and 12 are read only when the store holds more than 12 records. Otherwise
            // both array slots stay null, as they also do when opening or reading fails.
            if (count > 12) {
                result[0] = readRecordUtf(recordStore, 11);
                result[1] = readRecordUtf(recordStore, 12);
            }
            recordStore.closeRecordStore();
        } catch (Exception ex) {
        }
        return result;
    }

    private static String readRecordUtf(RecordStore store, int id) {
        String result;
        try {
            // getRecord copies the record into this fixed 4096-byte buffer, so a larger record
            // throws and falls into the catch, which logs the error and returns null.
            byte[] buffer = new byte[4096];
            ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
            DataInputStream dis = new DataInputStream(bais);
            store.getRecord(id, buffer, 0);
            bais.reset();
            bais.close();
            dis.close();
            result = dis.readUTF();
        } catch (Exception ex) {
            Log.logError(new StringBuffer().append("getRecordOldRMS record ").append(id).toString(), ex.getMessage());
            result = null;
        }
        return result;
    }

    public static void deleteOtherStores() {
        String[] storeNames = RecordStore.listRecordStores();
        if (storeNames != null) {
            // Each deletion is tried on its own, so one failure does not stop the rest; only
            // stores whose names start with "amaze_store" are kept.
            for (int i = 0; i < storeNames.length; i++) {
                try {
                    if (!storeNames[i].startsWith("amaze_store")) {
                        RecordStore.deleteRecordStore(storeNames[i]);
                    }
                } catch (Exception ex) {
                }
            }
        }
    }

    public final void loadFavorites() {
        RecordStore recordStore = null;
        int recordCount = 0;
        try {
            // The store is opened without being created, so if it is missing, recordCount stays 0
            // and no records are read.
            recordStore = RecordStore.openRecordStore(storeName, false);
            recordCount = recordStore.getNumRecords();
        } catch (Exception ex) {
        }
        Vector favorites = new Vector();
        if (recordCount > 0) {
            // Record ids begin at 1, so readFavorite reads index i as record i + 1. Empty,
            // unreadable or untyped records are skipped.
            for (int i = 0; i < recordCount; i++) {
                PlaceEntry entry = readFavorite(recordStore, i);
                if (entry != null) {
                    favorites.addElement(entry);
                }
            }
        }
        try {
            recordStore.closeRecordStore();
        } catch (Exception ex) {
        }
        int size = favorites.size();
        if (size > 0) {
            Contact[] result = new Contact[size];
            for (int i = 0; i < size; i++) {
                result[i] = (Contact) favorites.elementAt(i);
            }
            StorageManager.getInstance().saveFavorites(result, false);
        }
    }

    // A record starts with a type digit; the fields after the first two characters are '^'-separated.
    private PlaceEntry readFavorite(RecordStore store, int recordId) {
        String raw = readRecordUtf(store, recordId + 1);
        if (raw == null || raw.length() == 0) {
            return null;
        }
        // For example, "1^a^b..." gives type 1 and splits "a^b..." into fields. The location is
        // always the second-to-last field, and the title is field 10.
        String[] parts = TextUtils.split(raw.substring(2), '^');
        int count = parts.length;
        int type = parseFavoriteType(raw);
        if (type == -1) {
            return null;
        }
        // Fields 0 to 10 are read for every type, so a record needs at least 11 fields.
        PlaceEntry entry = new PlaceEntry();
        entry.location = new UtmPosition(parts[count - 2]);
        entry.title = parts[10];
        entry.setSlot0(parts[0]);
        entry.setSlot1(parts[1]);
        entry.setSlot2(parts[2]);
        entry.setSlot3(parts[3]);
        entry.setSlot4(parts[4]);
        entry.setSlot5(parts[5]);
        entry.setSlot6(parts[6]);
        entry.setSlot7(parts[7]);
        entry.setSlot9(parts[9]);
        entry.setSlot8(parts[8]);

        // Any nonzero type also reads fields 11 to 15 and field 18, so such a record needs at
        // least 19 fields.
        if (type != 0) {
            entry.setAddress(parts[11]);
            entry.setExtraA(parts[14]);
            entry.setTemperatureText(parts[12]);
            entry.setDayText(parts[13]);
            entry.setExtraB(parts[18]);
            entry.setExtraC(parts[15]);
        }
        return entry;
    }

    private static int parseFavoriteType(String raw) {
        try {
            // Only the first character is parsed, so the type is a single digit from 0 to 9.
            // Anything else gives -1, and readFavorite drops the record.
            return Integer.parseInt(String.valueOf(raw.charAt(0)));
        } catch (Exception ex) {
            return -1;
        }
    }

    public final void reprojectFavorites() {
        int size = 0;
        Vector records = null;
        try {
            records = readFavoriteRecords(Keys.favoriteKey);
        } catch (Exception ex) {
        }
        // If there are no stored records, or reading them fails, the method ends without saving
        // anything.
        if (records == null) {
            return;
        }
        size = records.size();
        Vector converted = new Vector();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                PlaceEntry entry = (PlaceEntry) records.elementAt(i);
                if (entry != null) {
                    UtmPosition pos = entry.location;
                    UtmPosition newLoc = convertToCoord(pos.easting, pos.northing);
                    // Every converted position is marked southern and given zone 36 before it
                    // replaces the entry's location.
                    newLoc.setSouthern(true);
                    newLoc.setZone((byte) 36);
                    entry.location = newLoc;
                    converted.addElement(entry);
                }
            }
        }
        try {
            ((RecordStore) null).closeRecordStore();
        } catch (Exception ex) {
        }
        size = converted.size();
        if (size > 0) {
            Contact[] result = new Contact[size];
            for (int i = 0; i < size; i++) {
                result[i] = (Contact) converted.elementAt(i);
            }
            StorageManager.getInstance().saveFavorites(result, false);
        }
    }

    private Vector readFavoriteRecords(Integer key) {
        // Raw byte records are fetched from the "orange_store" cache by key. A missing or empty
        // list returns null rather than an empty Vector.
        RecordStoreCache cache = new RecordStoreCache("orange_store", "1");
        Vector result = new Vector();
        Vector rawRecords = cache.getRecords(key);
        if (rawRecords == null || rawRecords.size() == 0) {
            return null;
        }
        MenuItem2[] entries = new MenuItem2[rawRecords.size()];
        for (int i = 0; i < entries.length; i++) {
            try {
                byte[] data = (byte[]) rawRecords.elementAt(i);
                PlaceEntry entry = new PlaceEntry();
                entry.setBytes(data);
                result.addElement(entry);
            } catch (Exception ex) {
                // A record that fails to parse is logged and skipped, so the result may hold fewer
                // entries than the raw list.
                Log.logException(this,
                        new StringBuffer().append("unable to parse data of favorite number ").append(i).toString(),
                        ex);
            }
        }
        return result;
    }

    // Picks the reference zone whose centre is nearest and applies its linear transform.
    private UtmPosition convertToCoord(long easting, long northing) {
        UtmPosition result = new UtmPosition();
        double minDist;
        double offX;
        double offY;
        double sA;
        double sB;
        double cX;
        double cY;

        // Squared distances are enough to find the nearest centre. On equal distances, zone A wins
        // over B and B wins over C because of the order of the checks.
        double distA = (northing - zoneACenterY) * (northing - zoneACenterY)
                + (easting - zoneACenterX) * (easting - zoneACenterX);
        double distB = (northing - zoneBCenterY) * (northing - zoneBCenterY)
                + (easting - zoneBCenterX) * (easting - zoneBCenterX);
        double distC = (northing - zoneCCenterY) * (northing - zoneCCenterY)
                + (easting - zoneCCenterX) * (easting - zoneCCenterX);
        minDist = Math.min(distA, Math.min(distB, distC));

        if (minDist == distA) {
            offX = zoneAOffsetX;
            offY = zoneAOffsetY;
            sA = zoneAScaleA;
            sB = zoneAScaleB;
            cX = zoneACenterX;
            cY = zoneACenterY;
        } else if (minDist == distB) {
            offX = zoneBOffsetX;
            offY = zoneBOffsetY;
            sA = zoneBScaleA;
            sB = zoneBScaleB;
            cX = zoneBCenterX;
            cY = zoneBCenterY;
        } else {
            offX = zoneCOffsetX;
            offY = zoneCOffsetY;
            sA = zoneCScaleA;
            sB = zoneCScaleB;
            cX = zoneCCenterX;
            cY = zoneCCenterY;
        }

        // These two lines invert the map e - cX = sA*dx - sB*dy and n - cY = sB*dx + sA*dy, where
        // dx and dy are the result's distances from the zone offset.
        double denom = sA * sA + sB * sB;
        double rawX = (sA * easting + sB * northing + offX * denom - sA * cX - sB * cY) / denom;
        double rawY = (northing - sB * (rawX - offX) - cY) / sA + offY;

        // Values are rounded to the nearest integer and then shifted by fixed amounts. A point
        // exactly at zone A's centre gives rawX 730875 and rawY 626875, so the output is easting
        // 730839 and northing 3626704.
        long outX = (long) (rawX + 0.5) - 36L;
        long outY = (long) (rawY + 3E06 + 0.5) - 171L;

        result.easting = (int) outX;
        result.northing = (int) outY;
        return result;
    }
}
