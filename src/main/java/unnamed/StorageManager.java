package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * The <code>StorageManager</code> class keeps the application's persistent data
 * (settings, dictionary, sounds, images, favorites, history and reports) in record stores.
 * Stored items implement the {@link Persistable} interface.
 * <p>
 * <code>StorageManager</code> contains methods which add, read and remove this data.
 */
public final class StorageManager {
	private static StorageManager instance;
	
	private RecordStoreCache mainStore;
	private RecordStoreCache dictStore;
	private RecordStoreCache sponsorStore;	
	private RecordStoreCache historyStore;
	private RecordStoreCache favoriteStore;
	private RecordStoreCache reportStore;

	private Vector dictStores;
	private Vector imageStores;
	
    public String dictIndex = "1";
    private String imageIndex = "20";
    
	/**
	 * Created lazily without synchronization; construction opens the main and dict stores.
	 */
	public static StorageManager getInstance() {
		if (instance == null) {
			instance = new StorageManager();
		}
		return instance;
	}
	
	private StorageManager() {
		openStores();
	}
	
	public final boolean hasDictionary() {
		if (dictStore == null)
			return false;
		return dictStore.hasRecord(Keys.dictWordKey);
	}
	
	/**
	 * Opens the main and the dictionary stores.
	 */
	private void openStores() {
		mainStore = new RecordStoreCache("main");
		dictStore = new RecordStoreCache("dict");
	}
	
	/**
	 * Opens one store per number from dictIndex up to the stored index. For example, dictIndex "1"
	 * and stored "3" open "1", "2" and "3" and leave dictIndex "3". A stored "-1" opens none and
	 * sets dictIndex to "1". An unparsable value is logged and leaves the list empty.
	 */
	private void loadSoundDbs() {
		dictStores = new Vector();
		TextValue dictIni = new TextValue();
		mainStore.readInto(Keys.dictIndexKey, dictIni);			
		int min = Integer.parseInt(dictIndex);
		try {
		    int max = Integer.parseInt(dictIni.text);
		    for (int i = min; i <= max; i++) {
			RecordStoreCache db = new RecordStoreCache(String.valueOf(i));
			dictStores.addElement(db);
		    }
		    if (max <= 0)
			max = 1;
		    dictIndex = String.valueOf(max);
		} catch (Exception e) {
		    Log.logError(this,
					       "problem in sound ini " +
					       e.getMessage());
		}				
	}

	/**
	 * Image stores are numbered from 20 up, while sound stores use numbers from 1 in the same
	 * naming. A stored "22" opens "20", "21" and "22". imageIndex changes only when the stored
	 * value is at least 20.
	 */
	private void loadImageDbs() {
		imageStores = new Vector();
		TextValue imageIni = new TextValue();
		mainStore.readInto(Keys.imageIndexKey, imageIni);			
		int min = Integer.parseInt(imageIndex);
		try {
		    int max = Integer.parseInt(imageIni.text);
		    for (int i = min; i <= max; i++) {
			RecordStoreCache db = new RecordStoreCache(String.valueOf(i));
			imageStores.addElement(db);
		    }
		    if (max >= min)
			imageIndex = String.valueOf(max);
		} catch (NumberFormatException e) {
		    Log.logError(this,
					       "problem in Image ini " +
					       e.getMessage());
		}				
	}
			
    /**
     * Saves specified array of favorites.
     * 
     * @param favorites the array of favorites to be saved.
     * @param eraseCurrent <code>true</code> if the array of favorites should replace
     * previously saved one; <code>false</code> if it should be appended to previously
     * saved array.
     * 
     * @return always <code>true</code>.
     */
	public final boolean saveFavorites(Contact[] favorites, boolean eraseCurrent) {
		if (favoriteStore == null)
			favoriteStore = new RecordStoreCache("favorite");
		
		return storeRecords(favoriteStore, favorites, Keys.favoriteKey,
				eraseCurrent);
	}	
	
	public final boolean saveReports(StringRecord[] reportManager, boolean eraseCurrent) {
		if (reportStore == null)
			reportStore = new RecordStoreCache("reportManager");
		
		return storeRecords(reportStore, reportManager, Keys.reportKey,
				eraseCurrent);
	}	
	
	/**
	 * Appends to the saved favorites rather than replacing them.
	 */
	public final boolean saveFavorite(Contact favorite) {
		return saveFavorites(new Contact[] { favorite }, false);
	}
	
