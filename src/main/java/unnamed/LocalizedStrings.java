/*
 * Keeps the application's display strings in one table keyed by short names, starting with
 * built-in defaults and replacing them all when a language file is applied. A language file is
 * newline-separated key=value text. load applies it and stores it, while restoreSaved reapplies
 * the stored copy without storing it again. After each apply, the unit labels in TextUtils and the
 * menu strings are refreshed from the new table. Lookups never return null: a missing or blank
 * entry yields the key itself.
 */
package unnamed;

import java.util.Hashtable;

public final class LocalizedStrings {

    /**
     * Keys that other code passes to get; by default the wait message maps to its own key.
     */
    public static String msgWaitKey = "MsgWait";

    public static String tagRenameFavoriteKey = "TagRenameFavorite";

    public static String exitNotMultitaskingKey = "ConfirmBeforeExitApplicationNotMultitasking";

    public static String exitMultitaskingKey = "ConfirmBeforeExitApplicationMultitasking";

    public static String createNewUserKey = "CreateNewUser";

    private Hashtable strings = null;

    /**
     * Created eagerly, so getInstance always returns the same table, already filled with defaults.
     */
    private static LocalizedStrings instance = new LocalizedStrings();

    /**
     * Set only by loadStrings, so it stays false while only the constructor's defaults are
     * present.
     */
    public boolean loaded = false;

    /**
     * These defaults last only until a language file is applied. loadStrings clears them all, so
     * any key the file lacks then resolves to the key text through get.
     */
    private LocalizedStrings() {
        strings = new Hashtable();
        strings.put("TLogin", "Login");
        strings.put("un", "Username");
        strings.put("pw", "Password");

        strings.put("TRegConf", "Regional Settings");
        strings.put("FLang", "Language");
        strings.put("FSndLang", "Sound");
        strings.put("Metric", "Metric/Kph/Celcius");
        strings.put("Imperial", "Imperial/Mph/Fahrenheit");
        strings.put("FMeasureMethod", "Measurement Method");
        strings.put("FState", "State");
        strings.put("BApply", "Apply");
        strings.put("THlp", "Help");
        strings.put("MOptions", "Options");
        strings.put("MExit", DeviceVersion.getHebrewLabel());
        strings.put("BSelect", "Select");
        strings.put("ClsCombo", "Close");

        strings.put(msgWaitKey, msgWaitKey);
        strings
                .put("EComProb",
                        DeviceVersion.getHebrewMessage());
        strings.put("message_must", "There is a new version, you must download it.");
        strings.put("message_optional", "There is a new version, you may download it.");

        strings.put("fontChecker", "NFHR-gjpqy-acemnrsz");
        strings
                .put(
                        exitNotMultitaskingKey,
                        "browsing to this site will close Navigo.You can restart Navigo later. Are you sure you want to close Navigo now?");
        strings
                .put(
                        exitMultitaskingKey,
                        "Navigo will keep runing in the background while you surf to this site. You can switch back to it at any time. Do you want to proceed?");
        strings.put("BNo", "No");
        strings.put("BOk", "Ok");
        strings.put("BYes", "Yes");
        strings.put("MsgConfirmNotAuthenticated", "Not Authenticated. Try again");
        strings.put("MsgConfirmExit", "Are you sure you want to exit?");
        strings.put(createNewUserKey,
                "Create New User");
        strings.put("ConfirmBrandDataIsUpdated",
                "Application data has to be updated, please confirm");
        strings.put("QuestionUpdateSounds",
                "There is a new sound update available. Would you like to download it now?");
        strings.put("SelectState", "Select State");
        strings.put("MsgClsApp", "Please wait while application is closing");
        strings.put("MsgWaitBrandDataIsUpdated",
                "Updating resources data");
        strings.put("BDownldNow", "Now");
        strings.put("BDownldLater", "Later");
        strings.put("BCont", "Continue");

        strings.put("MsgYouShouldFillNextFields", "Please fill in:");
        strings.put("ClsMenu", "Close Menu");
        strings.put("MMain", "Main Menu");
        
        strings.put("ProvisionError", "Provision Error");
        
    }

