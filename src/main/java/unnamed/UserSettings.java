package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * User settings that can be persisted.
 */
public final class UserSettings implements Persistable {

    public int minZoom = 1;
    public int maxZoom = 1;
    public int trailerFlag = 0;
    /**
     * version of this file format (so we can load it)
     */
    private int formatVersion = 20;
    public String primaryName = null;
    public String primaryCode = null;
    public int rowCount = 0;
    public String lastSyncId = "-1";
    public String sourceHost = null;
    public String encoding;
    private String legacyVersion = "";
    public String charsetLabel = "";
    public String encodingName = "ascii";
    public String country;
    public String region;
    public String city;
    public int unitSystem = 0;
    public int randomSeed = DeviceVersion.getDefaultRotationQuality();
    public int quality = 1;
    public int rowOffset = 0;
    public int colOffset = 0;
    public int tileMode = 0;
    public int routeType = 2;
    public int defaultFlag = (DeviceVersion.getDefaultRotationQuality() > 0) ? 1 : 0;
    public String pathPrefix = "";
    public String minDistance = "";
    public String fixedHeading = "";
    public String fixedRegion = "";
    public String altLabel = "";
    public String titleText = "";
    public String subtitleText = "";
    public String noteText = "";
    public String extraText = "";
    public String footerText = "";
    public String headerText = "";
    public String helpText = "";
    public String iconName = "";
    public String themeName = "";
    public String skinName = "";
    public int categoryCount = 0;
    public String categoryList = "";
    /**
     * sponsorship field 17 (title)
     */
    public String sponsorTitle = "";
    public ProviderEntry[] providers;
    private int totalEntries;
    /**
     * does the properties contains the current provider
     */
    public boolean hasMatchingProvider = false;
    /**
     * does the properties contains wrong provider
     */
    public boolean hasOtherProvider = false;
    public String rawData = "";
    public String[] extraStrings = null;
    public int volumeIndex = 0;
    public int zoomStep = 100;
    public String userAgent = DeviceVersion.getOperatorMsisdn();
    public String lastVersion = "-1";
    public String cacheDir = "";
    public UtmPosition position = null;
    public int retryCount = 0;
    public int timeoutSeconds = 30;
    public double latitudeOffset = -1;
    public double minLatitude = -1;
    public double maxLatitude = -1;
    public int lastError = -1;
    private Hashtable providerCategories;
    private int updateCount = 0;
    public String mode = "0";
    public String pendingCountry = null;
    public String pendingLegacy = null;
    public boolean dirty = false;
    public String pendingEncoding = null;
    /**
     * 1: enabled, 0: disabled
     */
    private int enabledFlag = 1;

    /**
     * Creates a new instance of UserSettings (default values)
     */
    public UserSettings() {
        this.country = "Germany";
        this.region = "Germany";
        this.city = "Germany";
        this.encoding = "ascii";
        this.pendingCountry = null;
        this.pendingLegacy = null;

    }