	/**
	 * eraseCurrent is true, so the history record always holds only the latest EntryStack.
	 */
	public final boolean saveHistoryEntry(EntryStack entry) {
		if (historyStore == null)
			historyStore = new RecordStoreCache("history");
		
		return storeRecords(historyStore, new Persistable[] {entry}, Keys.historyKey, true);
	}
	    
    /**
     * Reads and returns all saved favorites.
     * 
     * @return array with saved favorites.
     */	
	public final MenuItem2[] loadFavorites() {
		if (favoriteStore == null)
			favoriteStore = new RecordStoreCache("favorite");
		return readFavorites(favoriteStore, Keys.favoriteKey);
	}
	
	public final StringRecord[] loadReports() {
		if (reportStore == null)
			reportStore = new RecordStoreCache("reportManager");
		return readReports(reportStore, Keys.reportKey);
	}
	
	public final EntryStack loadHistory() {
		if (historyStore == null)
			historyStore = new RecordStoreCache("history");
		EntryStack history = new EntryStack();
		historyStore.readInto(Keys.historyKey, history);
		return history;
	}

    /**
     * Saves an array of {@link Persistable}.
     * 
     * @param ds <code>RecordStoreCache</code> into which to save data.
     * @param dataObj array of data that should be saved. If it is <code>null</code>, does
     * nothing but returns <code>true</code>.
     * @param redKey <code>Integer</code> that should gather all the items of the array so that
     * they could be easily read and recognised.
     * @param eraseCurrent <code>true</code> if data already saved to record <code>redKey</code>
     * should be deleted and replaced by new one; <code>false</code> if it should remain and
     * new item should be added to the database.
     * 
     * @return always <code>true</code>.
     */
	private static boolean storeRecords(RecordStoreCache ds, Persistable[] dataObj, Integer redKey, boolean eraseCurrent) {
		if (dataObj == null)
			return true;

		if (eraseCurrent) {
			ds.writeAll(redKey, dataObj);
		} else {
			ds.appendAll(redKey, dataObj);
		}
		return true;
	}

    /**
     * Reads all favorites saved under <code>redKey</code> key.
     * 
     * @param ds <code>RecordStoreCache</code> from which to read data.
     * @param redKey <code>Integer</code> that should gather all the items of the array so that
     * they could be easily read and recognised.
     * 
     * @return array of items saved under <code>redKey</code> key.
     */
	private MenuItem2[] readFavorites(RecordStoreCache ds, Integer redKey) {
		// No records gives null, not an empty array. An entry that fails to parse is logged and
		// left null in the array.
		Vector items = ds.getRecords(redKey);
		if (items == null || items.size() == 0)
			return null;

		MenuItem2[] favoritesArray = new MenuItem2[items.size()];
		for (int i = 0; i < favoritesArray.length; i++) {
			try {
				byte[] itemByte = (byte[]) items.elementAt(i);
				PlaceEntry item = new PlaceEntry();
				item.setBytes(itemByte);
				favoritesArray[i] = new MenuItem2(item.getLabel(), item);
			} catch (Exception e) {
				Log.logException(this,
						"unable to parse data of favorite #" + i, e);
			}
		}

		return favoritesArray;
	}
	
	/**
	 * Returns null when there are no records, and an empty array only if reading throws.
	 * Unparsable entries stay null.
	 */
	private StringRecord[] readReports(RecordStoreCache ds, Integer redKey) {
		StringRecord[] bufArray = new StringRecord[0];
		try {
			Vector items = ds.getRecords(redKey);
			if (items == null || items.size() == 0)
				return null;

			bufArray = new StringRecord[items.size()];
			for (int i = 0; i < bufArray.length; i++) {
				try {
					byte[] itemByte = (byte[]) items.elementAt(i);
					StringRecord item = new StringRecord();
					item.setBytes(itemByte);
					bufArray[i] = item;
				} catch (Exception e) {
					Log.logException(this,
							"unable to parse data of ReportManager #" + i, e);
				}
			}

		} catch (Throwable y) {
			y.printStackTrace();
		}
		return bufArray;
	}
	
	/**
	 * Only the first record's text is returned; null when there are none.
	 */
	public final String loadDictWord() {
		String[] dictWord = null;
        Vector items = dictStore.getRecords(Keys.dictWordKey);
        if (items != null && items.size() > 0) {
            dictWord = new String[items.size()];
            for (int i = 0; i < items.size(); i++) {
            	TextValue v = new TextValue();
            	v.setBytes((byte[]) items.elementAt(0));
            	dictWord[i] = v.text;
            }
        } 
        return (dictWord != null ? dictWord[0] : null);
    }	
	
