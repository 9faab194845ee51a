/*
 * Runs the application's screens. A single instance polls the canvas for key and pointer input on
 * each tick, turns that input into commands for the current ScreenController, and switches screens
 * when a command returns a positive screen id. changeScreen keeps a back stack of screen ids (10
 * means back), saves and restores the menu selection per screen state, and builds controllers
 * through the createScreen factory, which also creates the shared MenuScreen on first use. The
 * busy flag is set while a switch runs and makes tick drop input until the switch ends. Exit, URL
 * and phone requests go through the MIDlet, and garbage collection runs by tick count or by memory
 * ratio.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Stack;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import locatioNet.MapMIDlet;

public final class MainScreenManager implements TimedTask {
    /**
     * Number of ticks between memory checks in tick, read once from the device settings.
     */
    private static final int gcFrameInterval;
    /**
     * Number of System.gc calls made by this class.
     */
    public static int gcCount;
    /**
     * Ticks since the last memory check.
     */
    public static int frameCount;
    public ScreenController currentScreen;
    public MenuScreen menu;
    public int currentScreenId;
    public MapController app;
    public ScreenStack dataStore;
    /**
     * Hit found at the last pointer press; used by pointer state 1 and by the long press.
     */
    public HitResult pendingTarget;
    private static MainScreenManager instance;
    private static MIDlet midlet;
    /**
     * Ids of enabled screens, newest on top; a back command pops it.
     */
    private final Stack screenStack;
    private final InputCanvas canvas;
    private int[] keyHistory;
    private boolean sequenceOneActive;
    private boolean sequenceTwoActive;
    /**
     * Maps a screen's state value to the menu item id that was selected when that screen was left.
     */
    private Hashtable screenStates;
    /**
     * True while changeScreen runs; tick ignores input then.
     */
    private boolean busy;
    /**
     * Pressed point read on each tick; -1 in either slot means there is no point.
     */
    private int[] pointerXY;
    private int[] lastPointerXY;
    /**
     * Cleared by each screen switch, so the first state-1 pointer event after a switch only sets
     * the flag again and reaches no menu item.
     */
    private boolean skipNextPointer;

    static {
        gcCount = 0;
        frameCount = 0;
        gcFrameInterval = DeviceVersion.getActivateGcTicks();
        instance = null;
    }

    private MainScreenManager() {
        this.keyHistory = new int[4];
        this.sequenceOneActive = false;
        this.sequenceTwoActive = false;
        this.screenStates = new Hashtable();
        this.busy = false;
        this.pointerXY = new int[2];
        this.lastPointerXY = new int[2];
        this.pendingTarget = null;
        this.skipNextPointer = true;
        this.canvas = new InputCanvas(this);
        DeviceVersion.getDeviceBrand().equalsIgnoreCase("blackberry");
        this.screenStack = new Stack();
        this.dataStore = new ScreenStack();
        // Registers this instance with the shared task scheduler as a TimedTask, with 100 and -1
        // as its arguments.
        TaskScheduler.getInstance().schedule(this, 100, -1);
    }

    /**
     * Creates the singleton on the first call only. Every call replaces the MIDlet, but app is
     * replaced only when non-null. A positive n switches to that screen at once, which needs app
     * to be set already, because createScreen uses it.
     */
    public static final MainScreenManager initialize(final MapController app, final int n, final MIDlet midlet) {
        MainScreenManager.midlet = midlet;
        if (MainScreenManager.instance == null) {
            MainScreenManager.instance = new MainScreenManager();
        }
        if (app != null) {
            MainScreenManager.instance.app = app;
        }
        if (n > 0) {
            MainScreenManager.instance.changeScreen(n);
            MainScreenManager.instance.repaintCanvas();
        }
        return MainScreenManager.instance;
    }

    public static final MainScreenManager getInstance() {
        return MainScreenManager.instance;
    }

    /**
     * The menu exists only after the first screen switch, so this needs one to have happened.
     */
    public final void setMenuLocked(final boolean locked) {
        this.menu.setLocked(locked);
    }

    private boolean handleKey(final int keyCode, final int i) {
        // Remember the last four keys; the sequences 6,4,#,* and 1,3,#,* switch the menu display flags on
        System.arraycopy(this.keyHistory, 0, this.keyHistory, 1, this.keyHistory.length - 1);
        this.keyHistory[0] = keyCode;
        if (this.keyHistory[3] == Canvas.KEY_NUM6 && this.keyHistory[2] == Canvas.KEY_NUM4 && this.keyHistory[1] == Canvas.KEY_POUND && this.keyHistory[0] == Canvas.KEY_STAR) {
            this.sequenceOneActive = true;
        }
        else if (this.keyHistory[3] == Canvas.KEY_NUM1 && this.keyHistory[2] == Canvas.KEY_NUM3 && this.keyHistory[1] == Canvas.KEY_POUND && this.keyHistory[0] == Canvas.KEY_STAR) {
            this.sequenceTwoActive = true;
        }
        else if (keyCode == Canvas.KEY_STAR) {
            this.sequenceOneActive = false;
            this.sequenceTwoActive = false;
        }
        // The flags are pushed to the menu after every key, not only when they change.
        if (this.menu != null) {
            this.menu.setBackdrop(this.sequenceOneActive);
            this.menu.setDebugVisible(this.sequenceTwoActive);
        }
        try {
            if (this.currentScreen != null) {
                // The menu resolves the key code and action to an item; a positive answer from the
                // screen is the next screen id.
                final HitResult screenItem = this.menu.getScreenItem(keyCode, i);
                final int handleCommand;
                if ((handleCommand = this.currentScreen.handleCommand(screenItem.itemId, screenItem.type, screenItem.code)) > 0) {
                    this.changeScreen(handleCommand);
                }
            }
            // Reports true even after an exception, so tick repaints after each key.
            return true;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return true;
        }
    }

    /**
     * Synchronized so that two switches don't overlap; tick isn't synchronized and relies on busy
     * instead.
     */
    public final synchronized void changeScreen(int n) {
        this.canvas.clearPointerDown();
        this.skipNextPointer = false;
        this.busy = true;
        try {
            if (this.currentScreen != null) {
                // Saves the selected item under the leaving screen's state first, so a later visit
                // can restore it.
                this.screenStates.put(new Integer(this.currentScreen.state), new Integer(this.menu.getSelectedId()));
                // An inaccessible screen blocks the switch; the finally block still clears busy.
                if (!this.currentScreen.isAccessible(this.app)) {
                    return;
                }
                this.app.removeListener(this.currentScreen);
            }
            // Back pops the leaving screen's id if that screen was pushed, then shows the new top
            // without popping it, or 101 when the stack is empty. Example: a stack of 101,102,114
            // with 114 enabled pops 114 and shows 102, leaving 101,102.
            if (n == 10) {
                if (this.currentScreen.isEnabled()) {
                    this.currentScreenId = ((Integer)this.screenStack.pop()).intValue();
                }
                if (this.screenStack.isEmpty()) {
                    n = 101;
                }
                else {
                    n = ((Integer)this.screenStack.peek()).intValue();
                }
                this.currentScreen = this.createScreen(n);
                this.currentScreenId = n;
            }
            else {
                ScreenController screen = this.createScreen(n);
                if (screen == null) {
                    // not available: the screen being left is built again (its menu was cleared, its listener removed)
                    n = this.currentScreenId;
                    screen = this.createScreen(n);
                }
                this.currentScreen = screen;
                // Only enabled screens go on the stack, and an id already on top isn't pushed
                // twice, so rebuilding the same screen keeps one entry.
                if (this.currentScreen.isEnabled() && (this.screenStack.isEmpty() || ((Integer)this.screenStack.peek()).intValue() != n)) {
                    this.screenStack.push(new Integer(n));
                }
                this.currentScreenId = n;
            }
            Integer n2;
            // The saved selection is restored only when the new screen reports that it is ready.
            if ((n2 = (Integer)this.screenStates.get(new Integer(this.currentScreen.state))) != null && this.currentScreen.isReady()) {
                this.menu.selectItem(n2.intValue());
            }
            // Runs on every switch that gets this far, whether forward, back or a rebuild.
            this.currentScreen.promptDownload();
        }
        finally {
            this.busy = false;
        }
    }

    /**
     * -1 when nothing was saved for the current screen's state; needs a current screen.
     */
    public final int getSavedSelectedId() {
        final Object value;
        if ((value = this.screenStates.get(new Integer(this.currentScreen.state))) != null) {
            return ((Integer)value).intValue();
        }
        return -1;
    }

    /**
     * A positive result from the screen's alert handler switches to that screen, -20000 only
     * requests a repaint, and any other value does nothing.
     */
    public final void handleEvent(final ItemGroup itemGroup) {
        if (this.currentScreen == null) {
            return;
        }
        int n2;
        if ((n2 = this.currentScreen.handleAlert(itemGroup)) > 0) {
            if (n2 != -20000) {
                this.changeScreen(n2);
            }
        }
        if (n2 == -20000) {
            this.repaintCanvas();
        }
    }

    public final void paint(final Graphics graphics) {
        if (this.menu != null) {
            this.menu.paint(graphics);
        }
    }

    /**
     * Builds the controller for a screen id and sets its mode, or returns null for an unknown id,
     * which changeScreen treats as a rebuild of the current screen.
     */
    private ScreenController createScreen(final int screenType) {
        if (this.menu == null) {
            this.menu = new MenuScreen("main_menu", this.canvas.screenWidth, this.canvas.screenHeight);
        }
        // Moving to a different id releases everything in the app's queue; rebuilding the same id
        // keeps it.
        if (screenType != this.currentScreenId) {
            this.app.getQueue().releaseAll();
        }
        // The shared menu is refreshed before any controller is built, even when the id turns out
        // to be unknown.
        this.menu.refresh();
        final LocalizedStrings instance = LocalizedStrings.getInstance();
        ScreenController screenController = null;
        switch (screenType) {
            default: {
                return null;
            }
            // The opening sequence gets an empty help title.
            case 99:
            case 100: {
                (screenController = new OpeningSequenceScreen(this.menu, screenType)).setTarget(0, "");
                break;
            }
            case 10221:
            case 10223: {
                screenController = new SearchPoiScreen(this.menu, screenType);
                break;
            }
            case 1022:
            case 10222: {
                screenController = new ResultListScreen(this.menu, screenType);
                break;
            }
            // Most screens get a help target: a number plus a title made of a localized string and
            // the THlp entry, joined by '-'.
            case 1021: {
                (screenController = new SearchAddressScreenManager(this.menu, screenType)).setTarget(18, instance.get("TSearchAdr") + "-" + instance.get("THlp"));
                break;
            }
            case 1100:
            case 1101:
            case 1102:
            case 1103: {
                screenController = new MapScreen(this.menu, screenType);
                break;
            }
            case 1023: {
                (screenController = new LocationScreen(this.menu, screenType)).setTarget(43, instance.get("TRouteWthFromMap") + "-" + instance.get("THlp"));
                break;
            }
            case 1024: {
                (screenController = new AdResultScreen(this.menu, screenType)).setTarget(59, instance.get("MSales") + "-" + instance.get("THlp"));
                break;
            }
            case 1161:
            case 11611: {
                // Returned directly, without the setMode call that the cases which break out of
                // the switch get.
                return new RegionalSettingsScreen(this.menu, screenType);
            }
            case 1162: {
                (screenController = new MapSettingsManager(this.menu, screenType)).setTarget(49, instance.get("TMapConf") + "-" + instance.get("THlp"));
                break;
            }
            case 121:
            case 122:
            case 1163: {
                // Optional screen, loaded by name; null when it is not available
                try {
                    final Class forName = Class.forName("com.welvemex.mymap4.screens.GpsScanScreenManager");
                    screenController = (ScreenController)forName.newInstance();
                    screenController.setMode(this.menu, screenType);
                    return screenController;
                }
                catch (Throwable t) {
                    // Any Throwable, errors included, ends in null here.
                    return null;
                }
            }
            case 1164: {
                (screenController = new SendSmsScreen(this.menu, screenType)).setTarget(50, instance.get("TSms") + "-" + instance.get("THlp"));
                break;
            }
            case 1123:
            case 1124:
            case 1122: {
                (screenController = new RouteSettingScreenManager(this.menu, screenType)).setTarget(23, instance.get("MRoutConfig") + "-" + instance.get("THlp"));
                break;
            }
            case 1165: {
                (screenController = new GeneralSettingsForm(this.menu, screenType)).setTarget(53, instance.get("TGeneralConf") + "-" + instance.get("THlp"));
                break;
            }
            case 1166: {
                (screenController = new GpsStatsScreen(this.menu, screenType)).setTarget(54, instance.get("GPSStatsTitle") + "-" + instance.get("THlp"));
                break;
            }
            case 1167: {
                (screenController = new ConstellationScreen(this.menu, screenType)).setTarget(55, instance.get("ConstellationTitle") + "-" + instance.get("THlp"));
                break;
            }
            case 1168: {
                (screenController = new SatSigsScreen(this.menu, screenType)).setTarget(56, instance.get("SatSigsTitle") + "-" + instance.get("THlp"));
                break;
            }
            // Built with the id of the screen being left, while setMode below still receives 1121.
            case 1121: {
                (screenController = new VoiceNavScreen(this.menu, this.currentScreenId)).setTarget(22, instance.get("TCalcVoiceNav") + "-" + instance.get("THlp"));
                break;
            }
            case 1112:
            case 111: {
                (screenController = new ArrowsScreenManager(this.menu, screenType)).setTarget(47, instance.get("VoiceNav") + "-" + instance.get("THlp"));
                break;
            }
            case 112: {
                screenController = new RouteMenuScreenManager2(this.menu, screenType);
                break;
            }
            case 120: {
                screenController = new MessageScreen(this.menu, screenType);
                break;
            }
            // Uses the same login controller as 115, but without a help target.
            case 124: {
                System.out.println("************in mainfsm BUTTON_USAGE_TERMS");
                screenController = new LoginScreen(this.menu, screenType);
                break;
            }
            case 115: {
                System.out.println("************in mainfsm SCREEN_LOGIN");
                (screenController = new LoginScreen(this.menu, screenType)).setTarget(52, instance.get("TLogin") + "-" + instance.get("THlp"));
                break;
            }
            case 110: {
                screenController = new RouteMenuScreenManager(this.menu, screenType);
                break;
            }
            case 113: {
                screenController = new RouteResultScreenManager(this.menu, screenType);
                break;
            }
            case 118: {
                screenController = new RouteConfirmScreen(this.menu, screenType);
                break;
            }
            case 109:
            case 108:
            case 107:
            case 106:
            case 105:
            case 104:
            case 10231: {
                screenController = new SearchResultScreen(this.menu, screenType);
                break;
            }
            case 119: {
                screenController = new MainMenu2(this.menu, screenType);
                break;
            }
            case 101: {
                // Reaching screen 101 marks the map as ready in the app.
                this.app.mapReady = true;
                screenController = new MainMenuScreenManager(this.menu, screenType);
                break;
            }
            case 102: {
                screenController = new SearchMenuScreen(this.menu, screenType);
                break;
            }
            case 114: {
                (screenController = new FavoritesMenu(this.menu, screenType)).setTarget(31, instance.get("TFavorit") + "-" + instance.get("THlp"));
                break;
            }
            case 117: {
                screenController = new MessageScreen(this.menu, screenType);
                break;
            }
            case 116: {
                (screenController = new ToolsScreen(this.menu, screenType)).setTarget(15, instance.get("TTools") + "-" + instance.get("THlp"));
                break;
            }
            case 123: {
                screenController = new ProvisionDataScreen(this.menu, screenType);
                break;
            }
        }
        // Reached by every case that breaks out of the switch; the cases that return skip it.
        screenController.setMode(this.menu, screenType);
        return screenController;
    }

    /**
     * Fixed TimedTask id of 0.
     */
    public final int getId() {
        return 0;
    }

    private void repaintCanvas() {
        if (this.canvas != null) {
            this.canvas.repaint();
        }
    }

    /**
     * Reads and clears the key, action and pointer data under the canvas lock, so each input is
     * consumed once; while busy, that input is then dropped.
     */
    public final void tick() {
        int n = 0;
        int keyAction;
        boolean b = false;
        synchronized (this.canvas) {
            n = this.canvas.resolveKey();
            keyAction = this.canvas.keyAction;
            this.pointerXY = this.canvas.getPressedPoint();
            this.canvas.clearKeyState();
        }
        if (this.busy) {
            return;
        }
        // handleKey runs unless both the key and the action hold -1001.
        if (n != -1001 || keyAction != -1001) {
            b = this.handleKey(n, keyAction);
        }
        // Pointer state 0 acts on the hit item and keeps the hit as pendingTarget; state 1 sends
        // the point to the item recorded at the press, except for the first such event after a
        // screen change.
        if (this.pointerXY[0] != -1 && this.pointerXY[1] != -1) {
            switch (this.canvas.pointerState) {
                case 1: {
                    if (this.skipNextPointer) {
                        this.menu.getItem(this.pendingTarget.itemId).getKeyTarget(this.pointerXY[0], this.pointerXY[1]);
                        break;
                    }
                    this.skipNextPointer = true;
                    break;
                }
                case 0: {
                    this.pendingTarget = this.queryTarget(this.pointerXY[0], this.pointerXY[1]);
                    break;
                }
            }
        }
        // A pointer held for at least 500 ms acts on the pending target
        if (this.canvas.pointerTime > 0L && System.currentTimeMillis() - this.canvas.pointerTime >= 500L) {
            // Fires for a hit of type -3, or for one with a positive item id and code whose type
            // isn't -2; the action uses the point where the pointer went down.
            if (this.pendingTarget != null && (this.pendingTarget.type == -3 || (this.pendingTarget.itemId > 0 && this.pendingTarget.code > 0 && this.pendingTarget.type != -2))) {
                this.lastPointerXY = this.canvas.getDownPoint();
                this.handleTarget(this.lastPointerXY[0], this.lastPointerXY[1], this.pendingTarget);
            }
            // Reset so that one hold fires only once.
            this.canvas.pointerTime = 0L;
        }
        // tryRefresh is evaluated first, so it runs on every tick, even after a key.
        if (this.currentScreen.tryRefresh() || b) {
            this.repaintCanvas();
        }
        ++MainScreenManager.frameCount;
        // Example: with an interval of 50, the 50th tick checks memory and the count starts again.
        if (MainScreenManager.frameCount >= MainScreenManager.gcFrameInterval) {
            collectGarbage(false);
            MainScreenManager.frameCount = 0;
        }
    }

    public final void requestGc() {
        collectGarbage(true);
    }

    /**
     * With true it collects unconditionally; both paths add to gcCount.
     */
    private static void collectGarbage(final boolean b) {
        if (b) {
            ++MainScreenManager.gcCount;
            System.gc();
            return;
        }
        // Collect only when the share of free memory has dropped to the configured limit
        if ((double)Runtime.getRuntime().freeMemory() / Runtime.getRuntime().totalMemory() <= AppConfig.gcFreeMemoryRatio) {
            ++MainScreenManager.gcCount;
            System.gc();
        }
    }

    /**
     * Resizes the menu; a modal screen is rebuilt at the new size by clearing the menu and
     * switching to its own id, and only then is true returned.
     */
    public final boolean handleSizeChanged(final int width, final int height) {
        if (this.menu != null) {
            this.menu.setSize(width, height);
        }
        if (this.currentScreen != null && this.currentScreen.isModal()) {
            if (this.menu != null) {
                this.menu.clearMenu();
            }
            this.changeScreen(this.currentScreenId);
            return true;
        }
        return false;
    }

    public static Canvas getCanvas() {
        return MainScreenManager.instance.canvas;
    }

    /**
     * False before initialize; a square screen counts as portrait.
     */
    public static boolean isLandscape() {
        return MainScreenManager.instance != null && MainScreenManager.instance.canvas.screenWidth > MainScreenManager.instance.canvas.screenHeight;
    }

    /**
     * Maps global commands: 300 to back (10), 301 to screen 101, 302 to screen 117, 303 to
     * nothing. 304 asks for exit confirmation, with No carrying 0 and Yes carrying 305. 305 shows
     * the closing message and exits the MIDlet, and 307 refreshes the map first. For the exit
     * cases, the MIDlet given to initialize must be a MapMIDlet.
     */
    public final int handleCommand(final int n) {
        switch (n) {
            case 300: {
                return 10;
            }
            case 301: {
                return 101;
            }
            case 302: {
                return 117;
            }
            case 303: {
                return 0;
            }
            case 307: {
                this.app.refreshMap(true);
                this.exitApp(this.menu);
                ((MapMIDlet)MainScreenManager.midlet).exit();
            }
            // falls through
            case 305: {
                this.exitApp(this.menu);
                ((MapMIDlet)MainScreenManager.midlet).exit();
            }
            // falls through
            case 304: {
                this.menu.addMessage(LocalizedStrings.getInstance().get("MsgConfirmExit"), (byte)2, new MenuItem2(LocalizedStrings.getInstance().get("BNo"), new Integer(0)), new MenuItem2(LocalizedStrings.getInstance().get("BYes"), new Integer(305)));
                return 0;
            }
            default: {
                return 0;
            }
        }
    }

    public final String toString() {
        return "MainScreenManager";
    }

    /**
     * The screen's return value is ignored, so no screen switch follows.
     */
    public final void sendKey(final int n) {
        this.currentScreen.handleCommand(n, 0, 0);
    }

    public final void flushInput() {
        this.canvas.clearKeyAndPointer();
    }

    /**
     * The same four ids that createScreen maps to MapScreen.
     */
    public static boolean isMapScreen(final int n) {
        switch (n) {
            case 1100:
            case 1101:
            case 1102:
            case 1103: {
                return true;
            }
            default: {
                return false;
            }
        }
    }

    /**
     * Removes menu item 1999, shows the closing message with type 5 and repaints before the MIDlet
     * exits.
     */
    private void exitApp(final MenuScreen menuScreen) {
        menuScreen.removeMenuItem(1999);
        menuScreen.addMessage(LocalizedStrings.getInstance().get("MsgClsApp"), (byte)5, null, null);
        this.repaintCanvas();
    }

    /**
     * Handles a pointer press at (n, n2): the hit goes to the screen like a key, a positive answer
     * switches screens, and the hit is returned for the long press; the result is null when there
     * is no screen or the lookup threw.
     */
    private HitResult queryTarget(final int n, final int n2) {
        HitResult screenPanel = null;
        int handleCommand = 0;
        try {
            if (this.currentScreen != null) {
                screenPanel = this.menu.getScreenPanel(n, n2);
                if ((handleCommand = this.currentScreen.handleCommand(screenPanel.itemId, screenPanel.type, screenPanel.code)) > 0) {
                    this.changeScreen(handleCommand);
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        this.repaintCanvas();
        return screenPanel;
    }

    /**
     * Long-press action, run only when the menu has no open menu state or the hit has type -3; the
     * menu combines the down point with the earlier hit.
     */
    private void handleTarget(final int n, final int n2, final HitResult hitResult) {
        int handleCommand = 0;
        try {
            if (this.currentScreen != null && (this.menu.getMenuState() == null || hitResult.type == -3)) {
                final HitResult screenPanel = this.menu.setScreenPanel(n, n2, hitResult);
                if ((handleCommand = this.currentScreen.handleCommand(screenPanel.itemId, screenPanel.type, screenPanel.code)) > 0) {
                    this.changeScreen(handleCommand);
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        this.repaintCanvas();
    }

    /**
     * Hands the URL to the device through the MIDP platformRequest call; unless the device flag is
     * set, the application then shows its closing message and exits. When the platform can't
     * handle the URL, the exception is printed and the application keeps running.
     */
    public final void openUrl(final String url) {
        try {
            ((MIDlet)MainScreenManager.instance.app.midlet).platformRequest(url);
            if (!DeviceVersion.isSecondTrueFlag()) {
                MainScreenManager.instance.exitApp(this.menu);
                MainScreenManager.instance.app.midlet.exit();
            }
        }
        catch (ConnectionNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Blank input dials nothing; the cleaned number is sent as a tel: URL.
     */
    public final void dial(final String s) {
        if (TextUtils.isBlank(s)) {
            return;
        }
        final String stripPhoneNumber = stripPhoneNumber(s);
        try {
            ((MIDlet)MainScreenManager.instance.app.midlet).platformRequest("tel:" + stripPhoneNumber);
        }
        catch (ConnectionNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Keeps a leading '+' and every digit. Example: "+1 (555) 010-99" becomes "+155501099".
     */
    private static String stripPhoneNumber(final String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        final int length = s.length();
        final StringBuffer sb = new StringBuffer();
        if (s.charAt(0) == '+') {
            sb.append(s.charAt(0));
        }
        for (int i = 0; i < length; ++i) {
            if (Character.isDigit(s.charAt(i))) {
                sb.append(s.charAt(i));
            }
        }
        return sb.toString();
    }
}