    /**
     * Sets this object with saved setting values.
     *
     * @param bytes UserSettings as bytes
     */
    public final void setBytes(byte[] bytes) {
        try {
            DelimitedReader conv = new DelimitedReader(bytes);

            int loadedFormatVersion;
            try {
                loadedFormatVersion = conv.readInt();

                // if the file format is not compatible
                if (this.formatVersion != loadedFormatVersion) {
                    // ignore the file
                    return;
                }

            } catch (Exception e) {
                Log.logException(this, "2. you might have an oldRMS version", e);
                return;
            }

            this.rowOffset = conv.readInt();
            this.colOffset = conv.readInt();
            this.primaryName = conv.readString();
            this.primaryCode = conv.readString();
            this.rowCount = conv.readInt();
            this.lastSyncId = conv.readString();
            this.sourceHost = conv.readString();
            this.encoding = conv.readString();
            this.legacyVersion = conv.readString();
            this.charsetLabel = conv.readString();
            this.encodingName = conv.readString();
            this.setCountryName(conv.readString());
            this.region = conv.readString();
            this.city = conv.readString();
            this.unitSystem = conv.readInt();

            this.randomSeed = conv.readInt();

            this.quality = conv.readInt();
            this.minZoom = conv.readInt();
            this.maxZoom = conv.readInt();

            this.tileMode = conv.readInt();
            this.routeType = conv.readInt();

            this.defaultFlag = conv.readInt();
            this.setRegion(conv.readString());

            this.setLanguage(conv.readString());
            this.setCountry(conv.readString());
            this.setCity(conv.readString());
            this.setFixedRegion(conv.readString());

            this.titleText = conv.readString();
            this.noteText = conv.readString();
            this.extraText = conv.readString();
            this.footerText = conv.readString();
            this.helpText = conv.readString();
            this.headerText = conv.readString();

            this.iconName = conv.readString();
            this.themeName = conv.readString();

            this.subtitleText = conv.readString();

            this.skinName = conv.readString();

            this.categoryCount = conv.readInt();

            this.categoryList = conv.readString();

            this.volumeIndex = conv.readInt();

            this.zoomStep = conv.readInt();
            this.setUserAgent(conv.readString());
            this.lastVersion = conv.readString();

            this.cacheDir = conv.readString();
            
            this.retryCount = conv.readInt();
            this.timeoutSeconds = conv.readInt();
            this.lastError = conv.readInt();
            this.minLatitude = conv.readDouble();
            this.maxLatitude = conv.readDouble();
            this.latitudeOffset = conv.readDouble();
            this.updateCount = conv.readInt();
            this.mode = conv.readString();

            this.parseProviders(conv.readString());

            // 1: enabled, 0:disabled
            this.enabledFlag = conv.readInt();

            // null or utm
            if (conv.readInt() == 1) {
                this.position = new UtmPosition(conv);
            }

            int length = conv.readInt();
            this.providers = new ProviderEntry[length];
            for (int i = 0; i < length; i++) {
                String providerData = conv.readString();
                this.setProvider(providerData, length, i);
            }

            this.trailerFlag = conv.readInt();
            this.sponsorTitle = conv.readString();

            this.applyAndSave();

        } catch (TokenConversionException ex) {
            Log.logError(this, "got error while serializing the user setting");
        }
    }

    /**
     * Sorts the providers and moves the entries of the selected country to the
     * top.
     */
    private void moveSelectedFirst() {
        if (this.categoryCount == 0 || this.providers == null || this.providers.length < 1) {
            return;
        }
        int p = 0;
        int len = this.providers.length;
        // for each provider
        MenuItem2 sortMenu = new MenuItem2();
        for (int i = 0; i < len; i++) {

            sortMenu.addChild(new MenuItem2(this.providers[i].keys[0], this.providers[i]));
        }
        sortMenu.sortChildren();
        for (int i = 0; i < len; i++) {
            this.providers[i] = (ProviderEntry) sortMenu.getChild(i).value;
        }

        for (int i = 0; i < len; i++) {
            if (this.providers[i].keys[0].equals(this.country)) {
                if(i==0){
                    break;
                }
                ProviderEntry temp = this.providers[p];
                this.providers[p] = this.providers[i];
                this.providers[i] = temp;
                p++;
            }
        }
        for (int i = 0; i < len; i++) {
            this.providers[i].setIndex(i);
        }
    }

    /**
     * Updates the provider order and flags and creates the provider lists if
     * they are enabled.
     */
    public final void applyAndSave() {
        if (this.categoryCount == 1) {
            this.moveSelectedFirst();
        }

        this.updateProviderFlags();
        
        // only create list if it will be needed
        if (MainScreenManager.getInstance().app.initialized) {
            if (this.hasOtherProvider) {
                MainScreenManager.getInstance().app.routeData = new DataList(false);
            }

            if (this.hasMatchingProvider) {
                MainScreenManager.getInstance().app.routeDataAlt = new DataList(true);
            }
        }
    }