	/**
	 * Replaces dictStore with a new cache each time and keeps a single record under the key.
	 */
	public final void saveDictWord(String history) {
		dictStore = new RecordStoreCache("dict");
        dictStore.writeAll(Keys.dictWordKey,
                 new Persistable[] { new TextValue(history) });
	}
	
	/**
	 * Store names are "amaze_store" followed by the cache name, e.g. "dict". Under MIDP rules,
	 * deletion fails if the store is missing or still open; any failure is ignored.
	 */
	public static void deleteDictStore() {
		try {
			RecordStore.deleteRecordStore("amaze_storedict");			
		} catch (Exception e) {
		    return;
		}
	}
	
	public final UtmPosition loadSettings() {
		return (UtmPosition) mainStore.readInto(Keys.locationKey,
				new UtmPosition());
	}

	public final void saveSettings(UtmPosition val) {
		mainStore.writeAll(Keys.locationKey, new Persistable[] { val });
	}
	
    /**
     * Returns user's settings.
     * 
     * @return user's settings.
     */
	public final UserSettings loadAppConfig(UserSettings appConfig) {	    
	    if (appConfig == null) {
		appConfig = new UserSettings();
	    }
		mainStore.readInto(Keys.settingsKey, appConfig);
		return appConfig;
	}

    /**
     * Saves user's settings.
     * 
     * @param appConfig user's settings to be saved.
     */
	public final synchronized void saveAppConfig(UserSettings appConfig) {
		storeRecords(mainStore, new Persistable[] { appConfig },
				Keys.settingsKey, true);	
	}

    /**
     * Returns current session's information.
     * 
     * @return current session's information.
     */
	public final SettingsStore loadStartupInfo() {
	    SettingsStore info = new SettingsStore();
		mainStore.readInto(Keys.startupKey, info);
		return info;
	}

    /**
     * Saves current session's information.
     * 
     * @param info current session's information.
     */
	public final void saveStartupInfo(SettingsStore info) {
		storeRecords(mainStore, new Persistable[] { info },
				Keys.startupKey, true);		
		
	}		
		
	/**
	 * Returns the index which follows the index put as <code>String</code> argument. That is,
	 * if <code>index</code> is equal to <code>"3"</code>, returns <code>"4"</code>.
	 * 
	 * @param index the index as <code>String</code> to be increased.
	 * 
	 * @return next index, or <code>index</code> itself if it is not a number.
	 */
	private static String nextIndex(String index) {
		try {
			int next = Integer.parseInt(index);
			next++;
			return String.valueOf(next);
		} catch (Exception e) {
				return index;
		}
	}
	
	/**
	 * Named images go to the main store, not the numbered image stores; loadWeatherLogo reads from
	 * there.
	 */
	public final void saveNamedImage(String name, byte[] bytes) {
		try {
		    mainStore.putNamed(Keys.imageKey, new String[] { name }, 
			        new Persistable[] {new ImageRecord(name, bytes)});
		} catch (Exception e) {
			Log.logError(this, "In addImage(): unable to save Image by name == " + name);
			return;
		}
	}
	
	public final Image loadWeatherLogo() {
		byte[] data = (byte[]) null;
		
		try {
		    data = mainStore.getNamed(Keys.imageKey, "weather-logo-name");
		    if (data == null)
		    	return null;
		    ImageRecord item = new ImageRecord();
		    item.setBytes(data);	    		    
		    return item.label;
		    
		} catch (Exception e) {
		    Log.logError(this, "In getWeatherImage():" + e.getMessage());
		    return null;
		}
	}	
	
