/*
 * Coordinates the map client: it builds server requests through an LlpManager, queues them on a
 * CommConnection, and routes parsed replies by event kind back into its own state and on to
 * MainScreenManager. Resource pages are identified by integers. stringKeys maps each page id to
 * the server key to ask for, and responses holds what came back for each id, so handleUpdate and
 * handleResource can advance startup step by step. Startup begins in loadStartup and is then
 * driven by repeated getState polls, which use pendingRetries, loginState and initialized to
 * decide when the session is ready. GPS tracking, route requests, demo playback and off-route
 * re-routing go through LocationManager, RouteGuide and MapView2, with timing checks run on the
 * scheduler registered in the constructor.
 */
package unnamed;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.media.Manager;

import locatioNet.MapMIDlet;

public final class MapController implements ScreenCallback,
                                                    TimedTask {

    /**
     * Session identifier sent as Guid in sponsorship parameters; getSponsorshipParams creates it
     * on first use and reuses it after that.
     */
    public String guid;

    public int requestIdBase = -1;
    /**
     * Id of the current navigation request: startRouteRequest draws a new one for mode 1, and
     * reset sets it back to 0.
     */
    public int requestId = 1;
    /**
     * Id used for "go" requests, which are the requests whose page index is -1 in dispatchRequest.
     */
    public int lastRequestId = 1;
    /**
     * Id used for paged route requests, which are the requests whose page index is not -1 in
     * dispatchRequest.
     */
    public int routeRequestId = 1;
    /**
     * Id of the latest search-style request sent by sendCommand, sendCommandWithSession or the
     * three-argument sendQuery.
     */
    public int searchRequestId = 1;

    /**
     * Shared source for every request id; nextRequestId post-increments it, so the first id issued
     * is 1, then 2, and so on.
     */
    public int requestCounter = 1;
    /**
     * Created lazily by getQueue. It is started once a title is known or on event kind 27, and
     * reset before an ads query.
     */
    private AdManager packetQueue;
    public SessionConfig formData;
    public boolean sessionActive;
    /**
     * Set when a new dictionary version triggers a page 11 request, and cleared once that
     * dictionary has been loaded.
     */
    public boolean dictionaryChanged = false;
    public Contact lastParams;
    public Contact defaultParams;
    public LocationManager mapModel;
    /**
     * Set by the brand-batch sender before sending, and cleared when the server's kind 29 reply
     * has been processed, which ends the sender's wait loop.
     */
    private boolean waitingForRefresh = false;
    public UserSettings settings;
    public SettingsStore languageSettings;

    public boolean soundsPending = false;
    public MapDataSet lastResult;
    public MapView2 mapView;
    public RouteGuide navigator;
    /**
     * Generic value store for screens, keyed by integer; setValue removes the entry for a null
     * value, because a Hashtable cannot hold null values.
     */
    private Hashtable valuesByKey;
    public int state;
    private LlpManager requestFactory;
    private CommConnection networkManager;
    public MapMIDlet midlet;
    public byte mode;
    public int[] defaultKinds;
    /**
     * Paging cursor for list and search requests. dispatchRequest replaces it for mode 1, and
     * several senders create one only when none exists yet.
     */
    public ListCursor currentRequest;
    /**
     * Navigation result store. startRouteRequest replaces it for mode 1, and data replies fill it,
     * so those replies need a route request to have been started first.
     */
    public RouteData cache;
    /**
     * Page id to server key name, used when page requests are built. initStringKeys fills it,
     * while initBrandKeys, setDefaultStrings and requestProvisionData add or override entries that
     * depend on the brand or device.
     */
    private Hashtable stringKeys;
    /**
     * Page id to the value received for that page: normally a String, but "No resource" for a
     * failed page, a UtmPosition at 34, and an Integer marker at 11 after the dictionary loads.
     */
    private Hashtable responses;
    /**
     * -1 means not yet known, 0 means a login is required (getState then answers 115), and 1 means
     * provisioned, which lets startup continue to the brand pages.
     */
    public int loginState = -1;

    /**
     * True once the brand-specific startup pages have been requested or the brand version page has
     * arrived. getState clears it whenever a login is required.
     */
    public boolean initialized;
    /**
     * Countdown of startup version and list replies still outstanding; each matching or failed
     * version check and each arriving list reduces it. When it reaches zero or below, getState
     * finishes startup and sets it back to 10.
     */
    private int pendingRetries = 2;
    public EntryStack cityList = null;

    /**
     * Values passed in through onAction. resetState clears only the y and z values, and tick
     * compares the app's y value against 900.
     */
    public int locationX = -1;
    public int locationY = -1;
    public int locationZ = -1;
    /**
     * Pair set through onSelect and cleared by resetState; hasBounds looks only at the minimum
     * side.
     */
    public Choice boundsMin;
    public Choice boundsMax;

    /**
     * False after an off-route resume, until resumeMap or resetState(true) sets it again. It
     * affects voice prompts, the idle check and whether map streets restart navigation.
     */
    private boolean isForeground = true;
    public boolean online;
    public boolean paused = false;

    /**
     * Start time for the re-route timer in tick; zero turns that timer off, which onHide does.
     */
    private long lastPing;
    /**
     * Functionality level taken from the provisioning reply, and -1 before one arrives; it is sent
     * as Functionality in sponsorship parameters and selects the provisioning page key.
     */
    public int functionality = -1;
    public boolean sessionEnded;

    /**
     * Time of the last idle voice prompt; checkTimeout waits 20 seconds from it before prompting
     * again, and 0 allows an immediate prompt.
     */
    public long lastUpdate;
    /**
     * Label lookup filled by loadLabels from page 36, with the odd lines as keys and the even
     * lines as values.
     */
    public Hashtable userLabels = new Hashtable();
    /**
     * Result of the image capability check in initPlatformKeys.
     */
    public boolean supportsImages = false;
    public String lastMessage;
    public boolean optionFlag = false;
    public boolean soundsLoaded = false;
    public boolean adsShown;
    /**
     * Set once startup completes; isReady also requires this flag, so the controller is never
     * ready before that.
     */
    private boolean adsPending;
    public boolean mapReady;
    /**
     * Set by clearStorage. refreshMap then stops tracking and the network instead of saving state.
     */
    private boolean shutdown;
    public WeatherInfo scheme;
    public UtmPosition currentLocation;
    public boolean reloading;
    public EventReporter cacheStore;
    public int zoomLevel = 1;
    /**
     * True when storage held no dictionary at construction time. Many handlers take a different
     * path on a first run, and setDefaultCountry ends that mode.
     */
    public boolean firstRun;
    public boolean pendingSettingsChange;
    /**
     * Set after a countries list has been parsed; hasCity requires it together with a page 3
     * response.
     */
    private boolean countriesLoaded;
    /**
     * Guards the sponsorship query so that initLocation and getState send it at most once between
     * them.
     */
    public boolean sponsorshipShown = false;
    public boolean statusFlag;
    /**
     * Map mode chosen from provisioning or action replies: 0 when functionality is 0 or the tag is
     * 29, otherwise 1.
     */
    public int mapMode;
    /**
     * Provider list stores built lazily by the getters at the end; a new settings blob sets them
     * back to null, so the next call builds them again.
     */
    public DataList routeData;
    public DataList routeDataAlt;
    public StringIntPair recentPlaces = new StringIntPair();
    public StringIntPair recentPlacesAlt = new StringIntPair();
    /**
     * Set once provisioning key-value pairs from page 66 have been loaded; the first-run path of
     * getState then answers 115 while a login is required.
     */
    private boolean provisionLoaded;
    /** field of a PlaceEntry shown for hint results */
    public int displayFieldIndex = 12;
    /** the exonyms (page 64) of the current language have arrived */
    public boolean languageReady;
    /** a change of the sound language waits for its sounds */
    public boolean soundsChangePending;
    /** GPS fix regained: zoom to the GPS location once */
    public boolean lnshouldZoomToGpsLocation;
    /** time of the last GPS signal before the fix was lost */
    public long lnlastsignal;

    /**
     * Fields are set up in dependency order: the image capability and response map come first,
     * then CommConnection receives this controller before LlpManager is built on it, and getQueue
     * creates the ad queue if none exists.
     */
    public MapController(MapMIDlet midlet) {
        state = -1;
        initPlatformKeys();
        initResourceMap();
        adsShown = false;
        adsPending = false;
        mapReady = false;
        shutdown = false;
        this.midlet = midlet;
        settings = new UserSettings();
        languageSettings = new SettingsStore();
        initialized = false;
        cacheStore = new EventReporter();
        sessionActive = false;
        networkManager = new CommConnection(this);
        new Object();
        initValues();
        requestFactory = new LlpManager(this);
        mapModel = new LocationManager();
        cityList = new EntryStack();
        defaultParams = new Contact();
        lastParams = new Contact();
        lastUpdate = 0L;
        int[] kinds = {1, 2, 3, 4, 100};
        int[] extraKinds = {12, 15, 1, 101, 100, 20};
        defaultKinds = new int[]{101, 100};
        scheme = new WeatherInfo();
        currentLocation = new UtmPosition();
        packetQueue = getQueue();
        // First-run mode is chosen here, from whether a dictionary is already stored, before any
        // page is requested.
        firstRun = !StorageManager.getInstance().hasDictionary();
        // periodic callback every 10 seconds
        TaskScheduler.getInstance().schedule(this, 10000, -1);
    }

    /**
     * Ready only when startup has completed (adsPending), the controller is not paused, and the
     * map is ready; getState answers 0 at once in that case.
     */
    public final boolean isReady() {
        if (!adsPending || paused || !mapReady) {
            return false;
        }
        return true;
    }

    /**
     * Creates the ad queue on first access and returns the same instance after that.
     */
    public final AdManager getQueue() {
        if (packetQueue == null) {
            packetQueue = new AdManager();
        }
        return packetQueue;
    }

    public final void markReloading() {
        reloading = true;
    }

    public final void addListener(ScreenController ei1) {
        networkManager.addListener(ei1);
    }

    public final void removeListener(ScreenController ei1) {
        networkManager.removeListener(ei1);
    }

    public final int getBytesSent() {
        return networkManager.bytesSent;
    }

    public final int getBytesReceived() {
        return networkManager.bytesReceived;
    }

    /**
     * Performs the first startup step. It restores saved strings and settings, fills in
     * credentials if none are stored, decides on the operator-based brand code, and then asks for
     * either the regional defaults page alone or the full initial page set.
     */
    public final void loadStartup() {
        String[] config = new String[2];
        // On a first run, saved screen settings may supply a stored name and code; the favorites
        // are also loaded and reprojected.
        if (firstRun) {
            config = FavoriteStore.getInstance().readScreenSettings();
            FavoriteStore.getInstance().loadFavorites();
            FavoriteStore.getInstance().reprojectFavorites();
        }

        LocalizedStrings.getInstance().restoreSaved();
        initStringKeys();

        settings = StorageManager.getInstance().loadAppConfig(settings);
        CommConnection.enableKeepAlive();
        Platform.reloadStyles();
        languageSettings = StorageManager.getInstance().loadStartupInfo();
        // Credentials are only filled in when no primary name is stored: first from the screen
        // settings, then from application properties. An empty user property leaves loginState at
        // 0, so getState will ask for a login.
        if (settings.getPrimaryName() == null) {
            if (!TextUtils.isBlank(config[0]) && !TextUtils.isBlank(config[1])) {
                settings.primaryName = config[0];
                settings.primaryCode = config[1];
            } else {
                String loginEmpty = AppProperties.getInstance().getStringProperty("LN-AMAZE-USER", "");
                if (!TextUtils.isBlank(loginEmpty)) {
                    String passwordEmpty = AppProperties.getInstance().getStringProperty("LN-AMAZE-PASSWORD", "");
                    if (passwordEmpty != null) {
                        loginState = -1;
                        settings.primaryName = loginEmpty;
                        settings.primaryCode = passwordEmpty;
                    }
                } else {
                    loginState = 0;
                }
            }
        }
        // The stored code wins; a stored 0 falls back to the device operator code. For example,
        // stored 0 with operator code 5 makes keys 9, 60 and 67 end in "_5" and saves 5 as
        // rowCount.
        int localDefaultOperatorCode = settings.rowCount;
        if (localDefaultOperatorCode == 0) {
            localDefaultOperatorCode = DeviceVersion.getOperatorCode();
        }
        if (localDefaultOperatorCode != 0) {
            setDefaultStrings(String.valueOf(localDefaultOperatorCode));
        }
        settings.rowCount = localDefaultOperatorCode;
        StorageManager.getInstance().saveAppConfig(settings);

        // With a first run and a known code, only page 67 is requested; its handler applies the
        // defaults and then calls requestInitialPages itself, so the initial set is never
        // requested twice.
        if (firstRun && 0 != localDefaultOperatorCode) {
            requestPages(new int[]{67});
        } else {
            requestInitialPages();
        }
    }

    /**
     * Requests the fixed startup pages plus the version or list pages that depend on first-run
     * mode, and then starts GPS tracking with the stored provider string.
     */
    private void requestInitialPages() {
        boolean credentialsLogics = false;
        // The credentials-related page 58 is added only after the first run and only when the
        // charset is not the default one.
        if (!settings.isDefaultCharset() && !firstRun) {
            credentialsLogics = true;
        }
        // Size trace: a first run gives 5 + 3 + 2 = 10 slots (7 + 0 + 3). Otherwise it is 9 slots
        // (7 + 0 + 2), or 10 slots (7 + 1 + 2) when page 58 is added.
        int[] queue = new int[7
                + (credentialsLogics ? 1 : 0)
                + (firstRun ? 3 : 2)];
        int index = 0;
        queue[index++] = 9;
        queue[index++] = 60;
        queue[index++] = 63;
        queue[index++] = 42;
        queue[index++] = 36;
        // On a first run the stored language and sound versions are set to "0", and both lists (8
        // and 39) are requested directly instead of going through the version checks.
        if (firstRun) {
            queue[index++] = 61;
            languageSettings.selectedLanguage = "0";
            queue[index++] = 8;
            languageSettings.currentId = "0";
            queue[index++] = 39;
        } else {
            queue[index++] = 10;
            queue[index++] = 33;
        }
        queue[index++] = 40;
        queue[index++] = 41;
        if (credentialsLogics) {
            queue[index] = 58;
        }
        requestPages(queue);
        sendQuery(settings.categoryList, false);
    }

    /**
     * Runs once after provisioning. It installs the brand-suffixed keys and asks for the brand
     * version, and on a first run also for the brand data, countries, exonyms and provider list.
     */
    private void startupPagesRequested() {
        if (!initialized && settings.rowCount != -1) {
            initialized = true;
            initBrandKeys();
            if (!firstRun) {
                requestPages(new int[]{38});
            } else {
                requestPages(new int[]{38, 62, 3, 64, 68});
            }
        }
    }

    private void applyMapSettings() {
        initLocation(StorageManager.getInstance().loadSettings());
    }

    /**
     * Starts a fresh mode 1 request with tag 0; i selects the page (-1 means a "go" request) and
     * i1 sets the new cursor's size.
     */
    public final void sendRequest(Contact ff1, int i, int i1) {
        sendRequestWithMode(ff1, 1, i, i1);
    }

    public final void sendRequestWithMode(Contact ff1, int i, int i1, int i2) {
        dispatchRequest(ff1, i, i1, i2, 0);
    }

    /**
     * Returns the current counter value and then advances it.
     */
    private int nextRequestId() {
        return requestCounter++;
    }

    /**
     * Mode 1 makes a new cursor and a new id; any other mode reuses currentRequest, so a cursor
     * must already exist or setMode fails before the null check below. Page index -1 builds a "go"
     * request with the cursor's offset and limit, and any other value builds a paged route
     * request.
     */
    private void dispatchRequest(Contact ff1, int i, int i1, int i2, int i3) {
        EncodedName fb1;
        if (i == 1) {
            currentRequest = new ListCursor(i2);
            currentRequest.firstRoute = ff1;
        }
        currentRequest.setMode(i);
        currentRequest.pageIndex = i1;
        if (i == 1) {
            int i4 = nextRequestId();
            // The new id goes to lastRequestId for "go" requests or to routeRequestId for paged
            // requests, so later pages of the same list reuse the id their first page got.
            if (i1 == -1) {
                lastRequestId = i4;
            } else {
                routeRequestId = i4;
            }

        }
        if (currentRequest != null) {
            if (currentRequest.pageIndex == -1) {
                fb1 = requestFactory.buildGoRequest(ff1, currentRequest.offset, currentRequest.limit, lastRequestId);
            } else {
                fb1 = requestFactory.buildRouteRequest(currentRequest, currentRequest.pageIndex, routeRequestId);
            }
            fb1.index = i3;
            networkManager.enqueue(fb1);
        }
    }

    /**
     * Asks for the given page ids, resolving each id to its server key through stringKeys, so the
     * keys must be registered before the call.
     */
    public final void requestPages(int[] pages) {
        networkManager.enqueue(requestFactory.buildReportRequest(pages, stringKeys));
    }

    /**
     * Enqueues s as a raw request only when it is not blank, and returns whether it did.
     */
    private boolean sendIfNotEmpty(String s) {
        if (!TextUtils.isBlank(s)) {
            networkManager.enqueue(LlpManager.buildRawRequest(s));
            return true;
        }
        return false;
    }

    /**
     * Handles a kind 17 reply, one entry per page. Level -1 means success: the name is stored
     * under the page id and handled at once. Level 117 with rank 1 marks a failed page, and then
     * the page id decides whether startup goes on, records a placeholder, or stops.
     */
    private void handleUpdate(ItemGroup ek1) {
        ListEntry[] d1;
        d1 = (ListEntry[]) ek1.items;
        for (int i = 0; i < d1.length; i++) {
            if (d1[i].level != -1) {
                if (d1[i].level == 117 && d1[i].rank != -1) {
                    switch (d1[i].rank) {
                        case 1:
                            // Failed version checks 40 and 41 only count down pendingRetries; a
                            // failed dictionary version 33 is stored as "0" and is not processed
                            // further.
                            if (d1[i].kind != 40 && d1[i].kind != 41) {
                                if (d1[i].kind == 33) {
                                    responses.put(new Integer(d1[i].kind), "0");
                                } else if (d1[i].kind != 11 && d1[i].kind != 8
                                        && d1[i].kind != 39 && d1[i].kind != 62
                                        && d1[i].kind != 3 || !firstRun) {
                                    // A missing regional defaults page still continues startup
                                    // with the initial page set.
                                    if (d1[i].kind == 67) {
                                        requestInitialPages();
                                    } else {
                                        responses.put(new Integer(d1[i].kind), "No resource");
                                        handleResource(17, d1[i].kind);
                                    }
                                } else {
                                    ScreenController.busy = true;
                                    MainScreenManager.getInstance().app.clearStorage();
                                    MainScreenManager.getInstance().menu.showExitMessage(true, -1, ek1);
                                }
                            } else {
                                pendingRetries--;
                            }
                            break;
                        default:
                            break;
                    }
                }
            } else {
                responses.put(new Integer(d1[i].kind), d1[i].name);
                handleResource(17, d1[i].kind);
            }
        }
    }

    /**
     * Page 0 starts with an empty string, matching the empty key that stringKeys registers for id
     * 0.
     */
    private void initResourceMap() {
        responses = new Hashtable();
        responses.put(new Integer(0), "");
    }

    /**
     * Reacts to a page that has just been stored in responses; only code 17 does anything. Nothing
     * happens while ScreenController.busy is set, which a fatal startup failure turns on. Help and
     * text pages only need to be stored, so their cases do nothing.
     */
    private void handleResource(int code,
                           int i1) {

        if (ScreenController.busy) {
            return;
        }
        switch (code) {
            case 17:
                switch (i1) {
                    case 1:
                    case 2:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 69:
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                    case 19:
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                    case 25:
                    case 26:
                    case 27:
                    case 28:
                    case 29:
                    case 30:
                    case 31:
                    case 32:
                        break;
                    case 3:
                        // A countries list is parsed and saved. If the saved city is found, the
                        // location is rebuilt from the pair and three cached screen values are
                        // dropped. A kind 34 event is then passed through processEvents so screens
                        // hear about it.
                        String cityListStr = (String) responses.get(new Integer(3));
                        syncBrands(cityListStr, true);
                        String[] arr = cityList.lookupPair(settings.city);
                        if (arr != null) {
                            settings.setLocation(arr[0], arr[1], settings.city);
                            setValue(1021, null);
                            setValue(10221, null);
                            setValue(10223, null);
                        }
                        ListEntry[] pair = {new ListEntry(null, -1)};
                        ItemGroup fakeUpdateTrigger = new ItemGroup(34, pair, null);
                        processEvents(new ItemGroup[]{fakeUpdateTrigger}, -1);
                        break;
                    case 8:
                        setSoundsVersion((String) responses.get(new Integer(8)));
                        break;
                    case 9:
                        if (MainScreenManager.getInstance().app.hasLanguage()) {
                            MainScreenManager.getInstance().currentScreen.handleVersionCheck(MainScreenManager.getInstance().app.getLanguageName());
                        }
                        break;
                    case 10:
                        // A missing status, or a failed status that reads "No resource", is stored
                        // as an empty string.
                        String stat = getStatus();
                        if (stat == null || stat.equals("No resource")) {
                            stat = "";
                        }
                        settings.rawData = stat;
                        break;
                    case 11:
                        // The dictionary text is replaced by an Integer marker after loading. Page
                        // 33 checks for that marker, and getState removes it when startup
                        // completes.
                        String dict = (String) responses.get(new Integer(11));
                        LocalizedStrings.getInstance().load(dict);
                        responses.remove(new Integer(11));
                        responses.put(new Integer(11), new Integer(11));
                        settings.applyPending();
                        dictionaryChanged = false;
                        if (dict != null && (MainScreenManager.getInstance().currentScreen instanceof MainMenu)) {
                            ((MainMenu) MainScreenManager.getInstance().currentScreen).buildMenu(true);
                        }
                        break;
                    case 33:
                        // Before any dictionary has arrived, the version is compared and page 11
                        // may be requested; afterwards it is only recorded as the charset label.
                        if (responses.get(new Integer(11)) == null) {
                            applyDictionary();
                        } else {
                            settings.charsetLabel = (String) responses.get(new Integer(33));
                        }
                        break;
                    case 34:
                        String coordStr = (String) responses.get(new Integer(34));
                        UtmPosition defLocation = null;
                        // The position is read from '^'-separated fields; a missing, empty or
                        // failed value makes initLocation use its fixed fallback position.
                        if (coordStr != null && coordStr.length() != 0 && !coordStr.equals("No resource")) {
                            defLocation = UtmPosition.fromArray(TextUtils.split(coordStr, '^'), 0);
                        }
                        initLocation(defLocation);
                        break;
                    case 36:
                        loadLabels();
                        break;
                    case 37:
                        String lurl = (String) responses.get(new Integer(37));
                        settings.sourceHost = lurl;
                        // Pages 37 and 65 each check for the other, so media loading starts only
                        // when the second of the two arrives.
                        if (responses.get(new Integer(65)) != null) {
                            MediaPlayer.getInstance().loadMedia(true);
                        }
                        break;
                    case 38:
                        {
                        String newVer;
                        // A changed brand version raises a kind 32 event, unless the stored
                        // version is "-1". handleProvision sets that value after a brand change,
                        // so the first fetch after such a change only records the version.
                        if (!(newVer = (String) responses.get(new Integer(38))).equals(settings.lastSyncId)) {
                            if (!settings.lastSyncId.equals("-1")) {
                                ListEntry[] brandUpdate = {new ListEntry(null, -1)};
                                ItemGroup fakeBrandUpdateTrigger = new ItemGroup(32, brandUpdate, null);
                                processEvents(new ItemGroup[]{fakeBrandUpdateTrigger}, -1);
                            }
                            settings.lastSyncId = newVer;
                        }
                        initialized = true;
                        }
                        break;
                    case 39:
                        setSoundsList((String) responses.get(new Integer(39)));
                        soundsPending = true;
                        break;
                    case 40:
                        String languagesVer = (String) responses.get(new Integer(40));
                        // When the languages version changes, it is stored and the list (page 8)
                        // is fetched, and the list handler then lowers pendingRetries. When it is
                        // unchanged, the count is lowered here, so pendingRetries drops once on
                        // either path.
                        if (!languageSettings.selectedLanguage.equals(languagesVer)) {
                            languageSettings.selectedLanguage = languagesVer;
                            if (responses.get(new Integer(8)) == null) {
                                requestPages(new int[]{8});
                            }
                        } else {
                            pendingRetries--;
                        }
                        break;
                    case 41:
                        String soundsVer = (String) responses.get(new Integer(41));
                        // Works like the languages check: a changed sounds version fetches the
                        // sound list and sound file names, and an unchanged version lowers
                        // pendingRetries.
                        if (!languageSettings.currentId.equals(soundsVer)) {
                            if (responses.get(new Integer(39)) == null) {
                                requestPages(new int[]{39});
                            }
                            if (responses.get(new Integer(65)) == null) {
                                requestPages(new int[]{65});
                            }
                            languageSettings.currentId = soundsVer;
                        } else {
                            pendingRetries--;
                        }
                        break;
                    case 42:
                        String newWeatherV;
                        // A new weather version is recorded; after the first run page 61 is
                        // fetched as well, while a first run already has 61 in its initial set.
                        if (!(newWeatherV = (String) responses.get(new Integer(42))).equals(settings.lastVersion)) {
                            settings.lastVersion = newWeatherV;
                            if (!firstRun) {
                                requestPages(new int[]{61});
                            }
                        }
                        break;
                    case 58:
                        String newAdV = (String) responses.get(new Integer(58));
                        String currentAdV;
                        // A stored mode of "0" just adopts the server value. Any other differing
                        // value triggers the update: through a kind 31 event normally, or directly
                        // through applyUpdates on a first run.
                        if (!(currentAdV = settings.mode).equals(newAdV)) {
                            if (!currentAdV.equals("0")) {
                                if (!firstRun) {
                                    ListEntry[] updates = {new ListEntry(null, -1)};
                                    ItemGroup fakeUpdateTrigger2 = new ItemGroup(31, updates, null);
                                    processEvents(new ItemGroup[]{fakeUpdateTrigger2}, -1);
                                } else {
                                    applyUpdates();
                                }
                            } else {
                                settings.mode = newAdV;
                            }
                        }
                        break;
                    case 61:
                        String weatherUrl;
                        // The received value is compared against lastVersion; when it differs, it
                        // is stored as cacheDir and a logo load is started from it.
                        if (!(weatherUrl = (String) responses.get(new Integer(61))).equals(settings.lastVersion)) {
                            settings.cacheDir = weatherUrl;
                            LogoCache.getInstance().loadLogo(false, weatherUrl);
                        }
                        break;
                    case 62:
                        applySettingsBlob((String) responses.get(new Integer(62)));
                        break;
                    case 64:
                        String exonyms = (String) responses.get(new Integer(64));
                        // Exonyms are merged into the city list and the location is re-resolved as
                        // for page 3. The raw text is then removed and languageReady is set.
                        cityList.load(exonyms, true);
                        String[] cityData = cityList.lookupPair(settings.city);
                        if (cityData != null) {
                            settings.setLocation(cityData[0], cityData[1], settings.city);
                            setValue(1021, null);
                            setValue(10221, null);
                            setValue(10223, null);
                        }
                        responses.remove(new Integer(64));
                        languageReady = true;
                        break;
                    case 65:
                        String lamr = (String) responses.get(new Integer(65));

                        // A blank or failed value falls back to the single name "sounds.tar";
                        // otherwise the value is split on commas, so "a.tar,b.tar" gives two
                        // names.
                        if (TextUtils.isBlank(lamr) || lamr.equals("No resource")) {
                            lamr = "sounds.tar";
                        }
                        settings.extraStrings = TextUtils.split(lamr, ',');
                        if (responses.get(new Integer(37)) != null) {
                            MediaPlayer.getInstance().loadMedia(true);
                        }
                        break;
                    case 66:
                        applyProvisionData();
                        break;
                    case 67:
                        String config;
                        // Non-blank defaults are applied first, and the initial page set is
                        // requested either way.
                        if (!TextUtils.isBlank((config = (String) responses.get(new Integer(67))).trim())) {
                            applyConfig(config);
                        }
                        requestInitialPages();
                        break;
                    case 68:
                        String cfg = (String) responses.get(new Integer(68));
                        settings.parseProviders(cfg);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Stores the sound list and counts one outstanding startup reply as done.
     */
    private void setSoundsList(String localizedString) {
        languageSettings.setEncodings(localizedString);
        pendingRetries--;
    }

    /**
     * Stores the language list (page 8) and counts one outstanding startup reply as done.
     */
    private void setSoundsVersion(String localizedString) {
        languageSettings.setLanguages(localizedString);
        pendingRetries--;
    }

    /**
     * Parses a brand settings blob. The first line holds eleven '^'-separated fields: texts,
     * region, language, country, city, fixed region, theme, icon, category count and provider
     * count. Each later line is one provider, placed by its line number, so three lines give
     * providers 0 and 1. Existing providers and images are cleared first.
     */
    private void applySettingsBlob(String localizedString) {
        String[] rows;
        String[] settingsRows = TextUtils.split((rows = TextUtils.split(localizedString, '\n'))[0], '^');
        ProviderEntry[] routeRecord = new ProviderEntry[0];
        settings.providers = routeRecord;
        StorageManager.getInstance().clearImages();
        settings.subtitleText = settingsRows[0];
        settings.setRegion(settingsRows[1]);
        settings.setLanguage(settingsRows[2]);
        settings.setCountry(settingsRows[3]);
        settings.setCity(settingsRows[4]);
        settings.setFixedRegion(settingsRows[5]);
        settings.titleText = settingsRows[6];
        settings.themeName = settingsRows[7];
        settings.iconName = settingsRows[8];
        settings.categoryCount = Integer.parseInt(settingsRows[9]);

        int counter;
        counter = Integer.parseInt(settingsRows[10]);
        for (int i = 1; i < rows.length; ++i) {
            settings.setProvider(rows[i], counter, i - 1);
        }
        // The route stores are dropped so the getters rebuild them for the new providers.
        routeData = null;
        routeDataAlt = null;
        settings.applyAndSave();
        LogoCache.getInstance().loadBrandLogo();
    }

    /**
     * Replaces the city list with the newline-separated rows and persists it only when asked to
     * and the list is not empty; countriesLoaded is set in either case.
     */
    private void syncBrands(String s, boolean flag) {
        String[] rows = TextUtils.split(s, '\n');
        cityList.reloadEntries(rows);
        if (flag) {
            if (cityList != null && cityList.size() > 0) {
                StorageManager.getInstance().saveHistoryEntry(cityList);
            }
        }
        countriesLoaded = true;
    }

    /**
     * Rows come in pairs with the value first and the key second: rows "A","k1","B","k2" store k1
     * to A and k2 to B.
     */
    private void loadLabels() {
        String s;
        String[] rows = TextUtils.split(s = (String) responses.get(new Integer(36)), '\n');
        for (int i = 0; i < rows.length; i += 2) {
            userLabels.put(rows[i + 1], rows[i]);
        }
    }

    /**
     * Builds the fixed page-id to server-key table. Brand-dependent ids (3, 34, 38, 62, 64) are
     * added later by initBrandKeys, and 66 by requestProvisionData.
     */
    private void initStringKeys() {
        stringKeys = new Hashtable();
        stringKeys.put(new Integer(0), "");
        stringKeys.put(new Integer(1), "ABOUT");
        stringKeys.put(new Integer(2), "TERMS_OF_USE");
        stringKeys.put(new Integer(69), "LLP_RESOURCE_HELP_HOTKEYS");
        stringKeys.put(new Integer(4), "AERIAL_MAP");
        stringKeys.put(new Integer(5), "AERIAL_MAP_PROVIDER");
        stringKeys.put(new Integer(6), "VECTOR_MAP");
        stringKeys.put(new Integer(7), "MAP_SCALE");
        stringKeys.put(new Integer(8), "SUPPORTED_LANGUAGES");
        stringKeys.put(new Integer(9), AppConfig.SUPPORTED_VERSION_KEY);
        stringKeys.put(new Integer(10), "GET_SYSTEM_MESSAGE_" + DeviceVersion.getDeviceR());
        stringKeys.put(new Integer(60), "URL_For_Download");
        stringKeys.put(new Integer(63), "URL_FOR_NEW_USER_CREATION");
        stringKeys.put(new Integer(11), "DICTIONARY");
        stringKeys.put(new Integer(12), "SEARCH_ALL_HELP");
        stringKeys.put(new Integer(13), "ROUTE_ALL_HELP");
        stringKeys.put(new Integer(14), "MAP_ALL_HELP");
        stringKeys.put(new Integer(15), "TOOLS_ALL_HELP");
        stringKeys.put(new Integer(16), "POI_SEARCH_ALL_HELP");
        stringKeys.put(new Integer(17), "RESULTS_IN_CITY_HELP");
        stringKeys.put(new Integer(18), "SEARCH_ADDRESS_HELP");
        stringKeys.put(new Integer(19), "SEARCH_IN_CITY_HELP");
        stringKeys.put(new Integer(20), "SEARCH_AROUND_FAVORITE_HELP");
        stringKeys.put(new Integer(21), "SEARCH_GOLDEN_PAGES_HELP");
        stringKeys.put(new Integer(22), "ROUTE_NEW_HELP");
        stringKeys.put(new Integer(23), "ROUTE_SETTINGS_HELP");
        stringKeys.put(new Integer(24), "COUNTRY_CHANGE_HELP");
        stringKeys.put(new Integer(25), "LANGUAGE_CHANGE_HELP");
        stringKeys.put(new Integer(26), "RESULTS_ADDRESS_HELP");
        stringKeys.put(new Integer(27), "RESULTS_IN_CITY_HELP");
        stringKeys.put(new Integer(28), "RESULTS_AROUND_FAVORITE_HELP");
        stringKeys.put(new Integer(29), "RESULTS_GOLDEN_PAGES_HELP");
        stringKeys.put(new Integer(30), "RESULTS_ROUTE_INSTRUCTIONS_HELP");
        stringKeys.put(new Integer(31), "RESULTS_FAVORITES_HELP");
        stringKeys.put(new Integer(32), "VECTOR_MAP_PROVIDER");
        stringKeys.put(new Integer(33), "DICTIONARY_VERSION");
        stringKeys.put(new Integer(36), "GET_AREA_LIST");
        stringKeys.put(new Integer(41), "SUPPORTED_SOUNDS_VERSION");
        stringKeys.put(new Integer(58), "SOUND_VERSION");
        stringKeys.put(new Integer(39), "SUPPORTED_SOUNDS");
        stringKeys.put(new Integer(40), "LANGUAGES_VERSION");
        stringKeys.put(new Integer(37), "sound_url");
        stringKeys.put(new Integer(65), AppConfig.SOUNDS_DEFAULT_NAME);
        stringKeys.put(new Integer(42), "WEATHER_VERSION");
        stringKeys.put(new Integer(61), "WEATHER_URL");
        stringKeys.put(new Integer(43), "WEATHER_HELP");
        stringKeys.put(new Integer(44), "RESULTS_WEATHER_HELP");
        stringKeys.put(new Integer(45), "HYBRID_MAP");
        stringKeys.put(new Integer(46), "RASTER_MAP");
        stringKeys.put(new Integer(47), "TBT_NAVIGATION_HELP");
        stringKeys.put(new Integer(48), "REGIONAL_SETTINGS_HELP");
        stringKeys.put(new Integer(50), "SMS_SETTINGS_HELP");
        stringKeys.put(new Integer(49), "MAP_REGIONAL_SETTINGS_HELP");
        stringKeys.put(new Integer(51), "BLUETOOTH_SCAN_HELP");
        stringKeys.put(new Integer(52), "LOGIN");
        stringKeys.put(new Integer(53), "GENERAL_SETTINGS_HELP");
        stringKeys.put(new Integer(54), "GPS_STATS_HELP");
        stringKeys.put(new Integer(55), "CONSTELLATION_HELP");
        stringKeys.put(new Integer(56), "SATELLITE_SIGNALS_HELP");
        stringKeys.put(new Integer(57), "REGISTRATION_RULES");
        stringKeys.put(new Integer(59), "ADVERTISEMENT_HELP");
        stringKeys.put(new Integer(67), "DEFAULT_REGIONAL_SETTINGS");
        stringKeys.put(new Integer(68), "PROVIDER_CLASSIFICATION_LIST");
        stringKeys.put(new Integer(70), "RESULTS_YP_AROUND_ADDRESS_HELP");
    }

    /**
     * Registers the brand-dependent page keys with a "_" + rowCount suffix; rowCount 7 gives
     * "COUNTRIES_7". It must run again whenever rowCount changes, which handleProvision does.
     */
    private void initBrandKeys() {
        String sufix = "_" + settings.rowCount;
        stringKeys.put(new Integer(3), "COUNTRIES" + sufix);
        stringKeys.put(new Integer(64), "EXONYMS" + sufix);
        stringKeys.put(new Integer(34), "DEFAULTCOORD" + sufix);
        stringKeys.put(new Integer(38), "BrandID_VERSION" + sufix);
        stringKeys.put(new Integer(62), "BrandID_DATA" + sufix);
    }

    /**
     * Sends the objects in batches through the request factory and returns its result.
     */
    public final int lookupRoute(MapObject[] ejs, int i) {
        return requestFactory.sendBatches(ejs, i);
    }

    public final void sendText(String s) {
        networkManager.cancelRequests(s);
    }

    public final void sendTextWithParams(String s, MapObject[] ejs) {
        networkManager.cancelRequestsWith(s, ejs);
    }


    /**
     * Uses the live map center when a view exists, and otherwise the stored default position (page
     * 34).
     */
    private UtmPosition getSavedLocation() {
        if (mapView != null) {
            return mapView.getCenter();
        }
        return (UtmPosition) responses.get(new Integer(34));
    }


    public final void setLocation(UtmPosition loc) {
        mapView.setCenter(loc);
    }


    /**
     * Delegates candidate matching for the filter to the city list.
     */
    public final Contact[] queryFrames(Contact filter, int[] excludeKeys) {
        return cityList.findCandidates(filter, excludeKeys);
    }

    /**
     * Wraps each matching contact as a child menu item labelled by the idKeys fields; returns null
     * when there are no matches.
     */
    public final MenuItem2 queryDatasets(Contact filter, int[] excludeKeys, int[] idKeys) {
        Contact[] ids;
        if ((ids = queryFrames(filter, excludeKeys)) == null) {
            return null;
        }
        MenuItem2 items = new MenuItem2(ids.length);
        for (int i = 0; i < ids.length; i++) {
            items.addChild(new MenuItem2(ids[i].describeFields(idKeys), ids[i]));
        }
        return items;
    }

    /**
     * Matches against an empty filter with keys 0 and 1 excluded, and labels the items by field 1
     * and then field 0.
     */
    public final MenuItem2 getDefaultDatasets() {
        return queryDatasets(new Contact(), new int[]{0, 1}, new int[]{1, 0});
    }

    /**
     * Handles each non-null event by its kind and then always forwards it to MainScreenManager, so
     * screens see every event, including the ones synthesized elsewhere in the controller. One try
     * block covers the whole batch, so an exception skips the events that remain. The tag i is
     * passed only to action replies.
     */
    public final void processEvents(ItemGroup[] events, int i) {
        try {
            if (events != null) {
                for (int i1 = 0; i1 < events.length; i1++) {
                    if (events[i1] != null) {
                        switch (events[i1].kind) {
                            case 1:
                                {
                                RecordEntry e;

                                // An error owned by row 116 stops the ad queue; column 11 also
                                // sets loginState to 0, which makes getState ask for a login.
                                if ((e = events[i1].owner) != null && e.row == 116) {
                                    getQueue().deactivate();
                                    if (e.column == 11) {
                                        loginState = 0;
                                    }
                                }
                                // On a first run any error is fatal: storage is cleared and the
                                // exit message is shown. Otherwise only the message is shown.
                                if (firstRun) {
                                    ScreenController.busy = true;
                                    MainScreenManager.getInstance().app.clearStorage();
                                    MainScreenManager.getInstance().menu.showExitMessage(true, -1, events[i1]);
                                } else {
                                    MainScreenManager.getInstance().menu.showExitMessage(false, -1, events[i1]);
                                }
                                break;
                                }
                            case 3:
                                // When the map view rejects a tile reply, the loop index jumps to
                                // the last slot, so this event is still forwarded but no later
                                // event is processed.
                                if (!mapView.handleTileReply(events[i1])) {
                                    i1 = events.length - 1;
                                }
                                break;
                            case 4:
                            case 20:
                                handleDataResponse(events[i1]);
                                break;
                            case 6:
                                handleProvision(events[i1]);
                                break;
                            case 7:
                                handleAction(events[i1], i);
                                break;
                            case 9:
                                // Kinds 9 and 10 both fill the current cursor with the contact
                                // page, its owner, the total size and the last flag.
                                currentRequest.setItems((Contact[]) events[i1].items, events[i1].owner, events[i1].size, events[i1].last);
                                break;
                            case 10:
                                currentRequest.setItems((Contact[]) events[i1].items, events[i1].owner, events[i1].size, events[i1].last);
                                break;
                            case 17:
                                handleUpdate(events[i1]);
                                break;
                            case 24:
                                scheme.finish();
                                break;
                            case 25:
                                currentRequest.setSource(events[i1].items, events[i1].owner);
                                break;
                            case 26:
                                sessionActive = true;
                                handleLocationUpdate(events[i1]);
                                break;
                            case 27:
                                packetQueue.start();
                                break;
                            case 29:
                                handleSearchResults(events[i1]);
                                break;
                            default:
                                break;
                        }
                        MainScreenManager.getInstance().handleEvent(events[i1]);
                    }
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Applies the server's answer to a brand-batch upload. Items flagged enabled give a 1-based
     * index of a record to drop. For example, with three records and index 2 flagged, record [1]
     * is removed and the other two are saved. When none remain, the report store is deleted.
     */
    private void handleSearchResults(ItemGroup update) {
        Vector finalOut;
        NullMenuItem[] brandsToRefresh;
        brandsToRefresh = (NullMenuItem[]) update.items;
        finalOut = new Vector();
        if (brandsToRefresh != null) {
            StringRecord allBrands[];
            // Pending batches are used when present; otherwise the last saved batches are used.
            if ((allBrands = cacheStore.batches) == null) {
                allBrands = cacheStore.savedBatches;
            }
            // drop the records marked for removal
            for (int i = 0; i < brandsToRefresh.length; ++i) {
                if (brandsToRefresh[i].enabled) {
                    allBrands[brandsToRefresh[i].index - 1].text = null;
                }
            }
            for (int i = 0; i < allBrands.length; ++i) {
                if (allBrands[i].text != null) {
                    finalOut.addElement(allBrands[i]);
                }
            }
            StringRecord allBrandsFinal[] = new StringRecord[finalOut.size()];
            if (finalOut.size() > 0) {
                for (int i = 0; i < finalOut.size(); ++i) {
                    allBrandsFinal[i] = (StringRecord) finalOut.elementAt(i);
                }
                StorageManager.getInstance().saveReports(allBrandsFinal, true);
            } else {
                allBrandsFinal = null;
                StorageManager.getInstance();
                StorageManager.deleteReportStore();
            }
            cacheStore.savedBatches = allBrandsFinal;
            cacheStore.batches = null;
        }
        // Clearing the flag ends the 15 second wait loop in the batch sender.
        waitingForRefresh = false;
    }

    /**
     * Compares the sponsor values from the form (field 20 for custom text, field 13 for brand)
     * with the ones stored before this call, copies the form values into the app's settings, and
     * chooses an action. Only a non-null owner leaves action 0. Then settings are saved and the
     * saved batches are sent without waiting.
     */
    private void handleLocationUpdate(ItemGroup r) {
        int action;
        RecordEntry marker;
        marker = r.owner;
        action = 0;
        String configuredCustomProp = settings.extraText;
        String configuredBrand = settings.noteText;
        String recentCustomValue = null, recentBrand = null;
        // compare the sponsor data from the server with the stored one
        if (marker == null) {
            if (formData != null) {
                recentCustomValue = formData.getField(20);
                recentBrand = formData.getField(13);
            }
            // Despite the name, configCustomEmt tests the brand that has just been received, and
            // configBrandEmpt tests the brand stored before this call.
            boolean configCustomEmt = TextUtils.isBlank(recentBrand);
            boolean configBrandEmpt = TextUtils.isBlank(configuredBrand);
            boolean recentCustomEmpt = TextUtils.isBlank(recentCustomValue);
            if (configCustomEmt) {
                (MainScreenManager.getInstance().app.settings).noteText = "";
            } else {
                (MainScreenManager.getInstance().app.settings).noteText = recentBrand;
            }
            if (recentCustomEmpt) {
                (MainScreenManager.getInstance().app.settings).extraText = "";
            } else {
                (MainScreenManager.getInstance().app.settings).extraText = recentCustomValue;
            }
            // Order of rules: differing custom text, or a new brand that differs from the stored
            // one, gives 1 (reload logo). A brand that is now blank but was set gives 4. A
            // matching non-blank brand gives 1 only when no sponsor logo is stored, otherwise 2.
            // Matching blank values, or no form, give 2.
            if (formData != null) {
                if (!TextUtils.isBlank(configuredCustomProp) && !configuredCustomProp.equals(recentCustomValue)) {
                    action = 1;
                } else if (!configCustomEmt && (configBrandEmpt || !recentBrand.equals(configuredBrand))) {
                    action = 1;
                } else if (configCustomEmt && !configBrandEmpt) {
                    action = 4;
                } else if (recentBrand == null || recentBrand.equals(configuredBrand)) {
                    if (!configCustomEmt) {
                        if (StorageManager.getInstance().loadSponsorLogo() == null) {
                            action = 1;
                        } else {
                            action = 2;
                        }
                    } else {
                        action = 2;
                    }
                }
            } else {
                action = 2;
            }
        }
        // Action 0 with no stored brand marks a pending settings change; action 1 loads the logo
        // for the new brand; actions 2 and 4 need no work here.
        switch (action) {
            case 0:
                if (TextUtils.isBlank(configuredBrand)) {
                    pendingSettingsChange = true;
                }
                break;
            case 1:
                LogoCache.getInstance();
                LogoCache.loadLogo(recentBrand);
                break;
            default:
                break;
        }
        if (firstRun) {
            FavoriteStore.getInstance();
            FavoriteStore.deleteOtherStores();
        }
        StorageManager.getInstance().saveAppConfig(settings);
        syncBrands(MainScreenManager.getInstance().app.cacheStore.savedBatches, false);
    }


    /**
     * Fills the route store with a data reply. An owned reply replaces items directly. An unowned
     * reply becomes the new lastResult: kind 4 stores its markers, and streets are stored too.
     * When streets arrive while the controller is in the background, navigation restarts. The map
     * is asked to refresh when markers were involved.
     */
    private void handleDataResponse(ItemGroup update) {
        boolean tilesOnly;
        tilesOnly = false;
        try {
            RecordEntry owner;
            if ((owner = update.owner) != null) {
                cache.replaceItems(update.items, update.owner, update.size, update.first);
            } else {
                // Markers from the previous result also force a refresh, so stale markers are
                // cleared from the view.
                if (lastResult != null && lastResult.markers != null) {
                    tilesOnly = true;
                }
                lastResult = (MapDataSet) update.items[0];
                if (update.kind == 4) {
                    cache.replaceItems(lastResult.markers, update.owner, update.size, update.first);
                    tilesOnly = true;
                }
                if (lastResult.streets != null && lastResult.streets.length > 0) {
                    cache.replaceItems(lastResult.streets, update.owner, update.size, update.first);
                    if (!isForeground) {
                        resumeMap();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (tilesOnly) {
            mapView.requestEntries();
        }
    }

    /**
     * Applies a provisioning reply: the suffix is the functionality level. Flag 0 means
     * provisioning data is still needed; flag 1 means provisioned, with the prefix being the brand
     * code.
     */
    private void handleProvision(ItemGroup r) {
        CodedIndex cind = (CodedIndex) r.items[0];
        functionality = cind.suffix;

        switch (cind.flag) {
            case 0:
                mapMode = 1;
                requestProvisionData(functionality);
                break;
            case 1:
                loginState = 1;
                if (functionality == 0) {
                    mapMode = 0;
                } else {
                    mapMode = 1;
                }
                // After a brand change, other runs rebuild the brand keys and raise a kind 33
                // event. Both paths then store the new code and set lastSyncId to "-1", so the
                // next brand version reply is only recorded.
                if (settings.rowCount != cind.prefix) {
                    if (!firstRun) {
                        settings.rowCount = cind.prefix;
                        initBrandKeys();
                        ListEntry[] resourceRefresh = {
                                new ListEntry(null, -1), };
                        ItemGroup fakeUpdateTrigger2 = new ItemGroup(33, resourceRefresh, null);
                        processEvents(new ItemGroup[]{fakeUpdateTrigger2}, -1);
                    }
                    settings.lastSyncId = "-1";
                    settings.rowCount = cind.prefix;
                    StorageManager.getInstance().saveAppConfig(settings);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Marks a login as required and fetches the provisioning page for the level; level 3 uses the
     * key "PROVISION_DATA_3".
     */
    private void requestProvisionData(int level) {
        loginState = 0;
        stringKeys.put(new Integer(66), "PROVISION_DATA_" + level);
        requestPages(new int[]{66});
    }

    /**
     * Returns -1 when there is no location manager.
     */
    public final int getGpsStatus() {
        if (mapModel != null) {
            return mapModel.getStatus();
        }
        return -1;
    }


    /**
     * Mini-UI routes first reset the app's current results, keeping its stored parameters.
     */
    public final void startRoute(UtmPosition ojsAlt, UtmPosition altOjs, boolean searchMiniUI) {
        if (searchMiniUI) {
            MainScreenManager.getInstance().app.reset(false);
        }
        startRouteRequest(ojsAlt, altOjs, searchMiniUI, 1);
    }

    /**
     * Builds and queues a navigation request from one position to the other. Mode 1 starts a new
     * request id and a new route store sized by minDistance; other modes continue the existing
     * store, which must already exist.
     */
    public final void startRouteRequest(UtmPosition ojsAlt, UtmPosition altOjs, boolean searchMiniUI, int mode) {
        String[] mapRecord;
        // Records of types 5 and 11 are each logged twice, as entries of types 10 and 5, using the
        // record's first field and its third field parsed as a number.
        if ((mapRecord = cacheStore.findRecord(5)) != null) {
            cacheStore.addEntry(settings.titleText, mapRecord[0], 10, 1L, Integer.parseInt(mapRecord[2]));
            cacheStore.addEntry(settings.titleText, mapRecord[0], 5, 1L, Integer.parseInt(mapRecord[2]));
        }
        String[] fullMapRecord;
        if ((fullMapRecord = cacheStore.findRecord(11)) != null) {
            cacheStore.addEntry(settings.titleText, fullMapRecord[0], 10, 1L, Integer.parseInt(fullMapRecord[2]));
            cacheStore.addEntry(settings.titleText, fullMapRecord[0], 5, 1L, Integer.parseInt(fullMapRecord[2]));
        }
        int rank;

        int employedVia;
        rank = 1;
        if (searchMiniUI) {
            rank = 0;
        }
        employedVia = -1;
        // Current speed is sent only when the last parameters came from a GPS position; otherwise
        // -1 is sent.
        if ("GPSPos".equals(lastParams.type)) {
            employedVia = (int) getSpeed();
        }
        byte flags = ojsAlt.getZone();

        if (mode == 1) {
            requestId = nextRequestId();
            cache = new RouteData(Integer.parseInt(settings.minDistance));
        }

        cache.setMode(mode);
        // Full requests use the store's paging window. Mini-UI requests ask for 0 to 500 items
        // with the device's maximum coordinate count, use tag 36, and in the foreground play
        // prompt 52 when routeType is 2.
        if (!searchMiniUI) {
            networkManager.enqueue(
                    requestFactory.buildNavRequest(ojsAlt, altOjs, cache.offset, cache.limit, requestId, rank, employedVia, flags, 0, 0));
        } else {
            EncodedName fb1;
            (fb1 = requestFactory.buildNavRequest(ojsAlt, altOjs, 0, 500, requestId, rank, employedVia, flags,
                    0, DeviceVersion.getMaxCoordinateCount())).index = 36;
            networkManager.enqueue(fb1);
            if (settings.routeType == 2 && isForeground) {
                MediaPlayer.getInstance().enqueueId(52);
            }
        }
    }

    /**
     * Saves session state. With flag set, it also sends the form's custom text and pending batches
     * and waits for confirmation, then stops GPS and network after saving. After clearStorage it
     * only stops GPS and network and clears the app's storage.
     */
    public final void refreshMap(boolean flag) {
        String text;

        if (flag) {
            if (formData != null && !TextUtils.isBlank((text = formData.getField(20)))) {
                (MainScreenManager.getInstance().app.cacheStore).addEntry(settings.titleText, text, 7, 1L, 1);
            }
            cacheStore.flush(false);
            syncBrands(cacheStore.batches, flag);
        }
        if (shutdown) {
            if (mapModel != null) {
                mapModel.stopTracking();
            }
            networkManager.running = false;
            MainScreenManager.getInstance().app.clearStorage();
        } else {
            if (mapView != null) {
                StorageManager.getInstance().saveSettings(mapView.getCenter());
            }
            if (cityList != null && cityList.size() > 0) {
                StorageManager.getInstance().saveHistoryEntry(cityList);
            }
            settings.setPosition(buildLocation());
            if (flag) {
                if (mapModel != null) {
                    mapModel.stopTracking();
                }
                networkManager.running = false;
            }
            StorageManager.getInstance().saveAppConfig(settings);
            StorageManager.getInstance().saveStartupInfo(languageSettings);
        }
    }

    /**
     * Serializes records as the count followed by "#n#text" for each record, numbered from 1:
     * texts "a" and "b" give "2#1#a#2#b". Returns null for a null or empty array.
     */
    private static String serializeBrands(StringRecord[] brands) {
        String final_brands;
        if (brands == null || brands.length <= 0) {
            return null;
        }
        final_brands = "";
        for (int i = 0; i < brands.length; i++) {
            final_brands = new StringBuffer().append(final_brands)
                    .append(new StringBuffer().append("#").append(i +1).append("#")
                            .toString()).toString() + brands[i].text;
        }
        return new StringBuffer().append(brands.length).append(final_brands).
                toString();
    }

    /**
     * Sends the serialized batches as a raw request. With needToSendRefresh it blocks the caller,
     * checking every 500 ms for up to 15 seconds, until handleSearchResults clears
     * waitingForRefresh.
     */
    private void syncBrands(StringRecord[] allBrands, boolean needToSendRefresh) {
        long time;
        waitingForRefresh = true;
        String brandsAsString;
        if (allBrands != null && (brandsAsString = serializeBrands(allBrands)) != null && sendIfNotEmpty(brandsAsString)) {
            if (needToSendRefresh) {
                time = System.currentTimeMillis();
                // wait up to 15 seconds for the server to confirm
                try {
                    while (waitingForRefresh && System.currentTimeMillis() - time < 15000L) {
                        Thread.sleep(500L);
                    }
                } catch (Exception e) {
                }
                return;
            }
        }
    }


    /**
     * Polled state step that moves startup forward and returns a screen code (0, 101, 115 or
     * 11611). Later runs and first runs go through separate branches. Each branch can request
     * brand pages, send sponsorship or ads queries, and complete startup once pendingRetries has
     * run out.
     */
    public final int getState() {
        if (isReady()) {
            return 0;
        }

        if (!firstRun) {
            // Sponsorship is queried at most once, and only after saved map settings exist and a
            // functionality level has arrived.
            if (isSponsorshipEnabled() && StorageManager.getInstance().loadSettings() != null && functionality != -1
                    && !sponsorshipShown) {
                sponsorshipShown = true;
                sendQuery(";Mode=Sponsorship", 8, 33);
            }

            // While a login is required, 115 is returned unless screen 124 is already current,
            // which gets 0.
            if (loginState == 0) {
                initialized = false;
                if (MainScreenManager.getInstance().currentScreenId != 124) {
                    return 115;
                }
                return 0;
            }

            if (!mapReady && LocalizedStrings.getInstance().loaded) {
                return 101;
            }

            if (loginState == 1 && !initialized) {
                startupPagesRequested();
            } else if (pendingRetries <= 0 && initialized && !paused && LocalizedStrings.getInstance().loaded) {
                pendingRetries = 10;
                StorageManager.getInstance().saveStartupInfo(languageSettings);
                refreshMap(false);
                responses.remove(new Integer(11));
                if (isAdsEnabled() && !adsPending) {
                    sendQuery(";Mode=Ads", 9, 34);
                }
                adsShown = true;
                adsPending = true;
            }
            return 0;
        }

        try {
            // On a first run, the poll after completion sets adsPending, removes the other
            // favorite stores and answers 101.
            if (adsShown) {
                adsPending = true;
                FavoriteStore.getInstance();
                FavoriteStore.deleteOtherStores();
                return 101;
            }

            if (state != 1) {
                return 0;
            }

            if (pendingRetries == 0 && !LocalizedStrings.getInstance().loaded && hasCity()) {
                return 11611;
            }
            // On a first run, completion also needs a provisioned login and an existing map view;
            // adsPending is left for the next poll, which then takes the branch above.
            if (loginState == 1 && pendingRetries <= 0 && initialized && !paused && LocalizedStrings.getInstance().loaded && mapView != null) {
                pendingRetries = 10;
                StorageManager.getInstance().saveStartupInfo(languageSettings);
                refreshMap(false);
                responses.remove(new Integer(11));
                if (isAdsEnabled() && !adsPending) {
                    sendQuery(";Mode=Ads", 9, 34);
                }
                adsShown = true;
            }
            if (loginState == 0 && provisionLoaded) {
                initialized = false;
                return 115;
            }
            if (loginState == 1 && !initialized) {
                startupPagesRequested();
                return 0;
            }
            return 0;
        } catch (Exception ae1) {
            ae1.printStackTrace();
            return 0;
        }
    }

    /**
     * Requests the dictionary (page 11) when the received version differs from the stored charset
     * label, and records the new label. It returns -1 on every path.
     */
    private int applyDictionary() {
        Object ver;
        String newVer;
        if (responses == null) {
            return -1;
        }
        if ((ver = responses.get(new Integer(33))) == null) {
            return -1;
        }
        if ((newVer = (String) ver) == null) {
            return -1;
        }
        if (!newVer.equals(settings.charsetLabel)) {
            settings.charsetLabel = newVer;
            dictionaryChanged = true;
            requestPages(new int[]{11});
        }
        return -1;
    }

    /**
     * Only code 0 has a value, the registration text built by the request factory; any other code
     * gives "".
     */
    public final String getLocalizedString(byte code) {
        switch (code) {
            case 0:
                return requestFactory.buildRegistration();
            default:
                return "";
        }
    }

    public final String getStringField(byte code) {
        switch (code) {
            case 0:
                return requestFactory.authCode;
            default:
                return "";
        }
    }

    /**
     * Routes a completed transfer by mode: 0 is protocol data parsed by the request factory, 1 is
     * logo bytes stored under the tag, and 5 is media bytes. Logo and media failures are caught
     * and printed so they do not reach the caller.
     */
    public final void dispatchMessage(EncodedName fb1) {
        if (fb1.mode == 0) {
            requestFactory.onMessage(fb1.cachedBytes, fb1.cachedLength, fb1.index);
        } else if (fb1.mode == 1) {
            try {
                LogoCache.getInstance().storeLogo(fb1.tag, fb1.cachedBytes);
            } catch (Throwable ax1) {
                ax1.printStackTrace();
            }
        } else if (fb1.mode == 5) {
            try {
                MediaPlayer.getInstance().handleBytes(fb1.tag, fb1.cachedBytes);
            } catch (Throwable ax1) {
                ax1.printStackTrace();
            }
        }
    }

    /**
     * Modes 2 and 5 tell the media player that the tagged item was not found; other modes are
     * ignored.
     */
    public static void dispatchNotice(EncodedName fb1) {
        if (fb1.mode == 2 || fb1.mode == 5) {
            try {
                MediaPlayer.getInstance().handleNotFound(fb1.tag);
            } catch (Throwable ax1) {
                ax1.printStackTrace();
            }
        }
    }

    /**
     * Runs the idle prompt check and then the re-route timer. A re-route needs a set timer, no
     * demo, an active navigator, routeType 2, and the app's y value above 900. The timeout value
     * times 60000 gives milliseconds, so 2 means 120000 ms. The timer then restarts and prompt 135
     * plays before resume re-requests the route.
     */
    public final void tick() {
        long now;
        now = System.currentTimeMillis();
        checkTimeout();
        long maxTime;
        if (lastPing > 0L && !isRunning() && !isNavigationDone() && settings.routeType == 2
                && (maxTime = settings.timeoutSeconds * 60 * 1000) > 0L && now - lastPing > maxTime
                && MainScreenManager.getInstance().app.locationY > 900) {
            lastPing = now;
            MediaPlayer.getInstance().enqueueId(135);
            resume();
        }
    }

    /**
     * Plays prompt 66 at most every 20 seconds while no demo runs, the controller is idle or
     * following the route, and GPS status is not 2.
     */
    public final synchronized void checkTimeout() {
        long now = System.currentTimeMillis();
        if (!isRunning() && (isIdle() || isRouting()) && getGpsStatus() != 2 && now - lastUpdate >= 20000L) {
            lastUpdate = now;
            MediaPlayer.getInstance().enqueueId(66);
        }
    }

    private boolean isRouting() {
        if (mapView != null && mapView.following) {
            return true;
        }
        return false;
    }

    /**
     * Only codes 2, 3 and 4 are passed to the media player; other streams are ignored.
     */
    public static void handleStream(String s, InputStream recentRequestInputStream, byte code) {
        if (code == 2 || code == 3 || code == 4) {
            MediaPlayer.getInstance().handleResponse2(s, recentRequestInputStream, code);
        }
    }


    public final void sendMessage(EncodedName fb1) {
        networkManager.enqueue(fb1);
    }

    /**
     * Holds a UtmPosition once initLocation has run; before that it can be null.
     */
    public final UtmPosition getHomeLocation() {
        return (UtmPosition) responses.get(new Integer(34));
    }

    private String getLanguageName() {
        return (String) responses.get(new Integer(9));
    }

    private String getStatus() {
        return (String) responses.get(new Integer(10));
    }

    private boolean hasLanguage() {
        if (responses.containsKey(new Integer(9))) {
            return true;
        }
        return false;
    }


    /**
     * A fix that is not all zeros is also stored as the settings position; the raw value, which
     * may be null or zero, is returned either way.
     */
    public final UtmPosition getGpsPosition() {
        UtmPosition routePoint;
        if ((routePoint = mapModel.getLocation().coord) != null &&
            (routePoint.easting != 0 || routePoint.northing != 0 || routePoint.getZone() != 0)) {
            settings.setPosition(routePoint);
        }
        return routePoint;
    }

    public final boolean hasGpsMoved() {
        // Compares against the id of the map view's first entry, so the view must hold at least
        // one entry.
        return mapModel.hasMoved((int) mapView.entries[0].id);
    }

    /**
     * @return the GPS course (degrees)
     */
    public final double getCourse() {
        return mapModel.getLocation().azimuth;
    }

    public final int getCourseInt() {
        return (int) mapModel.getLocation().azimuth;
    }

    public final double getSpeed() {
        return mapModel.getLocation().speed;
    }

    public final GpsFix getGpsFix() {
        return mapModel.getLocation();
    }

    public final SatelliteList getSatellites() {
        return mapModel.getSatellites();
    }

    public final void startRouteDemo() {
        // Plays the sections of the last route result at speed 10 and makes the map follow the
        // demo position.
        startDemo(lastResult.sections, 10);
    }


    private void startDemo(UtmPosition[] utmPosition, int i) {
        mapModel.startDemo(utmPosition, i);
        mapView.setFollowing(true);
    }


    public final boolean isRunning() {
        return mapModel.isDemoRunning();
    }


    /**
     * Chooses the GPS provider string by device GPS type: type 0 disables tracking, type 1 needs a
     * non-blank string, type 2 defaults a blank one to "internal", and type 3 always uses
     * "comm:AT5". Tracking starts under the network queue lock. The string is saved when forced or
     * for types 2 and 3.
     */
    public final void sendQuery(String query,
                           boolean force) {
        int counter;

        switch (counter = DeviceVersion.getGpsType()) {
            case 0:
                return;
            case 1:
                if (TextUtils.isBlank(query)) {
                    return;
                }
                break;
            case 2:
                if (TextUtils.isBlank(query)) {
                    query = "internal";
                }
                break;
            case 3:
                query = "comm:AT5";
                break;
            default:
                break;
        }
        if (mapModel != null) {
            mapModel.setProvider(counter, query);
            synchronized (networkManager.queueLock) {
                mapModel.startTracking();
            }
        }
        if (force || counter == 2 || counter == 3) {
            settings.categoryList = query;
            StorageManager.getInstance().saveAppConfig(settings);
        }
    }

    public final void stopGpsTracking() {
        if (mapModel != null) {
            mapModel.stopTracking();
        }
        mapView.setFollowing(false);
    }

    /**
     * With no location manager this reports ready, so callers do not wait for a provider.
     */
    public final boolean isGpsProviderReady() {
        if (mapModel == null) {
            return true;
        }
        return mapModel.isProviderReady();
    }


    /**
     * Looks up the value stored under the screen's state number.
     */
    public final Object getValue(ScreenController ei1) {
        return valuesByKey.get(new Integer(ei1.state));
    }

    public final Object getValue(int i) {
        return valuesByKey.get(new Integer(i));
    }

    public final void setValue(int i, Object obj) {

        if (obj == null) {
            valuesByKey.remove(new Integer(i));
        } else {
            valuesByKey.put(new Integer(i), obj);
        }
    }


    private void initValues() {
        valuesByKey = new Hashtable();
    }

    public final boolean isMidletPaused() {
        return midlet.paused;
    }

    public final int getScale() {
        return mapView.scaleValue;
    }

    private void loadCityCache() {
        cityList = StorageManager.getInstance().loadHistory();
    }

    /**
     * Re-routes from where navigation last was, or from buildLocation when there is no last
     * position, to the default destination. It marks the controller as background before sending a
     * mini-UI request, so the streets that come back restart navigation through
     * handleDataResponse. A navigator must exist.
     */
    public final void resume() {
        lastResult = null;
        UtmPosition loc;
        if (navigator.lastPosition != null) {
            loc = new UtmPosition(navigator.lastPosition);
            navigator.clearRouteCursor();
        } else {
            loc = buildLocation();
        }
        resetState(false);
        startRouteRequest(loc, defaultParams.location, true, 1);
        lastParams.location = loc;
        navigator.clearRoute();
    }

    /**
     * Off-route (ScreenCallback): re-requests the route from the current position.
     */
    public final void onShow() {
        resume();
    }

    /**
     * Clears the captured location and bounds and restarts the re-route timer; x is kept.
     */
    private void resetState(boolean foreground) {
        locationY = -1;
        locationZ = -1;
        boundsMin = null;
        boundsMax = null;
        isForeground = foreground;
        lastPing = System.currentTimeMillis();
    }

    /**
     * Ends demo and navigation and returns to the foreground, stopping map following.
     */
    public final void stop() {
        resetState(true);
        mapView.setFollowing(false);
        if (mapModel != null) {
            mapModel.stopDemo();
        }
        if (navigator != null) {
            navigator.stop();
        }
    }

    /**
     * Records the coordinates passed in through the callback.
     */
    public final void onAction(int x, int y, int z) {
        locationX = x;
        locationY = y;
        locationZ = z;
    }

    public final void onSelect(Choice min, Choice max) {
        boundsMin = min;
        boundsMax = max;
    }

    /**
     * Creates the navigator on first use with this controller as both its controller and its
     * listener. It is started with the previous foreground flag, and a foreground start allows an
     * immediate idle prompt. Afterwards following is on and the controller counts as foreground.
     */
    public final void resumeMap() {
        if (navigator == null) {
            navigator = new RouteGuide(this, this);
        }
        lastPing = System.currentTimeMillis();
        navigator.start(isForeground);
        if (isForeground) {
            lastUpdate = 0L;
            checkTimeout();
        }
        mapView.setFollowing(true);
        isForeground = true;
    }

    public final void addNavigationListener(ScreenCallback obj) {
        if (navigator != null) {
            navigator.addListener(obj);
        }
    }

    public final void removeNavigationListener(ScreenCallback obj) {
        if (navigator != null) {
            navigator.removeListener(obj);
        }
    }

    /**
     * Turns off the re-route timer by setting lastPing to 0, stops navigation and any demo, and
     * stops following.
     */
    public final void onHide() {
        lastPing = 0L;
        if (navigator != null) {
            navigator.stop();
        }
        resetState(true);
        mapView.setFollowing(false);
        if (mapModel.isDemoRunning()) {
            mapModel.stopDemo();
        }
    }

    public final void pauseNavigation() {
        if (navigator != null) {
            navigator.pause();
        }
        mapView.setFollowing(false);
    }

    public final void unpause() {
        if (navigator != null) {
            navigator.resume();
        }
        mapView.setFollowing(true);
    }

    public final boolean hasBounds() {
        if (boundsMin != null) {
            return true;
        }
        return false;
    }

    /**
     * With no navigator this counts as done, so the idle and re-route checks do not treat it as
     * active.
     */
    public final boolean isNavigationDone() {
        if (navigator != null) {
            return navigator.paused;
        }
        return true;
    }

    /**
     * Idle means bounds are set while navigation runs, or the controller is in the background.
     */
    public final boolean isIdle() {
        if ((hasBounds() && !isNavigationDone()) || !isForeground) {
            return true;
        }
        return false;
    }

    public final void increaseDemoSpeed(int zoom) {
        if (mapModel != null) {
            mapModel.increaseDemoSpeed(zoom);
        }
    }

    public final void decreaseDemoSpeed(int tilt) {
        if (mapModel != null) {
            mapModel.decreaseDemoSpeed(tilt);
        }
    }

    public final int getDemoSpeed() {
        if (mapModel != null) {
            return mapModel.getDemoSpeed();
        }
        return 0;
    }

    /**
     * Passes the offset to the navigator when one exists; otherwise the call does nothing.
     */
    public final void setMapCursor(int x, int y) {
        if (navigator != null) {
            navigator.setPendingOffset(x, y);
        }
    }

    /**
     * Queues the text as a message with code 1 and an empty name.
     */
    public final void sendPlainText(String localizedString) {
        networkManager.enqueue(new EncodedName("", localizedString, (byte) 1));
    }

    public final void sendPacket(String localizedString,
                            byte code) {
        networkManager.enqueue(new EncodedName("", localizedString, code));
    }

    /**
     * Installs the default position (page 34), falling back to a fixed UTM position when none is
     * given. It saves it, creates a new map view centred on it, starts the ad queue when a title
     * is known, and on a first run sends the sponsorship query once.
     */
    private void initLocation(UtmPosition cq1) {
        if (cq1 == null) {
            // fallback position in UTM format
            cq1 = UtmPosition.fromArray(new String[]{"441124", "4474508", "30", "0"}, 0);
        }
        responses.put(new Integer(34), cq1);
        StorageManager.getInstance().saveSettings(cq1);
        mapView = new MapView2(this);

        if (!TextUtils.isBlank(settings.titleText)) {
            packetQueue.start();
        }
        mapView.setCenter(cq1);
        settings.setPosition(cq1);

        if (settings.position == null) {
            settings.setPosition(cq1);
        }

        if (isSponsorshipEnabled() && firstRun && !sponsorshipShown) {
            sponsorshipShown = true;
            sendQuery(";Mode=Sponsorship", 8, 33);
        }

        mapModel.addObserver(settings.position);
    }

    /**
     * Position priority: a live GPS fix that is not all zeros, which is also stored; then a stored
     * non-zero settings position; and only when no settings position exists at all, the map center
     * or default position. A stored zero position gives back a new, unassigned position.
     */
    public final UtmPosition buildLocation() {
        UtmPosition fusedLocation;

        fusedLocation = new UtmPosition();
        if (mapModel != null && mapModel.getLocation() != null && mapModel.getLocation().coord != null) {
            fusedLocation.assign(mapModel.getLocation().coord);
            if (!fusedLocation.isZero()) {
                settings.setPosition(fusedLocation);
                return fusedLocation;
            }
        }


        if (settings.position != null) {
            if (!(settings.position.isZero())) {
                fusedLocation.assign(settings.position);
            }
        } else {
            fusedLocation.assign(getSavedLocation());
        }
        return fusedLocation;
    }

    /**
     * Casts the stored value to String, so it suits text pages.
     */
    public final String getValueString(int i) {
        return (String) responses.get(new Integer(i));
    }

    public final String removeStringById(int i) {
        return (String) responses.remove(new Integer(i));
    }

    /**
     * Sends a single item lookup under a new search id with tag 23.
     */
    public final void sendCommand(PlaceEntry ci1) {
        searchRequestId = nextRequestId();
        EncodedName fb1;
        (fb1 = requestFactory.buildItemRequest(ci1, searchRequestId)).index = 23;
        networkManager.enqueue(fb1);
    }

    /**
     * Creates a cursor sized from altLabel when none exists, tags the entry with it in field 22,
     * and sends mode 7 with tag 24.
     */
    public final void sendCommandWithSession(PlaceEntry ci1) {
        if (currentRequest == null) {

            currentRequest = new ListCursor(Integer.parseInt(settings.altLabel));
        }
        ci1.setField(22, settings.altLabel);
        currentRequest.setPending(ci1);
        searchRequestId = nextRequestId();
        EncodedName fb1;
        (fb1 = requestFactory.buildRouteRequest(currentRequest, 7, searchRequestId)).index = 24;
        networkManager.enqueue(fb1);

    }

    /**
     * Sends a query for the current location, with sponsorship parameters in field 12 and the
     * country, region and title fields. Tag c marks the reply; tag 34 also resets the ad queue
     * first. getState and initLocation use mode 8 with tag 33 for sponsorship and mode 9 with tag
     * 34 for ads.
     */
    public final void sendQuery(String query,
                           int mode,
                           int c) {

        // The title text must parse as an integer when the cursor has to be created here.
        if (currentRequest == null) {
            currentRequest = new ListCursor(Integer.parseInt(settings.titleText));
        }
        if (c == 34) {
            packetQueue.reset();
        }

        Contact ff1 = new PlaceEntry();
        UtmPosition someLocation = buildLocation();
        ff1.location = someLocation;
        getQueue().tracker = someLocation;
        ff1.setField(12, getSponsorshipParams(false, query));
        ff1.setField(14, "MIME");
        ff1.setField(0, settings.country);
        ff1.setField(1, settings.region);
        ff1.setField(22, settings.titleText);
        currentRequest.setPending(ff1);
        searchRequestId = nextRequestId();
        EncodedName fb1;
        (fb1 = requestFactory.buildRouteRequest(currentRequest, mode, searchRequestId)).index = c;
        networkManager.enqueue(fb1);
    }

    /**
     * Sends an info request with tag 26; the mode string also sizes a new cursor when none exists,
     * so it must parse as an integer.
     */
    public final void sendRequestText(String mode,
                                 String pos,
                                 String text) {
        if (currentRequest == null) {
            currentRequest = new ListCursor(Integer.parseInt(mode));
        }
        EncodedName fb1;
        (fb1 = requestFactory.buildInfoRequest(mode, pos, text, 0)).index = 26;
        networkManager.enqueue(fb1);
    }

    /**
     * Sets the paused flag and tells screens with event 35 when pausing and event 21 when
     * resuming; pausing also sets the media player's stored count to 1.
     */
    public final void setUse3d(boolean use3d) {
        paused = use3d;
        if (paused) {
            MediaPlayer.getInstance().storedCount = 1;
            MainScreenManager.getInstance().handleEvent(new ItemGroup(35, null, null));
        } else {
            MainScreenManager.getInstance().handleEvent(new ItemGroup(21, null, null));
        }
    }

    /**
     * Support level 2 forces image support and 0 rules it out; any other level scans every content
     * type the media Manager reports for "image/jpeg" or "image/jpg".
     */
    private void initPlatformKeys() {
        String[] types = Manager.getSupportedContentTypes(null);
        int imagesType;
        if ((imagesType = DeviceVersion.getJpegSupportLevel()) == 2) {
            supportsImages = true;
        } else if (imagesType == 0) {
            supportsImages = false;
        } else {

            for (int i = 0; i < types.length; i++) {
                if (types[i].equals("image/jpeg") || types[i].equals("image/jpg")) {
                    supportsImages = true;
                    break;
                }
            }
        }
    }

    /**
     * Clears the last result and route items, optionally drops the stored route parameters, clears
     * the map target and refreshes it, and sets requestId to 0.
     */
    public final void reset(boolean flag) {
        lastResult = null;
        if (cache != null) {
            cache.setItems(null, null, 0, 0);
        }
        if (flag) {
            lastParams = null;
            defaultParams = null;
        }
        mapView.setTarget(null);
        mapView.requestEntries();
        requestId = 0;
    }


    public final String getSessionKey() {
        return networkManager.state;
    }

    public final void incrementRetries() {
        pendingRetries++;
    }

    /**
     * Deletes every local store, printing any failure, and sets shutdown so the next refreshMap
     * stops GPS and network instead of saving.
     */
    public final void clearStorage() {
        try {
            StorageManager by1;
            (by1 = StorageManager.getInstance()).clearSounds();
            StorageManager.deleteDictStore();
            by1.clearImages();
            StorageManager.deleteMainStore();
            StorageManager.deleteHistoryStore();
            StorageManager.deleteFavoriteStore();
            StorageManager.deleteSponsorStore();
            StorageManager.deleteReportStore();
        } catch (Throwable ax1) {
            ax1.printStackTrace();
        }
        shutdown = true;
    }


    /**
     * Builds a ';'-separated parameter string. For example, without client data, a query of
     * ";Mode=Ads" and brand 7 gives
     * "AppId=..;Mode=Ads;BrandId=7;Functionality=-1;Language=..;PhoneType=..". Client data adds
     * the name (or user agent), the state and the session Guid.
     */
    public final String getSponsorshipParams(boolean addClientData, String packageName) {
        StringBuffer data;

        (data = new StringBuffer()).append("AppId=");
        data.append(DeviceVersion.getCodeTwoHundredTwo());
        if (addClientData) {
            data.append(";ClientName=");
            String defaultName;
            if ((defaultName = settings.getPrimaryName()) != null) {
                data.append(defaultName);
            } else {
                data.append(settings.userAgent);
            }
            data.append(";State=");
            data.append(settings.region);
            if (guid == null) {
                guid = TextUtils.randomToken();
            }
            data.append(";Guid=");
            data.append(guid);
        }
        data.append(packageName);
        data.append(";BrandId=");
        data.append(settings.rowCount);
        data.append(";Functionality=");
        data.append(functionality);
        data.append(";Language=");
        data.append(settings.getEncoding());
        data.append(";PhoneType=");
        if (!TextUtils.isBlank(DeviceVersion.getDeviceR())) {
            data.append(DeviceVersion.getDeviceR());
        } else {
            data.append("");
        }
        return data.toString();
    }


    /**
     * renew creates a form with 13 fields only when none exists, and reset clears only an existing
     * one. With renew false and no form, null is returned.
     */
    public final SessionConfig getFormData(boolean renew, boolean reset) {
        if (formData == null) {
            if (renew) {
                formData = new SessionConfig((byte) 13);
            }
        } else if (reset) {
            formData.reset();
        }
        return formData;
    }


    /**
     * Ads require the operator check and a non-blank title, and sponsorship uses the other
     * operator check below with the same title rule.
     */
    private boolean isAdsEnabled() {
        if (DeviceVersion.isOperatorN() && !TextUtils.isBlank(settings.titleText)) {
            return true;
        }
        return false;
    }


    public final boolean isSponsorshipEnabled() {
        if (DeviceVersion.isOperatorM() && !TextUtils.isBlank(settings.titleText)) {
            return true;
        }
        return false;
    }


    /**
     * A city is available only when page 3 has been received and its list has been parsed.
     */
    private boolean hasCity() {
        String r;
        if ((r = (String) responses.get(new Integer(3))) != null && countriesLoaded) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Order matters: applying map settings creates the map view through initLocation, then the
     * stored city history replaces the list, then the sponsorship form is filled.
     */
    public final void loadDefaultsAndSettings() {
        applyMapSettings();
        loadCityCache();
        sendSponsorship();
    }

    /**
     * When sponsorship applies, fills a fresh or cleared form from the stored sponsor texts.
     */
    private void sendSponsorship() {
        SessionConfig params;

        if (isSponsorshipEnabled()) {
            (params = getFormData(true, true)).setField(20, settings.extraText);
            params.setField(21, settings.titleText);
            params.setField(17, settings.sponsorTitle);
            params.setField(15, settings.footerText);
            params.setField(16, settings.helpText);
        }
    }

    /**
     * Adopts the server mode from page 58, pauses through setUse3d, asks for the sound URL (page
     * 37) if it is missing, and clears the stored sounds so they load again.
     */
    private void applyAds() {
        settings.mode = (String) responses.get(new Integer(58));
        setUse3d(true);
        if (responses.get(new Integer(37)) == null) {
            requestPages(new int[]{37});
        }
        StorageManager.getInstance().clearSounds();
    }

    /**
     * Also asks for the sound file names (page 65); once pages 37 and 65 are both present,
     * handleResource starts loading the media.
     */
    public final void applyUpdates() {
        applyAds();
        if (responses.get(new Integer(65)) == null) {
            requestPages(new int[]{65});
        }
    }

    /**
     * Returns the manager's paused flag, and false when there is no manager.
     */
    public final boolean isConnected() {
        if (networkManager != null && networkManager.paused) {
            return true;
        }
        return false;
    }

    public final void setDefaultCountry() {
        firstRun = false;
    }

    /**
     * Loads provisioning lines as key=value strings, splitting at the first '=', so "a=b=c" stores
     * key "a" with value "b=c".
     */
    private void applyProvisionData() {
        String rows[];
        String key;
        String value;
        String localizedString;

        rows = TextUtils.split(localizedString = (String) responses.get(new Integer(66)), '\n');
        for (int i = 0; i < rows.length; i++) {
            key = rows[i].substring(0, rows[i].indexOf("="));
            value = rows[i].substring(rows[i].indexOf("=") + 1);
            LocalizedStrings.getInstance().put(key, value);
        }
        provisionLoaded = true;
    }

    /**
     * Uses the same key=value parsing as provisioning, then applies language and sound defaults
     * from the loaded strings.
     */
    private void applyConfig(String localizedString) {
        String rows[];
        String key;
        String value;

        rows = TextUtils.split(localizedString, '\n');
        for (int i = 0; i < rows.length; i++) {
            key = rows[i].substring(0, rows[i].indexOf("="));
            value = rows[i].substring(rows[i].indexOf("=") + 1);
            LocalizedStrings.getInstance().put(key, value);
        }
        loadDefaults();
    }

    /**
     * The code treats a lookup that returns its own key as missing. A "name^code" default, for
     * example "English^en", becomes the language choice labelled "English" and sets the encoding
     * to "en". A sound default sets the encoding choice from its two parts, and blank parts are
     * ignored.
     */
    private void loadDefaults() {
        LocalizedStrings gb1 = LocalizedStrings.getInstance();
        languageSettings = StorageManager.getInstance().loadStartupInfo();
        if (!gb1.get("default_lang").equals("default_lang")) {
            String[] custom;
            if (!TextUtils.isBlank((custom = TextUtils
                    .split(gb1.get("default_lang"), '^'))[0].trim()) &&
                    !TextUtils.isBlank(custom[1].trim())) {
                languageSettings.languages = new MenuItem2(custom[0],
                                                             new StringBuffer().
                                                             append(custom[0]).
                                                             append('^').
                                                             append(custom[1]).
                                                             toString());
                settings.encoding = custom[1];
            }
        }
        if (!gb1.get("default_sound").equals("default_sound")) {
                String[] custom;
                if (!TextUtils.isBlank((custom = TextUtils
                    .split(gb1.get("default_sound"), '^'))[0].trim()) &&
                    !TextUtils.isBlank(custom[1].trim())) {
                languageSettings.encodings = new MenuItem2(custom[0],
                        custom[1]);
                }
        }
    }

    /**
     * Stores the key as ver + "_" + flavor; key 60 with flavor "5" becomes "URL_For_Download_5".
     */
    private void putLocalizedString(int key, String ver, String flavor) {
        stringKeys.put(new Integer(key), ver + "_" + flavor);
    }

    /**
     * Makes the version, download URL and regional defaults pages operator-specific.
     */
    private void setDefaultStrings(String localizedString) {

        putLocalizedString(9, AppConfig.SUPPORTED_VERSION_KEY,
                                                                 localizedString);
        putLocalizedString(60, "URL_For_Download",
                                                                 localizedString);
        putLocalizedString(67,
                                                                 "DEFAULT_REGIONAL_SETTINGS",
                                                                 localizedString);
    }

    public final int getId() {
        return 1;
    }

    /**
     * Acts only on unowned replies, choosing by the tag that sendAction assigned: 28 or 30 sets
     * provisioned with map mode 1, 29 sets provisioned with map mode 0, both with rowCount 1, and
     * 31 or 32 requires a login.
     */
    private void handleAction(ItemGroup ek1, int tag) {
        RecordEntry e;

        if ((e = ek1.owner) == null) {
            switch (tag) {
                case 28:
                case 30:
                    loginState = 1;
                    settings.rowCount = 1;
                    mapMode = 1;
                    break;
                case 29:
                    loginState = 1;
                    settings.rowCount = 1;
                    mapMode = 0;
                    break;
                case 31:
                case 32:
                    loginState = 0;
                    mapMode = 1;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sends a version request tagged by kind and online state: 1 online gives 28, 2 gives 30
     * online or 29 offline, and 3 gives 32 online or 31 offline. Any other combination keeps the
     * factory's tag.
     */
    public final void sendAction(boolean online,
                            int i) {
        EncodedName fb1 = requestFactory.buildVersionRequest(online, i);
        switch (i) {
            case 1:
                if (online) {
                    fb1.index = 28;
                }
                break;
            case 2:
                if (online) {
                    fb1.index = 30;
                } else {
                    fb1.index = 29;
                }
                break;
            case 3:
                if (online) {
                    fb1.index = 32;
                } else {
                    fb1.index = 31;
                }
                break;
            default:
                break;
        }
        networkManager.enqueue(fb1);
    }


    /**
     * Creates the primary store on first use; the alternate getter below creates its store with
     * true instead of false.
     */
    public final DataList getRouteStore() {
        if (routeData == null) {
            routeData = new DataList(false);
        }
        return routeData;
    }


    public final DataList getRouteStoreAlt() {
        if (routeDataAlt == null) {
            routeDataAlt = new DataList(true);
        }
        return routeDataAlt;
    }
}