    /**
     * Get bytes of the whole settings. Uses the writes format.
     *
     * @return user setting serialized
     */
    public final byte[] getBytes() {
        StringBuffer sb = new StringBuffer();

        sb.append(this.formatVersion).append("#");
        sb.append(this.rowOffset).append("#");
        sb.append(this.colOffset).append("#");
        sb.append(this.getPrimaryName()).append("#");
        sb.append(this.getPrimaryId()).append("#");
        sb.append(this.rowCount).append("#");
        sb.append(this.lastSyncId).append("#");
        sb.append(this.sourceHost).append("#");

        sb.append(this.encoding).append("#");
        sb.append(this.legacyVersion).append("#");
        sb.append(this.charsetLabel).append("#");
        sb.append(this.encodingName).append("#");
        sb.append(this.country).append("#");
        sb.append(this.region).append("#");
        sb.append(this.city).append("#");
        sb.append(this.unitSystem).append("#");
        sb.append(this.randomSeed).append("#");
        sb.append(this.quality).append("#");
        sb.append(this.minZoom).append("#");
        sb.append(this.maxZoom).append("#");
        sb.append(this.tileMode).append("#");
        sb.append(this.routeType).append("#");
        sb.append(this.defaultFlag).append("#");
        sb.append(this.pathPrefix).append("#");

        sb.append(this.minDistance).append("#");
        sb.append(this.fixedHeading).append("#");
        sb.append(this.fixedRegion).append("#");
        sb.append(this.altLabel).append("#");

        sb.append(this.titleText).append("#");
        sb.append(this.noteText).append("#");
        sb.append(this.extraText).append("#");
        sb.append(this.footerText).append("#");
        sb.append(this.helpText).append("#");
        sb.append(this.headerText).append("#");
        sb.append(this.iconName).append("#");
        sb.append(this.themeName).append("#");

        sb.append(this.subtitleText).append("#");

        sb.append(this.skinName).append("#");

        sb.append(this.categoryCount).append("#");
        sb.append(this.categoryList).append("#");

        sb.append(this.volumeIndex).append("#");

        sb.append(this.zoomStep).append("#");
        // written in place of the user agent
        sb.append(-1).append("#");
        sb.append(this.lastVersion).append("#");

        sb.append(this.cacheDir).append("#");

        sb.append(this.retryCount).append("#");
        sb.append(this.timeoutSeconds).append("#");
        sb.append(this.lastError).append("#");
        sb.append(this.minLatitude).append("#");
        sb.append(this.maxLatitude).append("#");
        sb.append(this.latitudeOffset).append("#");
        sb.append(this.updateCount).append("#");
        sb.append(this.mode).append("#");

        String providersString = serializeCategories();
        sb.append(providersString).append("#");

        // 1: enabled, 0:disabled
        sb.append(this.enabledFlag).append("#");

        // null or utm
        if (null == this.position) {
            sb.append(0).append("#");
        } else {
            sb.append(1).append("#").append(TextUtils.fromBytes(this.position.getBytes()));
        }

        if (this.providers == null) {
            // number of providers
            sb.append("0").append("#");
        } else {
            // number of providers
            sb.append(this.providers.length).append("#");
            // providers as data objects
            for (int i = 0; i < this.providers.length; i++) {
                sb.append(this.providers[i].toString()).append("#");
            }
            this.updateProviderFlags();
        }

        sb.append(this.trailerFlag).append("#");
        sb.append(this.sponsorTitle).append("#");

        return TextUtils.toBytes(sb.toString());
    }

    public final void setProvider(String element, int length, int index) {
        if (this.providers == null || this.providers.length != length) {
            this.providers = new ProviderEntry[length];
        }
        if (index == 0) {
            this.totalEntries = 0;
        }

        // parse new provider
        this.providers[index] = new ProviderEntry(element, index);
        this.totalEntries += this.providers[index].getItemCount();


    }

    public final String getPrimaryId() {
        if (!TextUtils.isBlank(this.primaryCode) && !this.primaryCode.equalsIgnoreCase("null")) {
            return this.primaryCode;
        }
        return "";
    }

    public final String getPrimaryName() {
        if (!TextUtils.isBlank(this.primaryName) && !this.primaryName.equalsIgnoreCase("null")) {
            return this.primaryName;
        }
        return "";
    }