	/**
	 * Images go into the last open store. When putNamed returns false, the next number is opened
	 * for this image. The index is rewritten afterwards, e.g. "21" becomes "22" after an overflow.
	 */
	public final void saveImage(String name, byte[] bytes) {
	if (imageStores == null) {
	    loadImageDbs();
	}
	// if image data base is empty, add image to the first record store in vector
	if (imageStores.size() == 0) {
	    try {
		RecordStoreCache db = new RecordStoreCache(imageIndex);
		db.putNamed(Keys.imageIndexKey, new String[] { name }, 
			    new Persistable[] {new ImageRecord(name, bytes)});
		imageStores.addElement(db);
	    } catch (Exception e) {
		Log.logError(this, "In addImage(): unable to save Image by name == " + name);
	    }
		// check if we can add image to last record store in vector (if it's space is enough)
	} else {
	    RecordStoreCache db = (RecordStoreCache) imageStores.lastElement();
	    boolean saved =
		db.putNamed(Keys.imageIndexKey, new String[] { name }, 
			    new Persistable[] { new ImageRecord(name, bytes)});
	    	
	    	// on overflow add image to new record store and add to vector
	    	if (saved == false) {
	    		try {
		    		imageIndex = nextIndex(imageIndex);
		    		db = new RecordStoreCache(imageIndex);
		    		db.putNamed(Keys.imageIndexKey, new String[] { name }, 
					    new Persistable[] {new ImageRecord(name, bytes)});
		    		imageStores.addElement(db);
		    	} catch (Exception e) {
		    		Log.logError(this, "In addImage 2(): unable to save Image by name == " + name);
		    	}			
	    	}	    
	}
	mainStore.writeAll(Keys.imageIndexKey,
	 		      new Persistable[] { 
						  new TextValue(String.valueOf
						  (imageIndex)) });
	}	
	
	/**
	 * A new sponsor cache replaces the old one on each save and is reused by loadSponsorLogo.
	 */
	public final void saveSponsorLogo(String name, byte[] bytes) {
		try {
			sponsorStore = new RecordStoreCache("sponsor");
		    sponsorStore.putNamed(Keys.sponsorKey, new String[] { name }, 
			        new Persistable[] {new ImageRecord(name, bytes)});
		} catch (Exception e) {
			Log.logError(this, "In addImage(): unable to save Image by name == " + name);
			return;
		}
	}
	
	public final Image loadSponsorLogo() {
		byte[] data = (byte[]) null;
		if (sponsorStore == null)
			sponsorStore = new RecordStoreCache("sponsor");
		try {
		    // Only a logo saved under "sponsorship-logo-name" is found.
		    data = sponsorStore.getNamed(Keys.sponsorKey, "sponsorship-logo-name");
		    if (data == null)
		    	return null;
		    ImageRecord item = new ImageRecord();
		    item.setBytes(data);
		    return item.label;
		} catch (Exception e) {
		    Log.logError(this, "In getSponsorshipImage:" + e.getMessage());
		    return null;
		}
	}		
	
	/**
	 * As in loadSound, the first match in store order wins. Any failure is logged and gives null.
	 */
	public final Image loadImage(String name) {
		if (imageStores == null) {
		    loadImageDbs();
		}
		byte[] data = (byte[]) null;
		try {
		    int size = imageStores.size();
		    for (int i = 0; i < size; i++) {	    	
		    	RecordStoreCache db = (RecordStoreCache) imageStores.elementAt(i);
		    	data = db.getNamed(Keys.imageIndexKey, name);	    	
		    	if (data != null) {
		    	    break;
		    	}
		    }
		    if (data == null) {
		    	return null;
		    }	    		    
		    ImageRecord item = new ImageRecord(); 
		    item.setBytes(data);
		    return item.label;
		} catch (Exception e) {
		    Log.logError(this, "In getImage(): unable to receive Sound by name == " + name);
		    return null;
		}
	}
	