    public static LocalizedStrings getInstance() {
        return instance;
    }

    /**
     * Applies a language file and also saves it as the stored dictionary that restoreSaved reads
     * back.
     */
    public final void load(String data) {
        applyLanguage(data, true);
    }

    /**
     * The table is rebuilt first, so the unit labels and menu strings read the new values. When
     * shouldSave is set, the stored dictionary is deleted before the raw data is saved.
     */
    private void applyLanguage(final String data, boolean shouldSave) {
        String[] strs = TextUtils.split(data, '\n');
        loadStrings(strs);
        TextUtils.getInstance().setUnits(LocalizedStrings.getInstance().get(
                "FeetUnitLong"), LocalizedStrings.getInstance().get(
                        "FeetUnitShort"), LocalizedStrings.getInstance().get(
                                "MileUnitLong"), LocalizedStrings.getInstance().get(
                                        "MileUnitShort"), LocalizedStrings.getInstance().get("MPH"),
                                        LocalizedStrings.getInstance().get("MeterUnitLong"),
                                        LocalizedStrings.getInstance().get("MeterUnitShort"),
                                        LocalizedStrings.getInstance().get("KilometerUnitLong"),
                                        LocalizedStrings.getInstance().get("KilometerUnitShort"),
                                        LocalizedStrings.getInstance().get("KPH"));
        MainScreenManager.getInstance().menu.initStrings();
        if (shouldSave) {
            StorageManager.getInstance().deleteDictStore();
            StorageManager.getInstance().saveDictWord(data);
        }
    }

    /**
     * Returns the key itself both when it is absent and when its value is blank. For example,
     * get("TSearch") before any file is applied returns "TSearch".
     */
    public final String get(String key) {
        if (strings.containsKey(key)) {
            String string = (String) strings.get(key);
            if (TextUtils.isBlank(string)) {
                return key;
            } else {
                return string;
            }
        } else {
            return key;
        }

    }

    // each line has the form key=value
    private void loadStrings(String[] strs) {
        // The constructor defaults are dropped too. Only fontChecker is seeded before the file's
        // lines are read, and a file line with that key overrides it.
        strings.clear();
        strings.put("fontChecker", "\u05dc\u05e2-\u05da\u05df\u05e3\u05e5\u05e7-\u05d1\u05db\u05e1");
        for (int i = 0; i < strs.length; i++) {
            final int len = strs[i].length();
            // Lines shorter than three characters are skipped. Otherwise the key is the text
            // before the first '=' and the value is everything after it, with each "&dz;" turned
            // into "#"; "BOk=OK" gives key "BOk" and value "OK". A repeated key keeps the last
            // line's value.
            if (len >= 3) {
                int eq = strs[i].indexOf('=');
                strings.put(strs[i].substring(0, eq), TextUtils.replaceAll(strs[i]
                        .substring(eq + 1, len), "&dz;", "#"));
            }
        }
        // If the file left fontChecker blank, the same default the constructor uses is put back.
        if (TextUtils.isBlank((String) strings.get("fontChecker"))) {
            strings.put("fontChecker", "NFHR-gjpqy-acemnrsz");
        }
        loaded = true;
    }

    /**
     * Reapplies a dictionary saved by an earlier load without saving it again. It returns false
     * and leaves the table unchanged when nothing is stored.
     */
    public final boolean restoreSaved() {
        String data = StorageManager.getInstance().loadDictWord();
        if (data != null && data.length() != 0) {
            applyLanguage(data, false);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Values that are blank after trimming are ignored, so put cannot clear an entry; a stored
     * value keeps its original spacing.
     */
    public final void put(String key, String value) {
        if (strings != null && !TextUtils.isBlank(value.trim())) {
            strings.put(key, value);
        }
    }

}