    public final void setCountry(String country) {
        if (country.equals("")) {
            country = "0";
        }
        this.fixedHeading = country;
    }

    public final void setRegion(String reg) {
        if (reg.equals("")) {
            reg = "0";
        }
        this.pathPrefix = reg;
    }

    public final void setCity(String city) {
        if (city.equals("")) {
            city = "0";
        }
        this.fixedRegion = city;
    }

    public final void setLanguage(String language) {
        if (language.equals("")) {
            language = "0";
        }
        this.minDistance = language;
    }

    /**
     * Lists the items of all providers.
     *
     * @return one menu item per provider item
     */
    public final MenuItem2[] getCategories() {
        MenuItem2[] providerMenu = new MenuItem2[this.totalEntries];
        int x = 0;

        for (int i = 0; i < this.providers.length; i++) {
            if (this.providers[i] == null) {
                continue;
            }
            for (int r = 0; r < this.providers[i].getItemCount(); r++) {
                providerMenu[x++] = new MenuItem2(this.providers[i].title + " " + this.providers[i].getItem(r).name, this.providers[i].getItem(r).rank);
            }
        }
        return providerMenu;
    }

    public final LocationRecord getProviderItem(Integer n) {
        LocationRecord ti = null;

        int p = n.intValue() / 100;
        int q = n.intValue() % 100;
        ti = this.providers[p].getItem(q);

        return ti;
    }

    public final ProviderEntry getProviderEntry(Integer n) {
        int p = n.intValue() / 100;
        return this.providers[p];
    }

    private void setCountryName(String countryName) {
        this.country = countryName;
        if (this.categoryCount == 1) {
            this.moveSelectedFirst();
        }

    }

    public final String getEncoding() {
        if (this.pendingCountry == null) {
            return this.encoding;
        } else {
            return this.pendingCountry;
        }

    }

    public final String getLegacyVersion() {
        if (this.pendingLegacy == null) {
            return this.legacyVersion;
        } else {
            return this.pendingLegacy;
        }
    }

    private void updateProviderFlags() {
        // preprocess the provider flags
        ProviderEntry[] providerEntries = this.providers;
        String currentProvider = this.fixedRegion;
        this.hasMatchingProvider = false;
        this.hasOtherProvider = false;
        for (int i = 0; i < providerEntries.length; i++) {

            if (providerEntries[i] == null) {
                continue;
            }

            if (providerEntries[i].code.equals(currentProvider)) {
                this.hasMatchingProvider = true;
            } else {
                this.hasOtherProvider = true;
            }
        }

    }

    public final int getVolume() {
        return SoundToggle.volumeLevels[this.volumeIndex];
    }

    /**
     * toggle the zoom state.
     *
     */
    public final void toggleStep() {
        if (this.zoomStep == 100) {
            this.zoomStep = 20;
        } else {
            this.zoomStep = 100;
        }
    }

    /**
     * Set the user agent string.
     *
     * @param newUserAgent the user agent to be set or null
     */
    public final void setUserAgent(String newUserAgent) {
        if (newUserAgent != null && newUserAgent.length() > 0) {
            this.userAgent = newUserAgent;
        }
    }

    public final void setFixedRegion(String fixedRegion) {
        if (TextUtils.isBlank(fixedRegion)) {
            this.altLabel = "-1";
        } else {
            this.altLabel = fixedRegion;
        }
    }

    public final void setPosition(UtmPosition position) {
        if (this.position == null) {
            this.position = new UtmPosition();
        }
        this.position.assign(position);
    }

    public final MenuItem2 getProviderCategories2(String key) {
        MenuItem2 providerCategories = null;
        if (this.providerCategories != null) {
            try {
                providerCategories = (MenuItem2) this.providerCategories.get(key);
            } catch (Exception e) {
                Log.logException(this, " getProviderCategories(): ", e);
            }
        }
        return providerCategories;
    }