	/**
	 * Deletes one store per open image store, counting up from "amaze_store20", then resets
	 * imageIndex to "20".
	 */
	public final void clearImages() {
	if (imageStores == null)
	    return;
		int min = Integer.parseInt("20");
	for (int i = 0; i < imageStores.size(); i++) {
	    try {
		RecordStore.deleteRecordStore("amaze_store"+min);
	    min++;
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	}
	if (imageStores != null) {
	imageStores.removeAllElements();
	}
	imageIndex = "20";		
	}
	
	/**
	 * The new index is written to the main store before the entry is put, so loadSoundDbs reopens
	 * the new store later. Any exception returns silently.
	 */
	public final void saveDictEntry(String name, Persistable entry) {
		if (dictStores == null) {
		    loadSoundDbs();
		}
		// if the sound data base is empty, add the entry to the first record store in vector
		if (dictStores.size() == 0) {
		    try {
		    	RecordStoreCache db = new RecordStoreCache(dictIndex);
		    	mainStore.writeAll(Keys.dictIndexKey, new Persistable[] {
		    								new TextValue(String.valueOf(dictIndex)) });
				db.putNamed(Keys.dictIndexKey, new String[] { name }, new Persistable[] { entry });
		    	dictStores.addElement(db);
		    } catch (Exception e) {
		    	Log.logError(this, "will open new database");
		    	return;
		    }
			// check if we can add the entry to last record store in vector (if it's space is enough)
		} else {
		    RecordStoreCache db = (RecordStoreCache) dictStores.lastElement();
		    boolean saved =	db.putNamed(Keys.dictIndexKey, new String[] { name }, new Persistable[] { entry });
		    
	    	// on overflow add the entry to new record store and add to vector
	    	if (saved == false) {
	    		try {
		    		dictIndex = nextIndex(dictIndex);
			    	mainStore.writeAll(Keys.dictIndexKey,
			    		 		      new Persistable[] { 
			    							  new TextValue(String.valueOf
			    							  (dictIndex)) });		    		
		    		db = new RecordStoreCache(dictIndex);
					db.putNamed(Keys.dictIndexKey, new String[] { name }, new Persistable[] { entry });
		    		dictStores.addElement(db);
		    	} catch (Exception e) {
		    		return;
		    	}			
		    }	    
		}	
	}
		
	
	/**
	 * Stores are searched in order and the first match wins. Returns null when no store holds the
	 * name.
	 */
	public final InputStream loadSound(String name) {
		if (dictStores == null) {
		    loadSoundDbs();
		}
		byte[] data = (byte[]) null;
		try {
		    int size = dictStores.size();
		    for (int i = 0; i < size; i++) {	    	
		    	RecordStoreCache db = (RecordStoreCache) dictStores.elementAt(i);
		    	data = db.getNamed(Keys.dictIndexKey, name);	    	
		    	if (data != null) {
		    	    break;
		    	}
		    }
		    if (data == null) {
		    	return null;
		    }	    		    
		    
		    ByteHolder item = new ByteHolder(); 
		    item.data = data;
		    return new ByteArrayInputStream(item.data);
		} catch (Exception e) {
		    Log.logError(this, "In getSound(): unable to receive Sound by name == " + name);
		    return null;
		}
	}
	
	/**
	 * A stored 0, -1 or unparsable index deletes nothing and stores "-1". Otherwise stores 1 to N
	 * are deleted, ignoring failures, and the index returns to "1"; e.g. "3" deletes 1, 2 and 3.
	 */
	public final void clearSounds() {
		TextValue imageIni = new TextValue();
		mainStore.readInto(Keys.dictIndexKey, imageIni);
		int min = 0;
		try {
		 min = Integer.parseInt(imageIni.text);
		if (min == -1) {
		    min = 0;
		}
		} catch (Exception e) {}
		if (min == 0) {
		    if (dictStores !=null)
		    dictStores = null;
		    mainStore.writeAll(Keys.dictIndexKey,
			       new Persistable[] { new TextValue("-1") });
		    return;
		}
		int i = Integer.parseInt("1");
	try {
	    int size = min;
	    for (int index = i; index <= size; index++) {	
		try {
		    RecordStore.deleteRecordStore("amaze_store"+index);
		} catch (Throwable e) {
		}
	    }
	} catch (Exception e) {
	} finally {
	    if (dictStores !=null)
	    dictStores = null;
	    dictIndex =	"1";
	    mainStore.writeAll(Keys.dictIndexKey,
		   new Persistable[] { 
				       new TextValue(String.valueOf
				       ("1")) });
	}
	
	}	
		
	public static void deleteSponsorStore() {
		try {
			RecordStore.deleteRecordStore("amaze_storesponsor");
		} catch (Exception e) {
		    return;
		}
	}	
	
	public static void deleteFavoriteStore() {
		try {
			RecordStore.deleteRecordStore("amaze_storefavorite");
		} catch (Exception e) {
		    return;
		}
	}	
	
	public static void deleteReportStore() {
		try {
			RecordStore.deleteRecordStore("amaze_storereportManager");
		} catch (Exception e) {
		    return;
		}
	}	
	
	public static void deleteHistoryStore() {
		try {
			RecordStore.deleteRecordStore("amaze_storehistory");
		} catch (Exception e) {
		    return;
		}
	}
	
	public static void deleteMainStore() {
		try {
			RecordStore.deleteRecordStore("amaze_storemain");
		} catch (Exception e) {
		    return;
		}
	}				
}
