package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * Specialized functionality for Device record stores.
 * 
 */
    public final class RecordStoreCache implements Keys {
        /**
         * All data lives in one record store named STORE_NAME plus a suffix. An index record maps
         * each type number to the record id that holds its data.
         */
        private final static String STORE_NAME = "amaze_store";
        private String storeName = STORE_NAME;
        /**
         * Maps each type Integer to a record id Integer. 0 means no record yet. A negative id is
         * made positive on the next write, and the index is then saved.
         */
        private Hashtable recordIds;
        /**
         * Per-type key-to-record-id tables for named entries, loaded lazily by getNamed and
         * putNamed.
         */
        private SerializableTable[] caches;
        /**
         * Set by writeRecord on any failure. putNamed clears it before its own write and reads it
         * afterwards.
         */
        private boolean writeFailed;

        public RecordStoreCache(final String suffix) {
            setStoreSuffix(suffix);
        }

        public RecordStoreCache(final String name, String sn) {
            storeName = name + sn;
            loadIndex();
        }

        /**
         * Every type starts at 0 (no record) except type 0, which starts at record id 1. Pairs
         * found in the stored index then override these defaults.
         */
        private void loadIndex() {
            recordIds = new Hashtable();
            caches = new SerializableTable[Keys.typeNames.length];
            for (int i = 0; i < Keys.typeNames.length; i++) {
                recordIds.put(new Integer(i), new Integer(0));
            }
            recordIds.put(new Integer(0), new Integer(1));

            byte[] buffer = readRecord(Keys.indexKey);

            // With no index record yet, the defaults are written out as the first index.
            if (buffer == null) {
                saveIndex();
            } else {
                final DelimitedReader dr = new DelimitedReader(buffer);
                while (dr.hasMore()) {
                    try {
                        int index = dr.readInt();
                        int record = dr.readInt();
                        recordIds.put(new Integer(index), new Integer(record));
                    } catch (TokenizerException e) {
                        e.printStackTrace();
                    } catch (EndOfBufferException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        private void setStoreSuffix(final String aSuffix) {
            storeName = STORE_NAME + aSuffix;
            loadIndex();
        }

        /**
         * A record is a run of [4-byte big-endian length][payload] items, as written by writeAll
         * and appendAll. For example, payloads of 3 and 5 bytes make a 16-byte record, with the
         * items starting at offsets 4 and 11. A missing record yields an empty Vector.
         */
        public final Vector getRecords(final Integer aType) {
            Vector result = new Vector();
            byte[] records = readRecord(aType);
            if (records == null) {
                return result;
            }

            int index = 0;
            while (index < records.length) {
                int length = bytesToInt(records, index);
                index += 4; // move past the integer serialization which tells
                // the length   
                byte[] b = new byte[length];
                System.arraycopy(records, index, b, 0, length);
                result.addElement(b);

                index += length;
            }
            return result;
        }

        /**
         * Negative ids also count as present. A type missing from recordIds throws
         * NullPointerException.
         */
        public final boolean hasRecord(final Integer aType) {
            return 0 !=
                    ((Integer) recordIds.get(aType)).intValue();
        }

        /**Read in a byte array from the indicated record, set the <i>byte[]</i>
         * attribute of the target data structure, and return the data structure.
         * @param aType The precanned identifier for a record
         * @param aStructure The data structure to process
         * @return The data structure object, updated with the byte array
         * attribute from the indicated record.
         */
        public final Persistable readInto(final Integer aType, final Persistable aStructure) {
            // Only the first length-prefixed item is read, and any later items are ignored. With
            // no record, aStructure is left untouched and null is returned.
            byte[] bytes = readRecord(aType);
            if (bytes != null) {
                int length = bytesToInt(bytes, 0);
                byte[] b = new byte[length];
                System.arraycopy(bytes, 4, b, 0, length);
                aStructure.setBytes(b);
                return aStructure;
            }
            return null;
        }

        /**Returns a byte array containing the buffer in the indicated record.
         * Returns null if an exception is encountered, if the indicated
         * record does not exist in the record store, or if the buffer in said
         * record is empty.
         * @param aType The precanned identifier for a record
         * @return A byte array containing the buffer in the indicated record.
         * Returns null if an exception is encountered, if the indicated
         * record does not exist in the record store, or if the buffer in said
         * record is empty.
         */
        private byte[] readRecord(final Integer aType) {
            // Opens and closes the store on every call, creating it if absent. Ids of 0 or below
            // return null without opening the store. Any exception, including an unknown type, is
            // logged and gives null.
            RecordStore recordStore = null;
            byte[] buffer = null;
            try {
                int r = ((Integer) recordIds.get(aType)).intValue();
                if (r > 0) {
                    recordStore = RecordStore.openRecordStore(storeName, true);
                    buffer =
                            recordStore.getRecord(r);
                }
            } catch (Exception e) {
                Log.logInfo(this, "Record Id was incorrect for type " + aType.toString());
            } finally {
                try {
                    if (recordStore != null) {
                        recordStore.closeRecordStore();
                    }
                } catch (RecordStoreNotOpenException ex) {
                    Log.logException(this, "Unable to get data for type " + typeNames[aType.intValue()], ex);
                } catch (RecordStoreException ex) {
                    Log.logException(this, "Unable to get data for type " + typeNames[aType.intValue()], ex);
                }
            }
            return buffer;
        }

        /** Takes a record type and an array of serializable objects,
         * serializes all objects in the array to a byte array, then writes this
         * byte array to the record associated with type. Only elements that are
         * not <code>null</code> should be passed in.
         */
        public final void writeAll(final Integer aType, Persistable[] aBuffer) {
            // Replaces the whole record, keeping element order. A null element throws
            // NullPointerException before anything is written.
            byte[][] someBytes = new byte[aBuffer.length][];
            int bufferSize = 0;
            for (int i = 0; i < aBuffer.length; i++) {
                byte[] bytes = aBuffer[i].getBytes();
                someBytes[i] = new byte[bytes.length + 4];
                bufferSize += 4 + bytes.length;
                System.arraycopy(intToBytes(bytes.length), 0, someBytes[i], 0, 4);
                System.arraycopy(bytes, 0, someBytes[i], 4, bytes.length);
            }

            byte[] result = new byte[bufferSize];
            int offSet = 0;
            for (int i = 0; i < aBuffer.length; i++) {
                System.arraycopy(someBytes[i], 0, result, offSet, someBytes[i].length);
                offSet += someBytes[i].length;
            }
            writeRecord(aType, result);
        }

        /** Takes a record type and an array of serializable objects,
         * serializes all objects in the array to a byte array, then appends this
         * byte array to the record associated with type. Only elements that are
         * not <code>null</code> should be passed in.
         */
        public final void appendAll(final Integer aType, Persistable[] aBuffer) {
            byte[][] someBytes = new byte[aBuffer.length][];
            int bufferSize = 0;
            for (int i = 0; i < aBuffer.length; i++) {
                byte[] bytes = aBuffer[i].getBytes();
                someBytes[i] = new byte[bytes.length + 4];
                bufferSize += 4 + bytes.length;
                System.arraycopy(intToBytes(bytes.length), 0, someBytes[i], 0, 4);
                System.arraycopy(bytes, 0, someBytes[i], 4, bytes.length);
            }

            // The existing bytes go first and the new items follow, so the whole record is read
            // and then rewritten.
            byte[] fromRecord = readRecord(aType);
            if (fromRecord == null) {
                fromRecord = new byte[0];
            }

            byte[] result = new byte[bufferSize +
                    fromRecord.length];
            int offSet = fromRecord.length;
            System.arraycopy(fromRecord, 0, result, 0, fromRecord.length);
            for (int i = 0; i < aBuffer.length; i++) {
                System.arraycopy(someBytes[i], 0, result, offSet, someBytes[i].length);
                offSet += someBytes[i].length;
            }
            writeRecord(aType, result);
        }

        /**
         * An id of 0 adds a new record and remembers its id. An id that no longer exists in the
         * store is replaced by a newly added record. Other exceptions only set writeFailed.
         */
        private void writeRecord(final Integer aType, byte[] aBuffer) {
            RecordStore recordStore = null;
            try {
                recordStore = RecordStore.openRecordStore(storeName, true);
                try {
                    int num = ((Integer) recordIds.get(aType)).intValue();
                    if (0 != num) {
                        if (num < 0) {
                            num = Math.abs(num);
                            recordIds.put(aType, new Integer(num));
                            // The index type is excluded because saveIndex itself calls
                            // writeRecord, which would otherwise recurse without end.
                            if (aType.intValue() != Keys.indexKey.intValue()) {
                                saveIndex();
                            }
                        }
                        recordStore.setRecord(num, aBuffer, 0, aBuffer.length);
                    } else {
                        num =
                                recordStore.addRecord(aBuffer, 0, aBuffer.length);
                        recordIds.put(aType, new Integer(num));
                    }
                } catch (InvalidRecordIDException e) {
                    Log.logInfo(this, "Record Id was incorrect for type " + typeNames[aType.intValue()]);
                    int x =
                            recordStore.addRecord(aBuffer, 0, aBuffer.length);
                    recordIds.put(aType, new Integer(x));
                }
            } catch (Exception e) {
                writeFailed = true;
                Log.logException(this, "Unable to save data for type " + typeNames[aType.intValue()], e);
            } finally {
                try {
                    if (recordStore != null) {
                        // For every data type, including failed writes, the index is saved so that
                        // any newly assigned id is persisted.
                        if (aType.intValue() != Keys.indexKey.intValue()) {
                            saveIndex();
                        }
                        recordStore.closeRecordStore();
                    }
                } catch (RecordStoreNotOpenException ex) {
                    Log.logException(this, "Unable to save data for type " + typeNames[aType.intValue()], ex);
                } catch (RecordStoreException ex) {
                    Log.logException(this, "Unable to save data for type " + typeNames[aType.intValue()], ex);
                }
            }
        }

        /**
         * Text form with "i#id#" for each type. For example, two types with ids 1 and 0 give
         * "0#1#1#0#". loadIndex reads this back as pairs.
         */
        private void saveIndex() {
            String buffer = "";
            for (int i = 0; i < Keys.typeNames.length; i++) {
                buffer += i + "#" + ((Integer) recordIds.get(new Integer(i))).intValue() + "#";
            }
            writeRecord(Keys.indexKey, buffer.getBytes());
        }

        /**
         * Convert an integer into a 4-byte array. (The fundamental datatype is
         * int, which is four bytes.)
         * @param i the integer to convert.
         * @return a 4-element byte array containing the four bytes which
         * comprise the input integer.
         */
        private static byte[] intToBytes(int i) {
            // Big-endian. For example, 300 gives {0, 0, 1, 44}.
            byte[] buffer = new byte[4];
            buffer[0] = (byte) ((i >> 24) & 0xff);
            buffer[1] = (byte) ((i >> 16) & 0xff);
            buffer[2] = (byte) ((i >> 8) & 0xff);
            buffer[3] = (byte) (i & 0xff);
            return buffer;
        }

        /**
         * Inverse of intToBytes. The & 0xff undoes sign extension of each byte. Fewer than 4 bytes
         * from aStartFrom throws ArrayIndexOutOfBoundsException.
         */
        private static int bytesToInt(byte[] aBytes, int aStartFrom) {
            int result = 0;
            for (int i = 0; i < 4; i++) {
                int x = aBytes[i + aStartFrom];
                int y = (x & 0xff) << (8 * (3 - i));
                result += y;
            }
            return result;
        }

        /**Gets the serialized byte[] value associated with the indicated key.
         * Returns null if an exception occurs, or if no data exists for the
         * specified key (e.g., the key does not exist).
         * @param aType A precanned identifier that should identify a record
         * containing serialized elements, which are keyed by name.
         * @param aKey An identifier or key used to access a specific entry
         * in a hashtable, which is contained in a particular record in the
         * record store, and identified by <code>int aType</code>.
         * @return The byte[] value associated with the indicated key.
         */
        public final byte[] getNamed(final Integer aType, final String aKey) {
            // The type's record holds a SerializableTable mapping each key to an IntHolder record
            // id, and each value sits in its own record. An empty type record returns null without
            // caching, so a later call tries again. An unknown key also gives null.
            RecordStore recordStore = null;
            byte[] buffer = null;

            int typeId = aType.intValue();
            SerializableTable cache = caches[typeId];
            if (cache == null) {
                byte[] bytes = readRecord(aType);
                // There is no data in this record.
                if (bytes == null) {
                    return null;
                }

                cache = new SerializableTable();
                caches[typeId] =
                        cache;
                cache.setBytes(bytes);

            }

            if (cache.containsKey(aKey)) {
                try {
                    int id = ((IntHolder) cache.get(aKey)).getValue();
                    recordStore = RecordStore.openRecordStore(storeName, true);
                    buffer = recordStore.getRecord(id);
                } catch (Exception e) {
                    Log.logException(this, "In get(Integer, String): Unable to get data for type " + typeNames[typeId] + " with name == " + aKey, e);
                } finally {
                    try {
                        if (recordStore != null) {
                            recordStore.closeRecordStore();
                        }
                    } catch (Exception e) {
                        Log.logInfo(this, "In get(Integer, String): can't close record store");
                    }
                }
            }

            return buffer;
        }

        /**Serialize the given elements and write them to the record store under
         * the given keys, in the appropriate record (identified by type). Only
         * elements that are not <code>null</code> should be passed in.
         * @param aType A precanned identifier that should identify a record
         * in which to persist elements
         * @param aKeys An array of identifiers or keys used to identify
         * each element of <code>aStructures</code>, which identifier will be
         * used to look up the element in a hashtable in the
         * record identified by <code>int aType</code>.
         * @param aStructures An array of elements to serialize and persist
         * to the record store.
         * @return false if the record store was full for any element,
         * true otherwise.
         */
        public final boolean putNamed(final Integer aType, final String[] aKeys, final Persistable[] aStructures) {
            // aKeys and aStructures are paired by index, so aStructures must be at least as long
            // as aKeys. An existing key overwrites its record in place, and a new key adds a
            // record and a table entry. A full store only marks the result false, and later
            // elements are still tried.
            RecordStore recordStore = null;
            int typeId = 0;
            boolean result = true;

            try {
                typeId = aType.intValue();
                SerializableTable cache = caches[typeId];
                if (cache == null) {
                    cache = new SerializableTable();
                    caches[typeId] =
                            cache;
                    cache.version = 0;

                    byte[] bytes = readRecord(aType);
                    // Load the existing entries, if the record has any data.
                    if (bytes != null) {
                        cache.setBytes(bytes);
                    }
                }

                int oldVersion = cache.size();

                recordStore = RecordStore.openRecordStore(storeName, true);
                for (int i = 0; i < aKeys.length; i++) {
                    try {
                        byte[] bytes = aStructures[i].getBytes();
                        if (cache.containsKey(aKeys[i])) {
                            recordStore.setRecord(((IntHolder) cache.get(aKeys[i])).getValue(), bytes, 0, bytes.length);
                        } else {
                            int rc =
                                    recordStore.addRecord(bytes, 0, bytes.length);
                            cache.put(aKeys[i], new IntHolder(rc));
                        }
                    } catch (RecordStoreFullException rsfe) {
                        result = false;
                    } catch (Exception e) {
                        Log.logException(this, "In put(Integer, String[], Serializable[]): Unable to save data for type " + typeNames[typeId] + " with name == " + aKeys[i], e);
                    }
                }

                // Overwriting existing keys does not change the table, so the type record is
                // rewritten only when keys were added.
                if (cache.size() != oldVersion) {
                    byte[] bytes = cache.getBytes();
                    writeFailed = false;
                    writeRecord(aType, bytes);
                    if (writeFailed) {
                        result = false;
                    }
                }
            } catch (Exception e) {
                Log.logException(this, "In put(Integer, String[], Serializable[]): Unable to save data for type " + typeNames[typeId], e);
            } finally {
                try {
                    if (recordStore != null) {
                        recordStore.closeRecordStore();
                    }
                } catch (Exception e) {
                    Log.logInfo(this, "In put(Integer, String[], Serializable[]): can't close record store");
                }
            }
            return result;
        }
    }