    public final void parseProviders(String s) {
        // Parse category list. One line per category, like: name=label*value*label*value*
        if (TextUtils.isBlank(s)) {
            return;
        }
        String[] lines = TextUtils.split(s, '\n');

        if (lines.length < 2) {
            // No categories.
            return;
        }

        this.providerCategories = new Hashtable();
        // Parse each line. Save into hashtable.
        for (int i = 0; i < lines.length; i++) {
            if (TextUtils.isBlank(lines[i])) {
                continue;
            }
            String[] cat2 = TextUtils.split(lines[i], '=');
            MenuItem2 stringPairs = new MenuItem2();
            String[] values = TextUtils.split(cat2[1], '*');
            for (int j = 0; j < values.length - 1; j += 2) {
                stringPairs.addChild(new MenuItem2(values[j], values[j + 1]));
            }
            this.providerCategories.put(cat2[0], stringPairs);
        }
    }

    public final String[] findProviderKeys(String element) {
        if (this.providers == null || element == null) {
            return null;
        }
        int length = this.providers.length;
        boolean found = false;
        String[] providerData = null;
        for (int i = 0; !found && i < length; i++) {
            if (this.providers[i].code.equals(element)) {
                found = true;
                providerData = this.providers[i].keys;
            }
        }
        return providerData;
    }

    public final boolean isDefaultCharset() {
        if (TextUtils.isBlank(this.encodingName) && TextUtils.isBlank(MainScreenManager.getInstance().app.lastMessage)) {
            return true;
        } else {
            return false;
        }
    }

    public final void applyPending() {
        if (null != pendingCountry) {
            this.encoding = this.pendingCountry;
            this.pendingCountry = null;
        }

        if (null != pendingLegacy) {
            this.legacyVersion = this.pendingLegacy;
            this.pendingLegacy = null;
        }

       
    }

    public final boolean isEnabled() {
        if (this.enabledFlag == 1) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Disables this module
     *
     */
    public final void disable() {
        this.enabledFlag = 0;
        this.persist();
    }

    private void persist() {
        try {
            StorageManager.getInstance().saveAppConfig(this);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public final void setLocation(String country, String region, String city) {
        this.country = country;
        this.region = region;
        this.city = city;
        this.applyAndSave();

        MainScreenManager.getInstance().app.setValue(2102, null);
        MainScreenManager.getInstance().app.setValue(1022, null);
        MainScreenManager.getInstance().app.setValue(10222, null);
        MainScreenManager.getInstance().app.setValue(10223, null);
    }

    /**
     * add a category to hashtable.
     *
     * @param choice the entry to put at the top
     * @param key type of category
     */
    public final void addCategory2(MenuItem2 choice, String key) {
        MenuItem2 sub = null;
        try {
            sub = (MenuItem2) this.providerCategories.get(key);
        } catch (Exception e) {
            Log.logException(this, " addCategory(): ", e);
        }

        if (sub != null) {
            int length = sub.childCount();
            for (int i = 0; i < length; i++) {
                if (choice.label.equals(sub.getChild(i).label)) {
                    // remove old and save the new one at top
                    sub.removeChildAt(i);
                    break;
                }
            }
            sub.insertChild(choice, 0);
            this.providerCategories.put(key, sub);
        }
    }

    /**
     * Store all categories in config. So it can write it. Write format:
     * Category={label*value*}\n
     *
     * @return serialized categories.
     */
    private String serializeCategories() {
        if (this.providerCategories == null || this.providerCategories.size() == 0) {
            return "";
        }
        String result = "";
        for (Enumeration e = this.providerCategories.keys(); e.hasMoreElements();) {
            String name = (String) e.nextElement();
            result += name + '=' + serializeCategory((MenuItem2) this.providerCategories.get(name)) + '\n';
        }

        return result;
    }

    /**
     * saves this category in *-seperated format. format is:
     * label*value*
     *
     * @param submenu the submenu to save
     * @return submenu in seperated format
     */
    private static String serializeCategory(MenuItem2 submenu) {
        String result = "";

        int length = submenu.childCount();

        for (int i = 0; i < length; i++) {
            result += submenu.getChild(i).label + '*' + submenu.getChild(i).value + '*';
        }

        return result;
    }
}
