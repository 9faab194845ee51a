/*
 * Builds and serves the application's named look-and-feel tables: text styles and layout format
 * records are registered by name and looked up by name, with a default entry returned for any name
 * not found. The static initializer sets the color constants, creates the single instance and
 * calls initialize, which creates both tables and the two defaults, runs reloadStyles and fills
 * the menu icon paths. reloadStyles asks isLtrLocale once and passes the answer to buildFormats
 * and then buildStyles, so locale-dependent choices are fixed when a record is built. Calling
 * reloadStyles again rebuilds the entries in place and refreshes the screen given to
 * setCurrentScreen. The tables and defaults are shared static state, and any record built from
 * another named record must be registered after it.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Font;

/**
 * Only one instance is ever created, in the static block; its two instance fields hold the menu
 * icon data, and every other member is static.
 */
public final class Platform
{
	/**
	 * Color constants are plain ints assigned in the static block; primaryColor and accentColor
	 * receive the same literal, as do black and darkColor.
	 */
	public static int primaryColor;
	public static int mutedColor;
	public static int white;
	public static int black;
	public static int lightColor;
	public static int accentColor;
	public static int blueColor;
	public static int darkColor;
	public static int greenColor;
	public static int yellowColor;
	public static int magentaColor;
	public static int noColor;
	/**
	 * Seven entries, fixed in the static block.
	 */
	public static int[] paletteColors;
	/**
	 * Doubles as the initialization marker: getTextStyle and getFormat call initialize while it is
	 * null, and initialize sets it only after formats, styles and menu icons have all been built.
	 */
	public static String currentStyleName;
	/**
	 * Returned by getTextStyle for any unknown name and used as the base of most styles; created
	 * once in initialize and kept across reloads because of its null check.
	 */
	public static TextStyle defaultTextStyle;
	/**
	 * Returned by getFormat for any unknown name and used as the base of most format records; it
	 * is never put into the formats table itself.
	 */
	public static SettingsRecord defaultFormat;
	/**
	 * Maps a style name to its TextStyle; registering an existing name replaces the older value,
	 * which is how a reload overwrites every rebuilt style.
	 */
	public static Hashtable textStyles;
	/**
	 * Maps a format name to its SettingsRecord, with the same replace-on-register behaviour as
	 * textStyles.
	 */
	public static Hashtable formats;
	/**
	 * Set in the static block before initialize runs; reloadStyles, areIconsLoaded and
	 * getMenuIcons all go through it.
	 */
	public static Platform instance;
	/**
	 * Set only through setCurrentScreen; while it is null reloadStyles rebuilds the tables but
	 * refreshes nothing and leaves key codes alone.
	 */
	public static Screen currentScreen;
	/**
	 * Holds the same literal that the textbox styles pass to RoundedBorder as their second
	 * argument.
	 */
	public static int fallbackColor;
	public static int unsetValue;
	public static int backgroundColor;
	/**
	 * The legend colors copy greenColor, yellowColor, magentaColor and noColor in the static
	 * block, so those must be assigned first.
	 */
	public static int legendColorFirst;
	public static int legendColorSecond;
	public static int legendColorThird;
	public static int legendColorDefault;
	/**
	 * Set to true at the start of loadMenuIcons, before the icon rows are filled.
	 */
	public boolean iconsLoaded;
	/**
	 * Six rows, one per menu entry; each row holds one path on the motorola_car brand and three
	 * elsewhere.
	 */
	public String[][] menuIcons = new String[6][];

	// Hebrew and Arabic interface languages are laid out right to left.
	public static boolean isLtrLocale() {
		// Any Throwable raised while reading the manager, settings or encoding is swallowed, and
		// the method then falls through to return true.
		try {
			// Before the manager or its app exists, as during the static initializer, the answer
			// comes from DeviceVersion.isDebugMode instead of the settings.
			if (MainScreenManager.getInstance() == null
					|| MainScreenManager.getInstance().app == null)
				return DeviceVersion.isDebugMode();

			// The encoding is read from settings on every call, so the answer follows a settings
			// change without any caching here.
			String s;
			// A null or blank encoding also falls back to the debug-mode answer rather than
			// defaulting to left-to-right.
			if ((s = MainScreenManager.getInstance().app.settings.getEncoding()) == null
					|| s.trim().equals(""))
				return DeviceVersion.isDebugMode();

			// Worked cases: "hebrew" or "HEBREW" gives false, as do "Arabic…" and "arabic…";
			// "ARABIC" matches neither prefix and gives true. The Hebrew-letter test needs the
			// letter after the first character, since indexOf must exceed 0.
			if (s.equalsIgnoreCase("hebrew") || (s.indexOf("ב")) > 0
					|| s.startsWith("Arabic") || s.startsWith("arabic"))
				return false;
		} catch (Throwable e) {
		}

		// Reached for every other encoding and after any caught Throwable.
		return true;

	}

	// Styles keep their alignments in left-to-right languages and are mirrored otherwise (TextStyle.getAlign).
	public static boolean isRtlSupported() {
		// Delegates each time, so it shares isLtrLocale's fallbacks to debug mode and to true.
		return isLtrLocale();
	}

	// Text in a left-to-right language is reordered only where it holds right-to-left runs (EmoticonTextItem).
	public static boolean isBidi() {
		return isLtrLocale();
	}

	// The "back" key of a combo box is LEFT in left-to-right languages and RIGHT otherwise (ComboBox2).
	public static boolean hasTwoKeys() {
		return isLtrLocale();
	}

	/**
	 * Rebuilds both tables in place from the current locale; entries keep their names, so later
	 * getTextStyle and getFormat calls pick up the new objects, while any object a caller fetched
	 * earlier stays the old one.
	 */
	public static void reloadStyles() {
		boolean registerTbtFlagWide;
		// Evaluated once and handed to both builders, so every entry that uses the flag sees the
		// same answer even if settings change during the build.
		registerTbtFlagWide = isLtrLocale();
		// Formats are rebuilt before styles; both builders dereference the static instance, so
		// this method needs instance to be set first.
		instance.buildFormats(registerTbtFlagWide);
		instance.buildStyles(registerTbtFlagWide);

		// No screen is registered during the static initializer's call, so the first build only
		// fills the tables.
		if(currentScreen!=null)
		{
			// The registered screen re-reads its styles from the freshly rebuilt tables, after
			// which key codes are reinitialized on every reload that has a screen.
			currentScreen.refreshStyles();
			Screen.initKeyCodes();
		}
	}

	/**
	 * Assignment order matters here: backgroundColor and the legend colors copy earlier constants,
	 * and the instance must exist before initialize triggers reloadStyles.
	 */
	static
	{
		primaryColor = 16737792;
		mutedColor = 11645361;
		white = 16777215;
		black = 0xff000000;
		lightColor = 0xffffff;
		accentColor = 16737792;
		blueColor = 4295795;
		darkColor = 0xff000000;
		greenColor = 65280;
		yellowColor = 16775680;
		magentaColor = 16711935;
		noColor = 0;
		// Copies white, so it depends on white being assigned a few lines earlier.
		backgroundColor = white;
		legendColorFirst = greenColor;
		legendColorSecond = yellowColor;
		legendColorThird = magentaColor;
		legendColorDefault = noColor;
		paletteColors = new int[] { 15538979, 16750848, 16763904, 16769388, 16776960, 16777113, 16777164 };
		currentStyleName = null;
		defaultTextStyle = null;
		defaultFormat = null;
		instance = null;
		currentScreen = null;
		// The same literal reappears as a textbox border argument in buildStyles.
		fallbackColor = -5131855;
		unsetValue = -1;
		currentStyleName = null;
		textStyles = null;
		formats = null;
		// instance was cleared a few lines above, so this test always passes during class
		// initialization.
		if (instance == null)
		{
			// The instance is stored in the static field before initialize runs because
			// reloadStyles calls instance.buildFormats and instance.buildStyles; initializing a
			// local object first would fail on a null instance.
			instance = new Platform();
			// Runs with currentScreen still null and typically no MainScreenManager yet, so the
			// locale answer here comes from the debug-mode fallback.
			instance.initialize("default");
		}
	}

	/**
	 * Returns true on every path; the tables and defaults are created only when null, so repeat
	 * calls keep the existing defaults and simply rebuild the named entries and icon rows before
	 * recording s as the style name.
	 */
	private boolean initialize(String s)
	{
		if (textStyles == null)
		{
			textStyles = new Hashtable();
		}
		if (formats == null)
		{
			formats = new Hashtable();
		}
		if (defaultTextStyle == null)
		{
			// The default style is built from explicit constructor arguments rather than from
			// another style, since it is the root every other base style starts from.
			defaultTextStyle = new TextStyle("default-style", null, 0xff000000, 0, 0, 0, 0, 0, 0, 0, 0, (byte)0, (byte)0, false, 1, (byte)0, 0);
			// Key 18 is set to 0 here; wind_weather_icon later overrides the same key with 8.
			defaultTextStyle.setProperty((byte)18, 0);
			// Registered under its own name, so getTextStyle("default-style") finds it through the
			// table as well as through the miss path.
			registerStyle(defaultTextStyle);
		}
		if (defaultFormat == null)
		{
			// Not registered in formats, so it is reachable only as the getFormat fallback and as
			// the base of format records.
			defaultFormat = new SettingsRecord("default-format", null, (byte)1, 100, (byte)4, -1, (byte)0, (byte)0, (byte)0, false);
		}
		// Needs defaultTextStyle and defaultFormat in place, because the builders pass them as
		// bases to most new records.
		reloadStyles();
		loadMenuIcons();
		// Set last so that the getters still see null, and retry initialization, until the full
		// build has completed.
		currentStyleName = s;
		return true;
	}

	/**
	 * Fills menuIcons row by row; rows 0 to 5 hold search, navigation, map, settings, add and
	 * favorite paths in that order.
	 */
	private void loadMenuIcons() {
		iconsLoaded = true;
		// The motorola_car brand, matched case-insensitively, gets one F01 path per row; every
		// other brand gets F01, F02 and F03.
		if (DeviceVersion.getDeviceBrand().equalsIgnoreCase("motorola_car")) {
			menuIcons[0] = new String[] { "menu/search_F01.png" };
			menuIcons[1] = new String[] { "menu/navigation_F01.png" };
			menuIcons[2] = new String[] { "menu/map_F01.png" };
			menuIcons[3] = new String[] { "menu/settings_F01.png" };
			menuIcons[4] = new String[] { "menu/add_F01.png" };
			menuIcons[5] = new String[] { "menu/favorite_F01.png" };
		} else {
			menuIcons[0] = new String[] { "menu/search_F01.png", "menu/search_F02.png", "menu/search_F03.png" };
			menuIcons[1] = new String[] { "menu/navigation_F01.png", "menu/navigation_F02.png", "menu/navigation_F03.png" };
			menuIcons[2] = new String[] { "menu/map_F01.png", "menu/map_F02.png", "menu/map_F03.png" };
			menuIcons[3] = new String[] { "menu/settings_F01.png", "menu/settings_F02.png", "menu/settings_F03.png" };
			menuIcons[4] = new String[] { "menu/add_F01.png", "menu/add_F02.png", "menu/add_F03.png" };
			menuIcons[5] = new String[] { "menu/favorite_F01.png", "menu/favorite_F02.png", "menu/favorite_F03.png" };
		}
	}

	/**
	 * Creates the table on first use and keys the style by its name field; a second style with the
	 * same name replaces the first, and a null name makes Hashtable.put throw
	 * NullPointerException.
	 */
	private static void registerStyle(TextStyle textstyle)
	{
		if (textStyles == null)
		{
			textStyles = new Hashtable();
		}
		textStyles.put(textstyle.name, textstyle);
	}

	/**
	 * Same lazy creation and replace-by-name rule as registerStyle, applied to the formats table.
	 */
	private static void registerFormat(SettingsRecord settingsrecord)
	{
		if (formats == null)
		{
			formats = new Hashtable();
		}
		formats.put(settingsrecord.name, settingsrecord);
	}

	/**
	 * Example: "button-focused" returns that registered style, "no-such-style" returns
	 * defaultTextStyle, and a null name makes Hashtable.get throw NullPointerException.
	 */
	public static final TextStyle getTextStyle(String s)
	{
		// The builders read textStyles and formats directly instead of through this getter, so
		// this check never re-enters initialize from within a build.
		if (currentStyleName == null)
		{
			Platform.instance.initialize("default");
		}
		Object obj;
		// A miss falls back to the shared default rather than returning null, so callers never
		// receive null for an unknown name.
		if ((obj = (TextStyle)textStyles.get(s)) == null)
		{
			obj = defaultTextStyle;
		}
		return(TextStyle)obj;
	}

	/**
	 * Worked case: getFormat("default-format") misses the table, since the default is never
	 * registered, and still returns defaultFormat through the fallback.
	 */
	public static final SettingsRecord getFormat(String s)
	{
		// Same lazy initialization guard as getTextStyle.
		if (currentStyleName == null)
		{
			Platform.instance.initialize("default");
		}
		Object obj;
		if ((obj = (SettingsRecord)formats.get(s)) == null)
		{
			obj = defaultFormat;
		}
		return(SettingsRecord)obj;
	}

	/**
	 * Each record is created, given its property values and registered under its name. Records
	 * built from another named record fetch it from formats, so that record must be registered
	 * earlier in this method; on a reload a lookup placed too early would return the previous
	 * build's record. The flag, landscape state, canvas width and device brand are read at build
	 * time only.
	 */
	private void buildFormats(boolean registerTbtFlagWide)
	{
		// "form", "defined-when-created" and "traffic-item" receive the same pair of values, 3 for
		// keys 0 and 2.
		SettingsRecord settingsrecord = new SettingsRecord("form", defaultFormat);
		settingsrecord.setProperty((byte)0, (byte)3);
		settingsrecord.setProperty((byte)2, (byte)3);
		registerFormat(settingsrecord);
		Object obj = new SettingsRecord("titlebar", defaultFormat);
		((SettingsRecord) (obj)).setProperty((byte)0, (byte)1);
		((SettingsRecord) (obj)).setProperty((byte)1, 100);
		((SettingsRecord) (obj)).setProperty((byte)2, (byte)1);
		// The titlebar's key 3 is 14 on the motorola_car brand and 13 on every other device.
		if (DeviceVersion.getDeviceBrand().equalsIgnoreCase("motorola_car"))
		{
			((SettingsRecord) (obj)).setProperty((byte)3, 14);
		}
		else
		{
			((SettingsRecord) (obj)).setProperty((byte)3, 13);
		}
		registerFormat(((SettingsRecord) (obj)));
		// Fetches the titlebar record registered just above and only raises key 3 to 15.
		obj = new SettingsRecord("title-high", (SettingsRecord)formats.get("titlebar"));
		((SettingsRecord) (obj)).setProperty((byte)3, 15);
		registerFormat(((SettingsRecord) (obj)));
		obj = new SettingsRecord("defined-when-created", defaultFormat);
		((SettingsRecord) (obj)).setProperty((byte)0, (byte)3);
		((SettingsRecord) (obj)).setProperty((byte)2, (byte)3);
		registerFormat(((SettingsRecord) (obj)));
		// Built on defined-when-created, registered two steps earlier, adding keys 6 and 5.
		obj = new SettingsRecord("bottom-defined-when-created", (SettingsRecord)formats.get("defined-when-created"));
		((SettingsRecord) (obj)).setProperty((byte)6, (byte)1);
		((SettingsRecord) (obj)).setProperty((byte)5, (byte)2);
		registerFormat(((SettingsRecord) (obj)));
		// Key 4 follows the locale flag: 1 when left-to-right, 0 otherwise; many records below
		// repeat this pattern.
		obj = new SettingsRecord("tbt-flag-wide", (SettingsRecord)formats.get("defined-when-created"));
		if (registerTbtFlagWide)
		{
			((SettingsRecord) (obj)).setProperty((byte)4, (byte)1);
		}
		else
		{
			((SettingsRecord) (obj)).setProperty((byte)4, (byte)0);
		}
		((SettingsRecord) (obj)).setProperty((byte)5, (byte)2);
		registerFormat(((SettingsRecord) (obj)));
		// Key 4 is set to 1 only when the flag is false; in left-to-right locales this record sets
		// no value for key 4 itself.
		obj = new SettingsRecord("tbt-dist-and-time", defaultFormat);
		((SettingsRecord) (obj)).setProperty((byte)0, (byte)0);
		if (!registerTbtFlagWide)
		{
			((SettingsRecord) (obj)).setProperty((byte)4, (byte)1);
		}
		((SettingsRecord) (obj)).setProperty((byte)5, (byte)2);
		registerFormat(((SettingsRecord) (obj)));
		// Sets keys 2 and 6 only; key 6 is 0 here, while menubar just below uses 1.
		obj = new SettingsRecord("body", defaultFormat);
		((SettingsRecord) (obj)).setProperty((byte)2, (byte)3);
		((SettingsRecord) (obj)).setProperty((byte)6, (byte)0);
		registerFormat(((SettingsRecord) (obj)));
		obj = new SettingsRecord("traffic-item", defaultFormat);
		((SettingsRecord) (obj)).setProperty((byte)0, (byte)3);
		((SettingsRecord) (obj)).setProperty((byte)2, (byte)3);
		registerFormat(((SettingsRecord) (obj)));
		obj = new SettingsRecord("menubar", defaultFormat);
		((SettingsRecord) (obj)).setProperty((byte)6, (byte)1);
		registerFormat(((SettingsRecord) (obj)));
		// label, next-street-tiny and checkbox are registered with no property values of their
		// own.
		obj = new SettingsRecord("label", defaultFormat);
		registerFormat(((SettingsRecord) (obj)));
		obj = new SettingsRecord("next-street-tiny", defaultFormat);
		registerFormat(((SettingsRecord) (obj)));
		// Combines fixed values 80, 1 and 14 on keys 1 to 3 with the usual flag-driven key 4.
		obj = new SettingsRecord("next-street-wide", defaultFormat);
		((SettingsRecord) (obj)).setProperty((byte)1, 80);
		((SettingsRecord) (obj)).setProperty((byte)2, (byte)1);
		((SettingsRecord) (obj)).setProperty((byte)3, 14);
		if (registerTbtFlagWide)
		{
			((SettingsRecord) (obj)).setProperty((byte)4, (byte)1);
		}
		else
		{
			((SettingsRecord) (obj)).setProperty((byte)4, (byte)0);
		}
		registerFormat(((SettingsRecord) (obj)));
		obj = new SettingsRecord("statistic-data", defaultFormat);
		// Only the motorola_car brand gets values here; every other device registers the record
		// unchanged.
		if (DeviceVersion.getDeviceBrand().equalsIgnoreCase("motorola_car"))
		{
			((SettingsRecord) (obj)).setProperty((byte)1, 60);
			((SettingsRecord) (obj)).setProperty((byte)4, (byte)1);
		}
		registerFormat(((SettingsRecord) (obj)));
		obj = new SettingsRecord("bottomBut", defaultFormat);
		((SettingsRecord) (obj)).setProperty((byte)1, 100);
		((SettingsRecord) (obj)).setProperty((byte)6, (byte)1);
		registerFormat(((SettingsRecord) (obj)));
		// Same flag rule for key 4 as tbt-flag-wide, with keys 0 and 6 fixed at 4 and 0.
		obj = new SettingsRecord("top-right", defaultFormat);
		((SettingsRecord) (obj)).setProperty((byte)0, (byte)4);
		((SettingsRecord) (obj)).setProperty((byte)6, (byte)0);
		if (registerTbtFlagWide)
		{
			((SettingsRecord) (obj)).setProperty((byte)4, (byte)1);
		}
		else
		{
			((SettingsRecord) (obj)).setProperty((byte)4, (byte)0);
		}
		registerFormat(((SettingsRecord) (obj)));
		// Key 4 is fixed at 0 whatever the locale, and key 3 finishes at 100 after the later
		// assignment.
		obj = new SettingsRecord("tbt-ruller", defaultFormat);
		((SettingsRecord) (obj)).setProperty((byte)0, (byte)1);
		((SettingsRecord) (obj)).setProperty((byte)1, 100);
		if (DeviceVersion.getDeviceBrand().equals("motorola_car"))
		{
			((SettingsRecord) (obj)).setProperty((byte)3, 40);
		}
		((SettingsRecord) (obj)).setProperty((byte)2, (byte)1);
		((SettingsRecord) (obj)).setProperty((byte)3, 100);
		((SettingsRecord) (obj)).setProperty((byte)4, (byte)0);
		registerFormat(((SettingsRecord) (obj)));
		obj = new SettingsRecord("tbt-ruller-nexr-turn-container", defaultFormat);
		((SettingsRecord) (obj)).setProperty((byte)0, (byte)1);
		((SettingsRecord) (obj)).setProperty((byte)1, 30);
		((SettingsRecord) (obj)).setProperty((byte)2, (byte)1);
		// Key 3 is 40 when DeviceVersion reports a "tiny" providers logo size, matched
		// case-insensitively, and 30 otherwise.
		if (DeviceVersion.getProvidersLogoSize().equalsIgnoreCase("tiny"))
		{
			((SettingsRecord) (obj)).setProperty((byte)3, 40);
		}
		else
		{
			((SettingsRecord) (obj)).setProperty((byte)3, 30);
		}
		if (registerTbtFlagWide)
		{
			((SettingsRecord) (obj)).setProperty((byte)4, (byte)1);
		}
		else
		{
			((SettingsRecord) (obj)).setProperty((byte)4, (byte)0);
		}
		((SettingsRecord) (obj)).setProperty((byte)6, (byte)1);
		((SettingsRecord) (obj)).setProperty((byte)5, (byte)1);
		registerFormat(((SettingsRecord) (obj)));
		// Only keys 2 and 6 are set; its wide counterpart below sets keys 1, 4, 5 and 6 instead.
		obj = new SettingsRecord("tbt-ruller-nexr-turn-distance", defaultFormat);
		((SettingsRecord) (obj)).setProperty((byte)2, (byte)4);
		((SettingsRecord) (obj)).setProperty((byte)6, (byte)1);
		registerFormat(((SettingsRecord) (obj)));
		obj = new SettingsRecord("tbt-ruller-nexr-turn-distance-wide", defaultFormat);
		((SettingsRecord) (obj)).setProperty((byte)1, 24);
		// Calls isLtrLocale again here instead of using the flag passed in, so it reads the
		// settings a second time within the same build.
		if (isLtrLocale())
		{
			((SettingsRecord) (obj)).setProperty((byte)4, (byte)1);
		}
		else
		{
			((SettingsRecord) (obj)).setProperty((byte)4, (byte)0);
		}
		((SettingsRecord) (obj)).setProperty((byte)6, (byte)1);
		((SettingsRecord) (obj)).setProperty((byte)5, (byte)1);
		registerFormat(((SettingsRecord) (obj)));
		obj = new SettingsRecord("tbt-ruller-nexr-turn-image", defaultFormat);
		((SettingsRecord) (obj)).setProperty((byte)2, (byte)0);
		registerFormat(((SettingsRecord) (obj)));
		// Like the distance-wide record, key 4 comes from a fresh isLtrLocale call rather than the
		// flag.
		obj = new SettingsRecord("tbt-ruller-nexr-turn-image-wide", defaultFormat);
		((SettingsRecord) (obj)).setProperty((byte)0, (byte)1);
		((SettingsRecord) (obj)).setProperty((byte)1, 20);
		((SettingsRecord) (obj)).setProperty((byte)2, (byte)1);
		((SettingsRecord) (obj)).setProperty((byte)3, 30);
		if (isLtrLocale())
		{
			((SettingsRecord) (obj)).setProperty((byte)4, (byte)1);
		}
		else
		{
			((SettingsRecord) (obj)).setProperty((byte)4, (byte)0);
		}
		((SettingsRecord) (obj)).setProperty((byte)6, (byte)1);
		((SettingsRecord) (obj)).setProperty((byte)5, (byte)1);
		registerFormat(((SettingsRecord) (obj)));
		// Same flag-driven key 4 as the other ruler records, with keys 0 and 2 fixed at 4.
		obj = new SettingsRecord("tbt-ruller-time-to-destination", defaultFormat);
		((SettingsRecord) (obj)).setProperty((byte)0, (byte)4);
		((SettingsRecord) (obj)).setProperty((byte)2, (byte)4);
		if (registerTbtFlagWide)
		{
			((SettingsRecord) (obj)).setProperty((byte)4, (byte)1);
		}
		else
		{
			((SettingsRecord) (obj)).setProperty((byte)4, (byte)0);
		}
		((SettingsRecord) (obj)).setProperty((byte)6, (byte)1);
		((SettingsRecord) (obj)).setProperty((byte)5, (byte)1);
		registerFormat(((SettingsRecord) (obj)));
		// Here key 4 is set before the fixed keys; order within a record does not matter because
		// each key is written once.
		obj = new SettingsRecord("tbt-ruller-distance-to-destination", defaultFormat);
		if (registerTbtFlagWide)
		{
			((SettingsRecord) (obj)).setProperty((byte)4, (byte)1);
		}
		else
		{
			((SettingsRecord) (obj)).setProperty((byte)4, (byte)0);
		}
		((SettingsRecord) (obj)).setProperty((byte)0, (byte)0);
		((SettingsRecord) (obj)).setProperty((byte)2, (byte)4);
		((SettingsRecord) (obj)).setProperty((byte)6, (byte)1);
		((SettingsRecord) (obj)).setProperty((byte)5, (byte)1);
		registerFormat(((SettingsRecord) (obj)));
		// Keys 6, 5 and 4 are fixed at 3, 2 and 2 with no locale dependence.
		obj = new SettingsRecord("MAIN_MENU", defaultFormat);
		((SettingsRecord) (obj)).setProperty((byte)1, 50);
		((SettingsRecord) (obj)).setProperty((byte)6, (byte)3);
		((SettingsRecord) (obj)).setProperty((byte)5, (byte)2);
		((SettingsRecord) (obj)).setProperty((byte)4, (byte)2);
		registerFormat(((SettingsRecord) (obj)));
		obj = new SettingsRecord("tbtitem", defaultFormat);
		((SettingsRecord) (obj)).setProperty((byte)1, 36);
		((SettingsRecord) (obj)).setProperty((byte)6, (byte)1);
		registerFormat(((SettingsRecord) (obj)));
		obj = new SettingsRecord("current-street-tiny", defaultFormat);
		((SettingsRecord) (obj)).setProperty((byte)1, 60);
		registerFormat(((SettingsRecord) (obj)));
		obj = new SettingsRecord("time-tbtitem", defaultFormat);
		((SettingsRecord) (obj)).setProperty((byte)0, (byte)0);
		((SettingsRecord) (obj)).setProperty((byte)6, (byte)1);
		registerFormat(((SettingsRecord) (obj)));
		// The three button records differ only in key 4: 0 for primary, 2 for middle and 1 for
		// secondary.
		obj = new SettingsRecord("button-primary", defaultFormat);
		((SettingsRecord) (obj)).setProperty((byte)0, (byte)4);
		((SettingsRecord) (obj)).setProperty((byte)4, (byte)0);
		registerFormat(((SettingsRecord) (obj)));
		obj = new SettingsRecord("button-middle", defaultFormat);
		((SettingsRecord) (obj)).setProperty((byte)0, (byte)4);
		((SettingsRecord) (obj)).setProperty((byte)4, (byte)2);
		registerFormat(((SettingsRecord) (obj)));
		obj = new SettingsRecord("button-secondary", defaultFormat);
		((SettingsRecord) (obj)).setProperty((byte)0, (byte)4);
		((SettingsRecord) (obj)).setProperty((byte)4, (byte)1);
		registerFormat(((SettingsRecord) (obj)));
		obj = new SettingsRecord("menu-items", defaultFormat);
		((SettingsRecord) (obj)).setProperty((byte)0, (byte)0);
		((SettingsRecord) (obj)).setProperty((byte)1, 95);
		registerFormat(((SettingsRecord) (obj)));
		obj = new SettingsRecord("checkbox", defaultFormat);
		registerFormat(((SettingsRecord) (obj)));
		// Same key 0 and key 4 values as button-secondary, plus key 6 set to 0.
		obj = new SettingsRecord("button-small-right", defaultFormat);
		((SettingsRecord) (obj)).setProperty((byte)0, (byte)4);
		((SettingsRecord) (obj)).setProperty((byte)4, (byte)1);
		((SettingsRecord) (obj)).setProperty((byte)6, (byte)0);
		registerFormat(((SettingsRecord) (obj)));
		// Keys 1 and 3 are both 100, with key 6 at 3 and key 4 at 2.
		obj = new SettingsRecord("map", defaultFormat);
		((SettingsRecord) (obj)).setProperty((byte)0, (byte)1);
		((SettingsRecord) (obj)).setProperty((byte)1, 100);
		((SettingsRecord) (obj)).setProperty((byte)2, (byte)1);
		((SettingsRecord) (obj)).setProperty((byte)3, 100);
		((SettingsRecord) (obj)).setProperty((byte)6, (byte)3);
		((SettingsRecord) (obj)).setProperty((byte)4, (byte)2);
		registerFormat(((SettingsRecord) (obj)));
		// Also serves as the base record for hv-center-button and center-filling-row, both fetched
		// by name further down.
		obj = new SettingsRecord("center-button", defaultFormat);
		((SettingsRecord) (obj)).setProperty((byte)0, (byte)1);
		((SettingsRecord) (obj)).setProperty((byte)1, 85);
		((SettingsRecord) (obj)).setProperty((byte)4, (byte)2);
		registerFormat(((SettingsRecord) (obj)));
		// Example: on a 176-pixel-wide canvas key 1 becomes 96; at 240 pixels or more, or when no
		// MainScreenManager exists yet, this record sets nothing of its own.
		obj = new SettingsRecord("hv-center-button", (SettingsRecord)formats.get("center-button"));
		if (MainScreenManager.getInstance() != null && MainScreenManager.getCanvas().getWidth() < 240)
		{
			((SettingsRecord) (obj)).setProperty((byte)1, 96);
		}
		registerFormat(((SettingsRecord) (obj)));
		// Built on bottomBut, registered earlier in this method, overriding key 1 with 85 and
		// adding key 4.
		Object obj1 = new SettingsRecord("bottomButSmall", (SettingsRecord)formats.get("bottomBut"));
		((SettingsRecord) (obj1)).setProperty((byte)1, 85);
		((SettingsRecord) (obj1)).setProperty((byte)4, (byte)2);
		registerFormat(((SettingsRecord) (obj1)));
		// Keys 0 and 5 are fixed at 5 and 2.
		obj1 = new SettingsRecord("max-width", defaultFormat);
		((SettingsRecord) (obj1)).setProperty((byte)0, (byte)5);
		((SettingsRecord) (obj1)).setProperty((byte)5, (byte)2);
		registerFormat(((SettingsRecord) (obj1)));
		obj1 = new SettingsRecord("top-full", defaultFormat);
		((SettingsRecord) (obj1)).setProperty((byte)0, (byte)1);
		((SettingsRecord) (obj1)).setProperty((byte)1, 100);
		((SettingsRecord) (obj1)).setProperty((byte)6, (byte)0);
		registerFormat(((SettingsRecord) (obj1)));
		// Only key 6 is set, with the value 4.
		obj1 = new SettingsRecord("top-absolute", defaultFormat);
		((SettingsRecord) (obj1)).setProperty((byte)6, (byte)4);
		registerFormat(((SettingsRecord) (obj1)));
		// Built on center-button and only resets key 0 to 0.
		obj1 = new SettingsRecord("center-filling-row", (SettingsRecord)formats.get("center-button"));
		((SettingsRecord) (obj1)).setProperty((byte)0, (byte)0);
		registerFormat(((SettingsRecord) (obj1)));
		// Sets keys 6, 0, 2, 3 and 4 to fixed values with no locale dependence.
		obj1 = new SettingsRecord("title-text", defaultFormat);
		((SettingsRecord) (obj1)).setProperty((byte)6, (byte)0);
		((SettingsRecord) (obj1)).setProperty((byte)0, (byte)0);
		((SettingsRecord) (obj1)).setProperty((byte)2, (byte)1);
		((SettingsRecord) (obj1)).setProperty((byte)3, 100);
		((SettingsRecord) (obj1)).setProperty((byte)4, (byte)2);
		registerFormat(((SettingsRecord) (obj1)));
		// message and image-message-bottom both set key 6 to 2, and every image-message record
		// fixes key 4 at 2.
		obj1 = new SettingsRecord("message", defaultFormat);
		((SettingsRecord) (obj1)).setProperty((byte)1, 92);
		((SettingsRecord) (obj1)).setProperty((byte)6, (byte)2);
		((SettingsRecord) (obj1)).setProperty((byte)4, (byte)2);
		registerFormat(((SettingsRecord) (obj1)));
		obj1 = new SettingsRecord("image-message-top", defaultFormat);
		((SettingsRecord) (obj1)).setProperty((byte)4, (byte)2);
		registerFormat(((SettingsRecord) (obj1)));
		obj1 = new SettingsRecord("image-message-bottom", defaultFormat);
		((SettingsRecord) (obj1)).setProperty((byte)4, (byte)2);
		((SettingsRecord) (obj1)).setProperty((byte)0, (byte)1);
		((SettingsRecord) (obj1)).setProperty((byte)1, 100);
		((SettingsRecord) (obj1)).setProperty((byte)6, (byte)2);
		registerFormat(((SettingsRecord) (obj1)));
		// Key 4 is fixed at 0 here, unlike absolute-bottom-right further down, whose key 4 follows
		// the flag.
		obj1 = new SettingsRecord("bottom-right", defaultFormat);
		((SettingsRecord) (obj1)).setProperty((byte)0, (byte)4);
		((SettingsRecord) (obj1)).setProperty((byte)6, (byte)1);
		((SettingsRecord) (obj1)).setProperty((byte)4, (byte)0);
		registerFormat(((SettingsRecord) (obj1)));
		// Inverted flag rule: key 4 is 0 in left-to-right locales and 1 otherwise; sound-icon,
		// progress-bar, title-icons, statictic-format and the non-motorola tbt-items-wide follow
		// the same inversion.
		obj1 = new SettingsRecord("gps-icon", defaultFormat);
		((SettingsRecord) (obj1)).setProperty((byte)0, (byte)3);
		((SettingsRecord) (obj1)).setProperty((byte)1, 35);
		((SettingsRecord) (obj1)).setProperty((byte)2, (byte)3);
		((SettingsRecord) (obj1)).setProperty((byte)3, 86);
		if (registerTbtFlagWide)
		{
			((SettingsRecord) (obj1)).setProperty((byte)4, (byte)0);
		}
		else
		{
			((SettingsRecord) (obj1)).setProperty((byte)4, (byte)1);
		}
		registerFormat(((SettingsRecord) (obj1)));
		// Uses the normal flag rule for key 4, 1 when left-to-right.
		obj1 = new SettingsRecord("absolute-bottom-right", defaultFormat);
		((SettingsRecord) (obj1)).setProperty((byte)0, (byte)4);
		((SettingsRecord) (obj1)).setProperty((byte)6, (byte)1);
		if (registerTbtFlagWide)
		{
			((SettingsRecord) (obj1)).setProperty((byte)4, (byte)1);
		}
		else
		{
			((SettingsRecord) (obj1)).setProperty((byte)4, (byte)0);
		}
		registerFormat(((SettingsRecord) (obj1)));
		// Same inverted key 4 as gps-icon, with key 3 at 78 instead of 86 and an extra key 5.
		obj1 = new SettingsRecord("sound-icon", defaultFormat);
		((SettingsRecord) (obj1)).setProperty((byte)0, (byte)3);
		((SettingsRecord) (obj1)).setProperty((byte)1, 35);
		((SettingsRecord) (obj1)).setProperty((byte)2, (byte)3);
		((SettingsRecord) (obj1)).setProperty((byte)3, 78);
		if (registerTbtFlagWide)
		{
			((SettingsRecord) (obj1)).setProperty((byte)4, (byte)0);
		}
		else
		{
			((SettingsRecord) (obj1)).setProperty((byte)4, (byte)1);
		}
		((SettingsRecord) (obj1)).setProperty((byte)5, (byte)1);
		registerFormat(((SettingsRecord) (obj1)));
		// Key 3 depends on orientation at build time: 15 in landscape and 14 in portrait.
		obj1 = new SettingsRecord("tbtdisttonextturn", defaultFormat);
		((SettingsRecord) (obj1)).setProperty((byte)1, 70);
		((SettingsRecord) (obj1)).setProperty((byte)2, (byte)1);
		((SettingsRecord) (obj1)).setProperty((byte)3, MainScreenManager.isLandscape() ? 15 : 14);
		if (registerTbtFlagWide)
		{
			((SettingsRecord) (obj1)).setProperty((byte)4, (byte)1);
		}
		else
		{
			((SettingsRecord) (obj1)).setProperty((byte)4, (byte)0);
		}
		registerFormat(((SettingsRecord) (obj1)));
		obj1 = new SettingsRecord("main-menu-button", defaultFormat);
		((SettingsRecord) (obj1)).setProperty((byte)0, (byte)4);
		((SettingsRecord) (obj1)).setProperty((byte)6, (byte)3);
		((SettingsRecord) (obj1)).setProperty((byte)5, (byte)2);
		// Key 4 is 2 in left-to-right locales and 3 otherwise, rather than the 1 and 0 pair used
		// by most records.
		if (registerTbtFlagWide)
		{
			((SettingsRecord) (obj1)).setProperty((byte)4, (byte)2);
		}
		else
		{
			((SettingsRecord) (obj1)).setProperty((byte)4, (byte)3);
		}
		registerFormat(((SettingsRecord) (obj1)));
		obj1 = new SettingsRecord("next-turn", defaultFormat);
		// Key 1 is set to 83 only in portrait; landscape leaves this record without its own key 1.
		if (!MainScreenManager.isLandscape())
		{
			((SettingsRecord) (obj1)).setProperty((byte)1, 83);
		}
		((SettingsRecord) (obj1)).setProperty((byte)2, (byte)0);
		if (registerTbtFlagWide)
		{
			((SettingsRecord) (obj1)).setProperty((byte)4, (byte)1);
		}
		else
		{
			((SettingsRecord) (obj1)).setProperty((byte)4, (byte)0);
		}
		registerFormat(((SettingsRecord) (obj1)));
		// Key 0 is cleared only in portrait, and key 4 uses the inverted flag rule.
		Object obj2 = new SettingsRecord("progress-bar", defaultFormat);
		if (!MainScreenManager.isLandscape())
		{
			((SettingsRecord) (obj2)).setProperty((byte)0, (byte)0);
		}
		if (registerTbtFlagWide)
		{
			((SettingsRecord) (obj2)).setProperty((byte)4, (byte)0);
		}
		else
		{
			((SettingsRecord) (obj2)).setProperty((byte)4, (byte)1);
		}
		((SettingsRecord) (obj2)).setProperty((byte)2, (byte)0);
		registerFormat(((SettingsRecord) (obj2)));
		obj2 = new SettingsRecord("route-visual-indication", defaultFormat);
		// Only landscape builds get key 1 and a flag-driven key 4; in portrait this record sets
		// key 2 alone.
		if (MainScreenManager.isLandscape())
		{
			((SettingsRecord) (obj2)).setProperty((byte)1, 50);
			if (registerTbtFlagWide)
			{
				((SettingsRecord) (obj2)).setProperty((byte)4, (byte)1);
			}
			else
			{
				((SettingsRecord) (obj2)).setProperty((byte)4, (byte)0);
			}
		}
		((SettingsRecord) (obj2)).setProperty((byte)2, (byte)0);
		registerFormat(((SettingsRecord) (obj2)));
		// Fixed values on keys 1 to 3 with no locale or orientation dependence.
		obj2 = new SettingsRecord("route-visual-indication-tiny", defaultFormat);
		((SettingsRecord) (obj2)).setProperty((byte)1, 40);
		((SettingsRecord) (obj2)).setProperty((byte)2, (byte)1);
		((SettingsRecord) (obj2)).setProperty((byte)3, 70);
		registerFormat(((SettingsRecord) (obj2)));
		obj2 = new SettingsRecord("tbt-items-wide", defaultFormat);
		// The flag rule flips with the brand: on motorola_car key 4 is 1 when left-to-right, while
		// on every other device it is 0 when left-to-right.
		if (DeviceVersion.getDeviceBrand().equalsIgnoreCase("motorola_car"))
		{
			((SettingsRecord) (obj2)).setProperty((byte)1, 60);
			((SettingsRecord) (obj2)).setProperty((byte)2, (byte)1);
			((SettingsRecord) (obj2)).setProperty((byte)3, 70);
			if (!registerTbtFlagWide)
			{
				((SettingsRecord) (obj2)).setProperty((byte)4, (byte)0);
			}
			else
			{
				((SettingsRecord) (obj2)).setProperty((byte)4, (byte)1);
			}
		}
		else
		{
			((SettingsRecord) (obj2)).setProperty((byte)1, 50);
			((SettingsRecord) (obj2)).setProperty((byte)2, (byte)0);
			if (registerTbtFlagWide)
			{
				((SettingsRecord) (obj2)).setProperty((byte)4, (byte)0);
			}
			else
			{
				((SettingsRecord) (obj2)).setProperty((byte)4, (byte)1);
			}
		}
		registerFormat(((SettingsRecord) (obj2)));
		// Inverted flag rule on key 4, matching the image strip choice the "title-icons" style
		// makes in buildStyles.
		obj2 = new SettingsRecord("title-icons", defaultFormat);
		((SettingsRecord) (obj2)).setProperty((byte)0, (byte)3);
		((SettingsRecord) (obj2)).setProperty((byte)2, (byte)1);
		((SettingsRecord) (obj2)).setProperty((byte)3, 100);
		if (registerTbtFlagWide)
		{
			((SettingsRecord) (obj2)).setProperty((byte)4, (byte)0);
		}
		else
		{
			((SettingsRecord) (obj2)).setProperty((byte)4, (byte)1);
		}
		registerFormat(((SettingsRecord) (obj2)));
		// Normal flag rule on key 4, with key 0 fixed at 3.
		obj2 = new SettingsRecord("title-empty-item", defaultFormat);
		((SettingsRecord) (obj2)).setProperty((byte)0, (byte)3);
		if (registerTbtFlagWide)
		{
			((SettingsRecord) (obj2)).setProperty((byte)4, (byte)1);
		}
		else
		{
			((SettingsRecord) (obj2)).setProperty((byte)4, (byte)0);
		}
		registerFormat(((SettingsRecord) (obj2)));
		// Inverted flag rule on key 4, with keys 0, 1 and 6 fixed.
		obj2 = new SettingsRecord("statictic-format", defaultFormat);
		((SettingsRecord) (obj2)).setProperty((byte)0, (byte)1);
		((SettingsRecord) (obj2)).setProperty((byte)1, 100);
		((SettingsRecord) (obj2)).setProperty((byte)6, (byte)0);
		if (registerTbtFlagWide)
		{
			((SettingsRecord) (obj2)).setProperty((byte)4, (byte)0);
		}
		else
		{
			((SettingsRecord) (obj2)).setProperty((byte)4, (byte)1);
		}
		registerFormat(((SettingsRecord) (obj2)));
	}

	/**
	 * Builds every named TextStyle the same way buildFormats builds format records: most styles
	 * start from defaultTextStyle, and state variants such as "-focused" or "-disabled" are built
	 * on a base style fetched by name, which must already be registered in this pass.
	 */
	private void buildStyles(boolean registerTbtFlagWide)
	{
		// The device's item spacing is read once and used for keys 8 and 10 of combobox-item and
		// menu-item.
		int i = DeviceVersion.getContainerItemSpacing();
		// main_menu is the only style built just when absent, so it survives every reload with the
		// image strip from its first build.
		Object obj = (TextStyle)textStyles.get("main_menu");
		if (obj == null)
		{
			obj = new TextStyle("main_menu", defaultTextStyle);
			((TextStyle) (obj)).setProperty((byte)0, new ImageStrip("app/appBG.png", 1, true, -1, -1));
			((TextStyle) (obj)).setProperty((byte)4, 0);
			((TextStyle) (obj)).setProperty((byte)6, 0);
			((TextStyle) (obj)).setProperty((byte)3, 0);
			((TextStyle) (obj)).setProperty((byte)5, 0);
			((TextStyle) (obj)).setProperty((byte)8, 0);
			((TextStyle) (obj)).setProperty((byte)10, 0);
			registerStyle(((TextStyle) (obj)));
		}
		// Takes the first element of DeviceVersion.getRotationTable(); an empty table would throw
		// ArrayIndexOutOfBoundsException.
		Object obj1 = new TextStyle("weather_icon", defaultTextStyle);
		((TextStyle) (obj1)).setProperty((byte)8, 3);
		((TextStyle) (obj1)).setProperty((byte)7, 3);
		((TextStyle) (obj1)).setProperty((byte)9, DeviceVersion.getRotationTable()[0]);
		registerStyle(((TextStyle) (obj1)));
		// Same key 7, 8 and 9 values as weather_icon, plus a rounded border and key 18 set to 8.
		obj1 = new TextStyle("wind_weather_icon", defaultTextStyle);
		((TextStyle) (obj1)).setProperty((byte)0, new RoundedBorder(0xbfdeff, 0x4898, 1, 12));
		((TextStyle) (obj1)).setProperty((byte)8, 3);
		((TextStyle) (obj1)).setProperty((byte)7, 3);
		((TextStyle) (obj1)).setProperty((byte)9, DeviceVersion.getRotationTable()[0]);
		((TextStyle) (obj1)).setProperty((byte)18, 8);
		registerStyle(((TextStyle) (obj1)));
		obj1 = new TextStyle("logo-image", defaultTextStyle);
		((TextStyle) (obj1)).setProperty((byte)16, (byte)1);
		((TextStyle) (obj1)).setProperty((byte)8, 5);
		registerStyle(((TextStyle) (obj1)));
		obj1 = new TextStyle("weather-image", defaultTextStyle);
		((TextStyle) (obj1)).setProperty((byte)8, 10);
		registerStyle(((TextStyle) (obj1)));
		obj1 = new TextStyle("main_menu_image", defaultTextStyle);
		registerStyle(((TextStyle) (obj1)));
		// Built from the default, not from main_menu_image, and adds only an image strip as key 0.
		obj1 = new TextStyle("main_menu_image-focused", defaultTextStyle);
		((TextStyle) (obj1)).setProperty((byte)0, new ImageStrip("menu/selectedGraphic.png", 1, -1, -1));
		registerStyle(((TextStyle) (obj1)));
		// Built on main_menu_image, registered just above, and adds font, color and key 10.
		obj1 = new TextStyle("main-menu-image-button", (TextStyle)textStyles.get("main_menu_image"));
		((TextStyle) (obj1)).setProperty((byte)1, TextStyle.createFont(0, 8));
		((TextStyle) (obj1)).setProperty((byte)2, 0xff000000);
		((TextStyle) (obj1)).setProperty((byte)10, 4);
		registerStyle(((TextStyle) (obj1)));
		// The focused and disabled variants below change only key 2, the value given a color
		// literal here.
		obj1 = new TextStyle("main-menu-image-button-focused", (TextStyle)textStyles.get("main-menu-image-button"));
		((TextStyle) (obj1)).setProperty((byte)2, 0xff6600);
		registerStyle(((TextStyle) (obj1)));
		obj1 = new TextStyle("main-menu-image-button-disabled", (TextStyle)textStyles.get("main-menu-image-button"));
		((TextStyle) (obj1)).setProperty((byte)2, 0x777777);
		registerStyle(((TextStyle) (obj1)));
		// Reuses the obj variable; the main_menu style it held is already registered, so nothing
		// is lost.
		obj = new TextStyle("title-text", defaultTextStyle);
		// The font on key 1 is set only when DeviceVersion.getDeviceR() equals "g104", ignoring
		// case; keys 4 and 6 get 2 on every brand except motorola_car.
		if (DeviceVersion.getDeviceR().equalsIgnoreCase("g104"))
		{
			((TextStyle) (obj)).setProperty((byte)1, TextStyle.createFont(1, 0));
		}
		((TextStyle) (obj)).setProperty((byte)2, 0xff6600);
		((TextStyle) (obj)).setProperty((byte)11, (byte)1);
		((TextStyle) (obj)).setProperty((byte)13, true);
		((TextStyle) (obj)).setProperty((byte)14, 1);
		if (!DeviceVersion.getDeviceBrand().equalsIgnoreCase("motorola_car"))
		{
			((TextStyle) (obj)).setProperty((byte)4, 2);
			((TextStyle) (obj)).setProperty((byte)6, 2);
		}
		registerStyle(((TextStyle) (obj)));
		// Key 0 gets an image strip over two header files, each paired with the value 1.
		obj = new TextStyle("titlebar", defaultTextStyle);
		((TextStyle) (obj)).setProperty((byte)0, new ImageStrip(new String[] {
				"app/header.png", "app/header_wide.png"
			}, new int[] {
				1, 1
			}, -1, -1));
		registerStyle(((TextStyle) (obj)));
		// Built on titlebar and replaces its image strip with a ShadedBox; map-screen-3d-title
		// then swaps only that box.
		obj = new TextStyle("map-screen-title", (TextStyle)textStyles.get("titlebar"));
		((TextStyle) (obj)).setProperty((byte)2, 0xff000000);
		((TextStyle) (obj)).setProperty((byte)0, new ShadedBox(0xcfcfcf, -1, -1, (byte)-90));
		((TextStyle) (obj)).setProperty((byte)11, (byte)1);
		((TextStyle) (obj)).setProperty((byte)13, true);
		registerStyle(((TextStyle) (obj)));
		obj = new TextStyle("map-screen-3d-title", (TextStyle)textStyles.get("map-screen-title"));
		((TextStyle) (obj)).setProperty((byte)0, new ShadedBox(-1, -1, -1, (byte)-90));
		registerStyle(((TextStyle) (obj)));
		obj1 = new TextStyle("comb-bar", defaultTextStyle);
		((TextStyle) (obj1)).setProperty((byte)0, new RoundedBorder(0xffffff, 0xfdc800, 1, 8));
		registerStyle(((TextStyle) (obj1)));
		obj1 = new TextStyle("traffic-item", defaultTextStyle);
		((TextStyle) (obj1)).setProperty((byte)1, TextStyle.createFont(0, 8));
		((TextStyle) (obj1)).setProperty((byte)2, 0xff000000);
		((TextStyle) (obj1)).setProperty((byte)11, (byte)1);
		((TextStyle) (obj1)).setProperty((byte)8, 1);
		((TextStyle) (obj1)).setProperty((byte)4, 1);
		((TextStyle) (obj1)).setProperty((byte)6, 1);
		registerStyle(((TextStyle) (obj1)));
		// Key 0 is given an int here rather than the drawing objects most styles use for it.
		obj1 = new TextStyle("process-bar", defaultTextStyle);
		((TextStyle) (obj1)).setProperty((byte)0, 0xff000000);
		((TextStyle) (obj1)).setProperty((byte)2, 0xff6600);
		registerStyle(((TextStyle) (obj1)));
		// menubar and menubar-with-bk receive identical ColoredBorder arguments.
		obj1 = new TextStyle("menubar", defaultTextStyle);
		((TextStyle) (obj1)).setProperty((byte)0, new ColoredBorder(0xcfcfcf, 0xa2a2a2, 0x3b3b3b, 0xa2a2a2, 0x3b3b3b, 1));
		registerStyle(((TextStyle) (obj1)));
		obj1 = new TextStyle("menubar-with-bk", defaultTextStyle);
		((TextStyle) (obj1)).setProperty((byte)0, new ColoredBorder(0xcfcfcf, 0xa2a2a2, 0x3b3b3b, 0xa2a2a2, 0x3b3b3b, 1));
		registerStyle(((TextStyle) (obj1)));
		// Zeroes keys 3 to 6, 8 and 10, the same set cleared on main_menu.
		obj1 = new TextStyle("body", defaultTextStyle);
		((TextStyle) (obj1)).setProperty((byte)4, 0);
		((TextStyle) (obj1)).setProperty((byte)6, 0);
		((TextStyle) (obj1)).setProperty((byte)3, 0);
		((TextStyle) (obj1)).setProperty((byte)5, 0);
		((TextStyle) (obj1)).setProperty((byte)8, 0);
		((TextStyle) (obj1)).setProperty((byte)10, 0);
		registerStyle(((TextStyle) (obj1)));
		Object obj2 = new TextStyle("scrollbar", defaultTextStyle);
		((TextStyle) (obj2)).setProperty((byte)0, new ShadedBox(-1, 0x3b3b3b, 1));
		((TextStyle) (obj2)).setProperty((byte)2, 0x3b3b3b);
		registerStyle(((TextStyle) (obj2)));
		// subtitle and subtitle-last share the same box, key 13 and key 3; subtitle sets key 4 to
		// 4 while subtitle-last sets key 10 to 4.
		obj2 = new TextStyle("subtitle", defaultTextStyle);
		((TextStyle) (obj2)).setProperty((byte)0, new ShadedBox(0xb1b1b1, -1, -1));
		((TextStyle) (obj2)).setProperty((byte)13, true);
		((TextStyle) (obj2)).setProperty((byte)4, 4);
		((TextStyle) (obj2)).setProperty((byte)3, 2);
		registerStyle(((TextStyle) (obj2)));
		Object obj3 = new TextStyle("subtitle-last", defaultTextStyle);
		((TextStyle) (obj3)).setProperty((byte)0, new ShadedBox(0xb1b1b1, -1, -1));
		((TextStyle) (obj3)).setProperty((byte)13, true);
		((TextStyle) (obj3)).setProperty((byte)10, 4);
		((TextStyle) (obj3)).setProperty((byte)3, 2);
		registerStyle(((TextStyle) (obj3)));
		// Base for central_label and label_wrapped, which are fetched by name immediately after.
		Object obj4 = new TextStyle("label", defaultTextStyle);
		((TextStyle) (obj4)).setProperty((byte)8, 7);
		((TextStyle) (obj4)).setProperty((byte)9, 2);
		((TextStyle) (obj4)).setProperty((byte)7, 3);
		((TextStyle) (obj4)).setProperty((byte)10, 1);
		((TextStyle) (obj4)).setProperty((byte)3, 3);
		((TextStyle) (obj4)).setProperty((byte)1, TextStyle.createFont(0, 0));
		registerStyle(((TextStyle) (obj4)));
		Object obj5 = new TextStyle("central_label", (TextStyle)textStyles.get("label"));
		((TextStyle) (obj5)).setProperty((byte)8, 3);
		registerStyle(((TextStyle) (obj5)));
		Object obj6 = new TextStyle("label_wrapped", (TextStyle)textStyles.get("label"));
		((TextStyle) (obj6)).setProperty((byte)13, true);
		registerStyle(((TextStyle) (obj6)));
		// Built on label_wrapped and clears keys 7 to 10 and 14 while setting small values on keys
		// 3 to 6; select_label_wrapped_route below copies the same values.
		Object obj7 = new TextStyle("select_label_wrapped", (TextStyle)textStyles.get("label_wrapped"));
		((TextStyle) (obj7)).setProperty((byte)4, 2);
		((TextStyle) (obj7)).setProperty((byte)6, 2);
		((TextStyle) (obj7)).setProperty((byte)3, 1);
		((TextStyle) (obj7)).setProperty((byte)5, 1);
		((TextStyle) (obj7)).setProperty((byte)8, 0);
		((TextStyle) (obj7)).setProperty((byte)9, 0);
		((TextStyle) (obj7)).setProperty((byte)10, 0);
		((TextStyle) (obj7)).setProperty((byte)7, 0);
		((TextStyle) (obj7)).setProperty((byte)14, 0);
		registerStyle(((TextStyle) (obj7)));
		Object obj8 = new TextStyle("select_label_wrapped_route", (TextStyle)textStyles.get("label_wrapped"));
		((TextStyle) (obj8)).setProperty((byte)4, 2);
		((TextStyle) (obj8)).setProperty((byte)6, 2);
		((TextStyle) (obj8)).setProperty((byte)3, 1);
		((TextStyle) (obj8)).setProperty((byte)5, 1);
		((TextStyle) (obj8)).setProperty((byte)8, 0);
		((TextStyle) (obj8)).setProperty((byte)9, 0);
		((TextStyle) (obj8)).setProperty((byte)10, 0);
		((TextStyle) (obj8)).setProperty((byte)7, 0);
		((TextStyle) (obj8)).setProperty((byte)14, 0);
		registerStyle(((TextStyle) (obj8)));
		// The two focused selection styles set the same color, box and key 3 to 6 values on their
		// respective bases.
		Object obj9 = new TextStyle("select_label_wrapped_route-focused", (TextStyle)textStyles.get("select_label_wrapped_route"));
		((TextStyle) (obj9)).setProperty((byte)2, 0xff000000);
		((TextStyle) (obj9)).setProperty((byte)0, new ShadedBox(0xf7af7f, 0xffffff, 1));
		((TextStyle) (obj9)).setProperty((byte)4, 1);
		((TextStyle) (obj9)).setProperty((byte)6, 1);
		((TextStyle) (obj9)).setProperty((byte)3, 0);
		((TextStyle) (obj9)).setProperty((byte)5, 0);
		registerStyle(((TextStyle) (obj9)));
		Object obj10 = new TextStyle("select_label_wrapped-focused", (TextStyle)textStyles.get("select_label_wrapped"));
		((TextStyle) (obj10)).setProperty((byte)2, 0xff000000);
		((TextStyle) (obj10)).setProperty((byte)0, new ShadedBox(0xf7af7f, 0xffffff, 1));
		((TextStyle) (obj10)).setProperty((byte)4, 1);
		((TextStyle) (obj10)).setProperty((byte)6, 1);
		((TextStyle) (obj10)).setProperty((byte)3, 0);
		((TextStyle) (obj10)).setProperty((byte)5, 0);
		registerStyle(((TextStyle) (obj10)));
		// Built on select_label_wrapped and raises keys 3 and 5 to 3.
		Object obj11 = new TextStyle("select_label_image_wrapped", (TextStyle)textStyles.get("select_label_wrapped"));
		((TextStyle) (obj11)).setProperty((byte)3, 3);
		((TextStyle) (obj11)).setProperty((byte)5, 3);
		registerStyle(((TextStyle) (obj11)));
		Object obj12 = new TextStyle("select_label_image_wrapped-focused", (TextStyle)textStyles.get("select_label_image_wrapped"));
		((TextStyle) (obj12)).setProperty((byte)0, new ShadedBox(0xf7af7f, -1, -1));
		registerStyle(((TextStyle) (obj12)));
		// Built on select_label_wrapped, with key 16 at 2, whereas advertisement_result_item uses
		// 1.
		Object obj13 = new TextStyle("weather_result", (TextStyle)textStyles.get("select_label_wrapped"));
		((TextStyle) (obj13)).setProperty((byte)1, TextStyle.createFont(1, 8));
		((TextStyle) (obj13)).setProperty((byte)16, (byte)2);
		((TextStyle) (obj13)).setProperty((byte)11, (byte)0);
		((TextStyle) (obj13)).setProperty((byte)3, 3);
		((TextStyle) (obj13)).setProperty((byte)5, 3);
		((TextStyle) (obj13)).setProperty((byte)14, 2);
		registerStyle(((TextStyle) (obj13)));
		Object obj14 = new TextStyle("weather_result-focused", (TextStyle)textStyles.get("weather_result"));
		((TextStyle) (obj14)).setProperty((byte)0, new ShadedBox(0xf7af7f, -1, -1));
		registerStyle(((TextStyle) (obj14)));
		Object obj15 = new TextStyle("advertisement_result_item", (TextStyle)textStyles.get("select_label_wrapped"));
		((TextStyle) (obj15)).setProperty((byte)1, TextStyle.createFont(1, 8));
		((TextStyle) (obj15)).setProperty((byte)16, (byte)1);
		((TextStyle) (obj15)).setProperty((byte)11, (byte)0);
		((TextStyle) (obj15)).setProperty((byte)8, 1);
		((TextStyle) (obj15)).setProperty((byte)10, 1);
		((TextStyle) (obj15)).setProperty((byte)3, 3);
		((TextStyle) (obj15)).setProperty((byte)5, 3);
		((TextStyle) (obj15)).setProperty((byte)4, 4);
		((TextStyle) (obj15)).setProperty((byte)6, 4);
		registerStyle(((TextStyle) (obj15)));
		Object obj16 = new TextStyle("advertisement_result_item-focused", (TextStyle)textStyles.get("advertisement_result_item"));
		((TextStyle) (obj16)).setProperty((byte)0, new ShadedBox(0xf7af7f, -1, -1));
		registerStyle(((TextStyle) (obj16)));
		// Key 0 is a ShadedBox built from a color literal, with key 13 set true and a font from
		// TextStyle.createFont(0, 8).
		Object obj17 = new TextStyle("statistic-data", defaultTextStyle);
		((TextStyle) (obj17)).setProperty((byte)2, 0xff6600);
		((TextStyle) (obj17)).setProperty((byte)13, true);
		((TextStyle) (obj17)).setProperty((byte)0, new ShadedBox(0xff000000, -1, -1));
		((TextStyle) (obj17)).setProperty((byte)1, TextStyle.createFont(0, 8));
		registerStyle(((TextStyle) (obj17)));
		// Base of error-message, adv-message and small-message; each fetches it by name and
		// replaces color, border or font.
		Object obj18 = new TextStyle("message", defaultTextStyle);
		((TextStyle) (obj18)).setProperty((byte)0, new RoundedBorder(0xb1b1b1, 0xaaaaaa, 1, 12));
		((TextStyle) (obj18)).setProperty((byte)4, 1);
		((TextStyle) (obj18)).setProperty((byte)6, 1);
		((TextStyle) (obj18)).setProperty((byte)3, 1);
		((TextStyle) (obj18)).setProperty((byte)5, 1);
		((TextStyle) (obj18)).setProperty((byte)8, 2);
		((TextStyle) (obj18)).setProperty((byte)10, 6);
		((TextStyle) (obj18)).setProperty((byte)7, 2);
		((TextStyle) (obj18)).setProperty((byte)9, 2);
		((TextStyle) (obj18)).setProperty((byte)13, true);
		((TextStyle) (obj18)).setProperty((byte)11, (byte)1);
		registerStyle(((TextStyle) (obj18)));
		Object obj19 = new TextStyle("error-message", (TextStyle)textStyles.get("message"));
		((TextStyle) (obj19)).setProperty((byte)2, 0xff000000);
		((TextStyle) (obj19)).setProperty((byte)0, new RoundedBorder(0xf7af7f, 0xff6600, 1, 12));
		registerStyle(((TextStyle) (obj19)));
		Object obj20 = new TextStyle("adv-message", (TextStyle)textStyles.get("message"));
		((TextStyle) (obj20)).setProperty((byte)2, 0xff000000);
		((TextStyle) (obj20)).setProperty((byte)0, new RoundedBorder(16769911, 0xd9ad00, 1, 12));
		registerStyle(((TextStyle) (obj20)));
		// Built on error-message rather than message, then replaces its border with a ShadedBox.
		Object obj21 = new TextStyle("advertisement-text", (TextStyle)textStyles.get("error-message"));
		((TextStyle) (obj21)).setProperty((byte)0, new ShadedBox(0xf7af7f, 0xff000000, 1));
		((TextStyle) (obj21)).setProperty((byte)8, 2);
		((TextStyle) (obj21)).setProperty((byte)10, 2);
		registerStyle(((TextStyle) (obj21)));
		Object obj22 = new TextStyle("advertisement-image", defaultTextStyle);
		((TextStyle) (obj22)).setProperty((byte)0, new ShadedBox(0xf7af7f, -1, -1));
		((TextStyle) (obj22)).setProperty((byte)16, (byte)1);
		((TextStyle) (obj22)).setProperty((byte)8, 2);
		((TextStyle) (obj22)).setProperty((byte)10, 2);
		((TextStyle) (obj22)).setProperty((byte)4, 2);
		((TextStyle) (obj22)).setProperty((byte)6, 2);
		registerStyle(((TextStyle) (obj22)));
		// Base of the textbox and combobox families; its border takes the same literal stored in
		// fallbackColor.
		Object obj23 = new TextStyle("textbox", defaultTextStyle);
		((TextStyle) (obj23)).setProperty((byte)0, new RoundedBorder(-1, -5131855, 1, 12));
		((TextStyle) (obj23)).setProperty((byte)2, 0xff000000);
		((TextStyle) (obj23)).setProperty((byte)1, TextStyle.createFont(0, 0));
		((TextStyle) (obj23)).setProperty((byte)4, 4);
		((TextStyle) (obj23)).setProperty((byte)6, 4);
		((TextStyle) (obj23)).setProperty((byte)3, 3);
		((TextStyle) (obj23)).setProperty((byte)5, 2);
		((TextStyle) (obj23)).setProperty((byte)8, 1);
		((TextStyle) (obj23)).setProperty((byte)10, 2);
		((TextStyle) (obj23)).setProperty((byte)7, 3);
		((TextStyle) (obj23)).setProperty((byte)9, 3);
		registerStyle(((TextStyle) (obj23)));
		// Switches only the border fill and the key 2 value.
		Object obj24 = new TextStyle("textbox-focused", (TextStyle)textStyles.get("textbox"));
		((TextStyle) (obj24)).setProperty((byte)0, new RoundedBorder(0xf7af7f, -5131855, 1, 12));
		((TextStyle) (obj24)).setProperty((byte)2, 0xffffff);
		registerStyle(((TextStyle) (obj24)));
		// The big variants are each built on the matching normal or focused textbox, not on one
		// another, so both set keys 8 and 10 themselves.
		Object obj25 = new TextStyle("big-textbox", (TextStyle)textStyles.get("textbox"));
		((TextStyle) (obj25)).setProperty((byte)8, 4);
		((TextStyle) (obj25)).setProperty((byte)10, 1);
		registerStyle(((TextStyle) (obj25)));
		Object obj26 = new TextStyle("big-textbox-focused", (TextStyle)textStyles.get("textbox-focused"));
		((TextStyle) (obj26)).setProperty((byte)8, 4);
		((TextStyle) (obj26)).setProperty((byte)10, 1);
		registerStyle(((TextStyle) (obj26)));
		// combobox and combobox-focused are name aliases that copy the textbox styles without
		// changes.
		Object obj27 = new TextStyle("combobox", (TextStyle)textStyles.get("textbox"));
		registerStyle(((TextStyle) (obj27)));
		Object obj28 = new TextStyle("combobox-focused", (TextStyle)textStyles.get("textbox-focused"));
		registerStyle(((TextStyle) (obj28)));
		// Built on combobox-focused and replaces its border and key 2 value;
		// combobox-disabled-focused below adds nothing on top.
		Object obj29 = new TextStyle("combobox-disabled", (TextStyle)textStyles.get("combobox-focused"));
		((TextStyle) (obj29)).setProperty((byte)2, 0xffffff);
		((TextStyle) (obj29)).setProperty((byte)0, new RoundedBorder(0xbbbbbb, 0xaaaaaa, 1, 12));
		registerStyle(((TextStyle) (obj29)));
		Object obj30 = new TextStyle("combobox-disabled-focused", (TextStyle)textStyles.get("combobox-disabled"));
		registerStyle(((TextStyle) (obj30)));
		Object obj31 = new TextStyle("big-combobox", (TextStyle)textStyles.get("combobox"));
		((TextStyle) (obj31)).setProperty((byte)8, 4);
		((TextStyle) (obj31)).setProperty((byte)10, 1);
		registerStyle(((TextStyle) (obj31)));
		Object obj32 = new TextStyle("big-combobox-focused", (TextStyle)textStyles.get("combobox-focused"));
		((TextStyle) (obj32)).setProperty((byte)8, 4);
		((TextStyle) (obj32)).setProperty((byte)10, 1);
		registerStyle(((TextStyle) (obj32)));
		// The disabled big variants also set keys 4 and 6 to 4, which the enabled big variants do
		// not.
		Object obj33 = new TextStyle("big-combobox-disabled", (TextStyle)textStyles.get("combobox-disabled"));
		((TextStyle) (obj33)).setProperty((byte)8, 4);
		((TextStyle) (obj33)).setProperty((byte)10, 1);
		((TextStyle) (obj33)).setProperty((byte)4, 4);
		((TextStyle) (obj33)).setProperty((byte)6, 4);
		registerStyle(((TextStyle) (obj33)));
		Object obj34 = new TextStyle("big-combobox-disabled-focused", (TextStyle)textStyles.get("combobox-disabled-focused"));
		((TextStyle) (obj34)).setProperty((byte)8, 4);
		((TextStyle) (obj34)).setProperty((byte)10, 1);
		((TextStyle) (obj34)).setProperty((byte)4, 4);
		((TextStyle) (obj34)).setProperty((byte)6, 4);
		registerStyle(((TextStyle) (obj34)));
		// Key 0 is a rounded border with 15 as its last argument, with 2 on keys 3 to 6 and key 8
		// at 1.
		Object obj35 = new TextStyle("combobox-list", defaultTextStyle);
		((TextStyle) (obj35)).setProperty((byte)0, new RoundedBorder(0xffffff, 0xaaaaaa, 1, 15));
		((TextStyle) (obj35)).setProperty((byte)3, 2);
		((TextStyle) (obj35)).setProperty((byte)5, 2);
		((TextStyle) (obj35)).setProperty((byte)4, 2);
		((TextStyle) (obj35)).setProperty((byte)6, 2);
		((TextStyle) (obj35)).setProperty((byte)8, 1);
		registerStyle(((TextStyle) (obj35)));
		// Sets explicit values on keys 1 to 10 and 13; checkbox-focused adds only a border.
		Object obj36 = new TextStyle("checkbox", defaultTextStyle);
		((TextStyle) (obj36)).setProperty((byte)2, 0xff000000);
		((TextStyle) (obj36)).setProperty((byte)1, TextStyle.createFont(0, 0));
		((TextStyle) (obj36)).setProperty((byte)4, 2);
		((TextStyle) (obj36)).setProperty((byte)6, 2);
		((TextStyle) (obj36)).setProperty((byte)3, 4);
		((TextStyle) (obj36)).setProperty((byte)5, 4);
		((TextStyle) (obj36)).setProperty((byte)8, 2);
		((TextStyle) (obj36)).setProperty((byte)10, 2);
		((TextStyle) (obj36)).setProperty((byte)7, 2);
		((TextStyle) (obj36)).setProperty((byte)9, 2);
		((TextStyle) (obj36)).setProperty((byte)13, true);
		registerStyle(((TextStyle) (obj36)));
		Object obj37 = new TextStyle("checkbox-focused", (TextStyle)textStyles.get("checkbox"));
		((TextStyle) (obj37)).setProperty((byte)0, new RoundedBorder(0xf7af7f, -1, 1, 12));
		registerStyle(((TextStyle) (obj37)));
		Object obj38 = new TextStyle("small_font", defaultTextStyle);
		((TextStyle) (obj38)).setProperty((byte)1, TextStyle.createFont(0, 8));
		registerStyle(((TextStyle) (obj38)));
		// Keys 8 and 10 come from the device item spacing read at the start of this method.
		Object obj39 = new TextStyle("combobox-item", defaultTextStyle);
		((TextStyle) (obj39)).setProperty((byte)8, i);
		((TextStyle) (obj39)).setProperty((byte)10, i);
		((TextStyle) (obj39)).setProperty((byte)4, 2);
		((TextStyle) (obj39)).setProperty((byte)3, 2);
		((TextStyle) (obj39)).setProperty((byte)5, 2);
		((TextStyle) (obj39)).setProperty((byte)13, true);
		registerStyle(((TextStyle) (obj39)));
		Object obj40 = new TextStyle("combobox-item-disabled", (TextStyle)textStyles.get("combobox-item"));
		((TextStyle) (obj40)).setProperty((byte)2, 0x878787);
		registerStyle(((TextStyle) (obj40)));
		Object obj41 = new TextStyle("combobox-item-focused", (TextStyle)textStyles.get("combobox-item"));
		((TextStyle) (obj41)).setProperty((byte)0, new ShadedBox(0xf7af7f, -1, -1));
		((TextStyle) (obj41)).setProperty((byte)2, 0xffffff);
		registerStyle(((TextStyle) (obj41)));
		// menu is the base of menu-focused, which is built near the end of the menu family because
		// it is fetched by name.
		Object obj42 = new TextStyle("menu", defaultTextStyle);
		((TextStyle) (obj42)).setProperty((byte)1, TextStyle.createFont(0, 0));
		((TextStyle) (obj42)).setProperty((byte)8, 1);
		((TextStyle) (obj42)).setProperty((byte)10, 1);
		((TextStyle) (obj42)).setProperty((byte)7, 1);
		((TextStyle) (obj42)).setProperty((byte)9, 1);
		((TextStyle) (obj42)).setProperty((byte)3, 1);
		((TextStyle) (obj42)).setProperty((byte)5, 1);
		registerStyle(((TextStyle) (obj42)));
		Object obj43 = new TextStyle("menu-items", defaultTextStyle);
		((TextStyle) (obj43)).setProperty((byte)1, TextStyle.createFont(0, 0));
		((TextStyle) (obj43)).setProperty((byte)0, new ShadedBox(0xffffff, 0xaaaaaa, 1));
		((TextStyle) (obj43)).setProperty((byte)4, 1);
		((TextStyle) (obj43)).setProperty((byte)6, 1);
		((TextStyle) (obj43)).setProperty((byte)3, 1);
		((TextStyle) (obj43)).setProperty((byte)5, 1);
		registerStyle(((TextStyle) (obj43)));
		// Also takes the device item spacing on keys 8 and 10; it is the base of
		// menu-item-focused, menu-item-disabled and rtti-legend.
		Object obj44 = new TextStyle("menu-item", defaultTextStyle);
		((TextStyle) (obj44)).setProperty((byte)1, TextStyle.createFont(0, 0));
		((TextStyle) (obj44)).setProperty((byte)8, i);
		((TextStyle) (obj44)).setProperty((byte)10, i);
		((TextStyle) (obj44)).setProperty((byte)7, 1);
		((TextStyle) (obj44)).setProperty((byte)9, 1);
		((TextStyle) (obj44)).setProperty((byte)4, 2);
		((TextStyle) (obj44)).setProperty((byte)3, 1);
		((TextStyle) (obj44)).setProperty((byte)5, 1);
		registerStyle(((TextStyle) (obj44)));
		Object obj45 = new TextStyle("menu-item-focused", (TextStyle)textStyles.get("menu-item"));
		((TextStyle) (obj45)).setProperty((byte)2, 0xff6600);
		((TextStyle) (obj45)).setProperty((byte)0, new ShadedBox(0xffffff, -1, -1));
		registerStyle(((TextStyle) (obj45)));
		Object obj46 = new TextStyle("menu-item-disabled", (TextStyle)textStyles.get("menu-item"));
		((TextStyle) (obj46)).setProperty((byte)2, 0x878787);
		registerStyle(((TextStyle) (obj46)));
		// Built on menu-item-disabled, registered just above, and changes only key 2.
		Object obj47 = new TextStyle("menu-item-disabled-focused", (TextStyle)textStyles.get("menu-item-disabled"));
		((TextStyle) (obj47)).setProperty((byte)2, 0xc37643);
		registerStyle(((TextStyle) (obj47)));
		// A plain copy of menu-item under another name, with no changes.
		Object obj48 = new TextStyle("rtti-legend", (TextStyle)textStyles.get("menu-item"));
		registerStyle(((TextStyle) (obj48)));
		Object obj49 = new TextStyle("menu-focused", (TextStyle)textStyles.get("menu"));
		((TextStyle) (obj49)).setProperty((byte)2, 0xffcc00);
		((TextStyle) (obj49)).setProperty((byte)0, new ShadedBox(0xffffff, -1, -1));
		registerStyle(((TextStyle) (obj49)));
		// The last ShadedBox argument here is -128, where the title styles use -90.
		Object obj50 = new TextStyle("debug-console", defaultTextStyle);
		((TextStyle) (obj50)).setProperty((byte)0, new ShadedBox(0xff000000, -1, -1, (byte)-128));
		registerStyle(((TextStyle) (obj50)));
		// Uses MIDP Font.getFont directly, where 0, 0 and 8 are FACE_SYSTEM, STYLE_PLAIN and
		// SIZE_SMALL, instead of TextStyle.createFont.
		Object obj51 = new TextStyle("debug-console-item", defaultTextStyle);
		((TextStyle) (obj51)).setProperty((byte)2, 0xfff011);
		((TextStyle) (obj51)).setProperty((byte)13, true);
		((TextStyle) (obj51)).setProperty((byte)14, 0);
		((TextStyle) (obj51)).setProperty((byte)1, Font.getFont(0, 0, 8));
		registerStyle(((TextStyle) (obj51)));
		// map and map-focused receive identical zero values on keys 7 to 10, both built from the
		// default.
		Object obj52 = new TextStyle("map", defaultTextStyle);
		((TextStyle) (obj52)).setProperty((byte)8, 0);
		((TextStyle) (obj52)).setProperty((byte)10, 0);
		((TextStyle) (obj52)).setProperty((byte)9, 0);
		((TextStyle) (obj52)).setProperty((byte)7, 0);
		registerStyle(((TextStyle) (obj52)));
		Object obj53 = new TextStyle("map-focused", defaultTextStyle);
		((TextStyle) (obj53)).setProperty((byte)8, 0);
		((TextStyle) (obj53)).setProperty((byte)10, 0);
		((TextStyle) (obj53)).setProperty((byte)9, 0);
		((TextStyle) (obj53)).setProperty((byte)7, 0);
		registerStyle(((TextStyle) (obj53)));
		// Base of most turn-by-turn styles below, including the wide, tiny, small, progress-bar,
		// nextStreet and route-visual-indication styles.
		Object obj54 = new TextStyle("tbtitem", defaultTextStyle);
		((TextStyle) (obj54)).setProperty((byte)0, new RoundedBorder(-1, 0xaaaaaa, 2, 18));
		((TextStyle) (obj54)).setProperty((byte)4, 1);
		((TextStyle) (obj54)).setProperty((byte)6, 1);
		((TextStyle) (obj54)).setProperty((byte)3, 3);
		((TextStyle) (obj54)).setProperty((byte)5, 3);
		((TextStyle) (obj54)).setProperty((byte)8, 3);
		((TextStyle) (obj54)).setProperty((byte)10, 3);
		((TextStyle) (obj54)).setProperty((byte)7, 5);
		((TextStyle) (obj54)).setProperty((byte)9, 5);
		((TextStyle) (obj54)).setProperty((byte)11, (byte)1);
		registerStyle(((TextStyle) (obj54)));
		// Overrides padding-like keys 4, 6, 8 and 10 of tbtitem with fixed values.
		Object obj55 = new TextStyle("tbtitem-wide", (TextStyle)textStyles.get("tbtitem"));
		((TextStyle) (obj55)).setProperty((byte)4, 5);
		((TextStyle) (obj55)).setProperty((byte)6, 3);
		((TextStyle) (obj55)).setProperty((byte)8, 1);
		((TextStyle) (obj55)).setProperty((byte)10, 1);
		registerStyle(((TextStyle) (obj55)));
		Object obj56 = new TextStyle("tbtitem-tiny", (TextStyle)textStyles.get("tbtitem"));
		((TextStyle) (obj56)).setProperty((byte)8, 0);
		((TextStyle) (obj56)).setProperty((byte)10, 0);
		((TextStyle) (obj56)).setProperty((byte)7, 2);
		((TextStyle) (obj56)).setProperty((byte)9, 3);
		((TextStyle) (obj56)).setProperty((byte)1, TextStyle.createFont(1, 8));
		registerStyle(((TextStyle) (obj56)));
		// Key 16 comes from a fresh isLtrLocale call: 0 when left-to-right and 2 otherwise.
		Object obj57 = new TextStyle("tbt-item-with-image-tiny", (TextStyle)textStyles.get("tbtitem-tiny"));
		if (isLtrLocale())
		{
			((TextStyle) (obj57)).setProperty((byte)16, (byte)0);
		}
		else
		{
			((TextStyle) (obj57)).setProperty((byte)16, (byte)2);
		}
		registerStyle(((TextStyle) (obj57)));
		// Clears keys 7 and 9 of tbtitem and keeps everything else.
		Object obj58 = new TextStyle("tbt-small-item", (TextStyle)textStyles.get("tbtitem"));
		((TextStyle) (obj58)).setProperty((byte)7, 0);
		((TextStyle) (obj58)).setProperty((byte)9, 0);
		registerStyle(((TextStyle) (obj58)));
		Object obj59 = new TextStyle("tbt-small-dist-item", (TextStyle)textStyles.get("tbtitem"));
		((TextStyle) (obj59)).setProperty((byte)0, new RoundedBorder(-1, 0xaaaaaa, 2, 12));
		((TextStyle) (obj59)).setProperty((byte)7, 2);
		((TextStyle) (obj59)).setProperty((byte)9, 2);
		((TextStyle) (obj59)).setProperty((byte)4, 3);
		((TextStyle) (obj59)).setProperty((byte)6, 3);
		registerStyle(((TextStyle) (obj59)));
		// The flag chooses which key receives 2: key 7 in left-to-right locales, key 9 otherwise,
		// while the other keeps tbtitem's value.
		Object obj60 = new TextStyle("tbt-small-time-item", (TextStyle)textStyles.get("tbtitem"));
		((TextStyle) (obj60)).setProperty((byte)0, new RoundedBorder(-1, 0xaaaaaa, 2, 12));
		if (registerTbtFlagWide)
		{
			((TextStyle) (obj60)).setProperty((byte)7, 2);
		}
		else
		{
			((TextStyle) (obj60)).setProperty((byte)9, 2);
		}
		((TextStyle) (obj60)).setProperty((byte)4, 3);
		((TextStyle) (obj60)).setProperty((byte)6, 3);
		registerStyle(((TextStyle) (obj60)));
		Object obj61 = new TextStyle("tbt-flag-image", defaultTextStyle);
		((TextStyle) (obj61)).setProperty((byte)7, 5);
		registerStyle(((TextStyle) (obj61)));
		// Shares the name "progress-bar" with a format record, but the two live in separate
		// tables.
		Object obj62 = new TextStyle("progress-bar", (TextStyle)textStyles.get("tbtitem"));
		((TextStyle) (obj62)).setProperty((byte)0, new RoundedBorder(-1, 0xaaaaaa, 1, 8));
		((TextStyle) (obj62)).setProperty((byte)8, 2);
		((TextStyle) (obj62)).setProperty((byte)10, 2);
		((TextStyle) (obj62)).setProperty((byte)7, 2);
		((TextStyle) (obj62)).setProperty((byte)9, 2);
		registerStyle(((TextStyle) (obj62)));
		Object obj63 = new TextStyle("current-street", defaultTextStyle);
		((TextStyle) (obj63)).setProperty((byte)8, 2);
		((TextStyle) (obj63)).setProperty((byte)10, 2);
		((TextStyle) (obj63)).setProperty((byte)7, 2);
		((TextStyle) (obj63)).setProperty((byte)9, 2);
		((TextStyle) (obj63)).setProperty((byte)11, (byte)1);
		registerStyle(((TextStyle) (obj63)));
		Object obj64 = new TextStyle("nextStreet", (TextStyle)textStyles.get("tbtitem"));
		((TextStyle) (obj64)).setProperty((byte)0, new RoundedBorder(-1, 0xaaaaaa, 2, 12));
		((TextStyle) (obj64)).setProperty((byte)13, true);
		registerStyle(((TextStyle) (obj64)));
		// Keys 8 and 10 are set only in landscape; the border here repeats tbtitem's own border
		// arguments.
		Object obj65 = new TextStyle("route-visual-indication", (TextStyle)textStyles.get("tbtitem"));
		if (MainScreenManager.isLandscape())
		{
			((TextStyle) (obj65)).setProperty((byte)8, 2);
			((TextStyle) (obj65)).setProperty((byte)10, 2);
		}
		((TextStyle) (obj65)).setProperty((byte)4, 2);
		((TextStyle) (obj65)).setProperty((byte)6, 2);
		((TextStyle) (obj65)).setProperty((byte)3, 2);
		((TextStyle) (obj65)).setProperty((byte)5, 2);
		((TextStyle) (obj65)).setProperty((byte)0, new RoundedBorder(-1, 0xaaaaaa, 2, 18));
		registerStyle(((TextStyle) (obj65)));
		// Zeroes keys 3 to 10 and sets a small font, unlike tbtruler_components below, which is
		// the ruler pieces' base.
		Object obj66 = new TextStyle("tbtruler", defaultTextStyle);
		((TextStyle) (obj66)).setProperty((byte)4, 0);
		((TextStyle) (obj66)).setProperty((byte)6, 0);
		((TextStyle) (obj66)).setProperty((byte)3, 0);
		((TextStyle) (obj66)).setProperty((byte)5, 0);
		((TextStyle) (obj66)).setProperty((byte)8, 0);
		((TextStyle) (obj66)).setProperty((byte)10, 0);
		((TextStyle) (obj66)).setProperty((byte)9, 0);
		((TextStyle) (obj66)).setProperty((byte)7, 0);
		((TextStyle) (obj66)).setProperty((byte)11, (byte)1);
		((TextStyle) (obj66)).setProperty((byte)13, true);
		((TextStyle) (obj66)).setProperty((byte)14, 1);
		((TextStyle) (obj66)).setProperty((byte)1, TextStyle.createFont(0, 8));
		registerStyle(((TextStyle) (obj66)));
		// Base of the ruler container, time, distance, and next-turn wide styles, all fetched by
		// name after it.
		Object obj67 = new TextStyle("tbtruler_components", defaultTextStyle);
		((TextStyle) (obj67)).setProperty((byte)0, new RoundedBorder(0xdddddd, 0xaaaaaa, 2, 12));
		((TextStyle) (obj67)).setProperty((byte)10, 4);
		((TextStyle) (obj67)).setProperty((byte)11, (byte)1);
		((TextStyle) (obj67)).setProperty((byte)13, false);
		registerStyle(((TextStyle) (obj67)));
		Object obj68 = new TextStyle("tbt-ruler-next-turn-container", (TextStyle)textStyles.get("tbtruler_components"));
		((TextStyle) (obj68)).setProperty((byte)9, 2);
		registerStyle(((TextStyle) (obj68)));
		Object obj69 = new TextStyle("tbt-ruler-time-to-destination", (TextStyle)textStyles.get("tbtruler_components"));
		((TextStyle) (obj69)).setProperty((byte)9, 1);
		((TextStyle) (obj69)).setProperty((byte)7, 1);
		((TextStyle) (obj69)).setProperty((byte)4, 2);
		((TextStyle) (obj69)).setProperty((byte)6, 2);
		((TextStyle) (obj69)).setProperty((byte)3, 1);
		registerStyle(((TextStyle) (obj69)));
		// Built on tbt-ruler-time-to-destination and raises keys 3 and 5 to 4.
		Object obj70 = new TextStyle("tbt-ruler-time-to-destinationwide", (TextStyle)textStyles.get("tbt-ruler-time-to-destination"));
		((TextStyle) (obj70)).setProperty((byte)3, 4);
		((TextStyle) (obj70)).setProperty((byte)5, 4);
		registerStyle(((TextStyle) (obj70)));
		Object obj71 = new TextStyle("tbt-ruler-distance-to-destination", (TextStyle)textStyles.get("tbtruler_components"));
		((TextStyle) (obj71)).setProperty((byte)7, 1);
		((TextStyle) (obj71)).setProperty((byte)4, 2);
		((TextStyle) (obj71)).setProperty((byte)6, 2);
		((TextStyle) (obj71)).setProperty((byte)3, 1);
		((TextStyle) (obj71)).setProperty((byte)5, 1);
		((TextStyle) (obj71)).setProperty((byte)11, (byte)1);
		registerStyle(((TextStyle) (obj71)));
		// Keys 16 and 12 are set to 1 with a font from TextStyle.createFont(1, 16); the tiny
		// variant swaps only the font.
		Object obj72 = new TextStyle("distance-to-next-turn", defaultTextStyle);
		((TextStyle) (obj72)).setProperty((byte)16, (byte)1);
		((TextStyle) (obj72)).setProperty((byte)12, (byte)1);
		((TextStyle) (obj72)).setProperty((byte)1, TextStyle.createFont(1, 16));
		registerStyle(((TextStyle) (obj72)));
		Object obj73 = new TextStyle("distance-to-next-turn-tiny", (TextStyle)textStyles.get("distance-to-next-turn"));
		((TextStyle) (obj73)).setProperty((byte)1, TextStyle.createFont(0, 8));
		registerStyle(((TextStyle) (obj73)));
		Object obj74 = new TextStyle("next-turn", defaultTextStyle);
		((TextStyle) (obj74)).setProperty((byte)8, 2);
		((TextStyle) (obj74)).setProperty((byte)10, 2);
		((TextStyle) (obj74)).setProperty((byte)7, 2);
		((TextStyle) (obj74)).setProperty((byte)9, 2);
		((TextStyle) (obj74)).setProperty((byte)16, (byte)1);
		((TextStyle) (obj74)).setProperty((byte)12, (byte)1);
		registerStyle(((TextStyle) (obj74)));
		// Built from the default, while its wide counterpart below is built on
		// tbtruler_components.
		Object obj75 = new TextStyle("tbt-next-turn-distance", defaultTextStyle);
		((TextStyle) (obj75)).setProperty((byte)11, (byte)1);
		((TextStyle) (obj75)).setProperty((byte)12, (byte)1);
		((TextStyle) (obj75)).setProperty((byte)1, TextStyle.createFont(0, 8));
		((TextStyle) (obj75)).setProperty((byte)2, 0xff000000);
		registerStyle(((TextStyle) (obj75)));
		Object obj76 = new TextStyle("tbt-next-turn-distance-wide", (TextStyle)textStyles.get("tbtruler_components"));
		((TextStyle) (obj76)).setProperty((byte)7, 1);
		((TextStyle) (obj76)).setProperty((byte)4, 2);
		((TextStyle) (obj76)).setProperty((byte)6, 2);
		((TextStyle) (obj76)).setProperty((byte)3, 1);
		((TextStyle) (obj76)).setProperty((byte)5, 1);
		registerStyle(((TextStyle) (obj76)));
		Object obj77 = new TextStyle("tbt-next-turn-image", defaultTextStyle);
		((TextStyle) (obj77)).setProperty((byte)16, (byte)1);
		((TextStyle) (obj77)).setProperty((byte)12, (byte)1);
		((TextStyle) (obj77)).setProperty((byte)4, 2);
		((TextStyle) (obj77)).setProperty((byte)6, 2);
		((TextStyle) (obj77)).setProperty((byte)3, 2);
		((TextStyle) (obj77)).setProperty((byte)5, 2);
		registerStyle(((TextStyle) (obj77)));
		Object obj78 = new TextStyle("tbt-next-turn-image-wide", (TextStyle)textStyles.get("tbtruler_components"));
		((TextStyle) (obj78)).setProperty((byte)16, (byte)1);
		((TextStyle) (obj78)).setProperty((byte)12, (byte)1);
		((TextStyle) (obj78)).setProperty((byte)9, 2);
		registerStyle(((TextStyle) (obj78)));
		// Base of every button state style; key 8 is 7 and the other spacing-like keys are 0.
		Object obj79 = new TextStyle("button", defaultTextStyle);
		((TextStyle) (obj79)).setProperty((byte)2, 0xffffff);
		((TextStyle) (obj79)).setProperty((byte)1, TextStyle.createFont(0, 0));
		((TextStyle) (obj79)).setProperty((byte)4, 0);
		((TextStyle) (obj79)).setProperty((byte)6, 0);
		((TextStyle) (obj79)).setProperty((byte)3, 0);
		((TextStyle) (obj79)).setProperty((byte)5, 0);
		((TextStyle) (obj79)).setProperty((byte)8, 7);
		((TextStyle) (obj79)).setProperty((byte)10, 0);
		((TextStyle) (obj79)).setProperty((byte)7, 0);
		((TextStyle) (obj79)).setProperty((byte)9, 0);
		((TextStyle) (obj79)).setProperty((byte)11, (byte)1);
		// The flag chooses the end-cap image: the right cap in left-to-right locales and the left
		// cap otherwise, each listed with the body image and the values 1 and 4.
		if (registerTbtFlagWide)
		{
			((TextStyle) (obj79)).setProperty((byte)0, new ImageStrip(new String[] {
						"app/button_normal.png", "app/buttonRcap_normal.png"
					}, new int[] {
						1, 4
					}, -1, -1));
		}
		else
		{
			((TextStyle) (obj79)).setProperty((byte)0, new ImageStrip(new String[] {
						"app/button_normal.png", "app/buttonLcap_normal.png"
					}, new int[] {
						1, 4
					}, -1, -1));
		}
		registerStyle(((TextStyle) (obj79)));
		// Swaps the image strip to the "over" files, choosing the cap by the same flag rule.
		Object obj80 = new TextStyle("button-focused", (TextStyle)textStyles.get("button"));
		((TextStyle) (obj80)).setProperty((byte)2, 0xffffff);
		if (registerTbtFlagWide)
		{
			((TextStyle) (obj80)).setProperty((byte)0, new ImageStrip(new String[] {
		        "app/button_over.png", "app/buttonRcap_over.png"
			}, new int[] {
		        1, 4
			}, -1, -1));
		}
		else
		{
			((TextStyle) (obj80)).setProperty((byte)0, new ImageStrip(new String[] {
		        "app/button_over.png", "app/buttonLcap_over.png"
			}, new int[] {
		        1, 4
			}, -1, -1));
		}
		registerStyle(((TextStyle) (obj80)));
		// Swaps to the disable images and sets key 2 to a grey literal after the image choice.
		Object obj81 = new TextStyle("button-disabled", (TextStyle)textStyles.get("button"));
		if (registerTbtFlagWide)
		{
			((TextStyle) (obj81)).setProperty((byte)0, new ImageStrip(new String[] {
		        "app/button_disable.png", "app/buttonRcap_disable.png"
			}, new int[] {
		        1, 4
			}, -1, -1));
		}
		else
		{
			((TextStyle) (obj81)).setProperty((byte)0, new ImageStrip(new String[] {
		        "app/button_disable.png", "app/buttonLcap_disable.png"
			}, new int[] {
		        1, 4
			}, -1, -1));
		}
		((TextStyle) (obj81)).setProperty((byte)2, 0x555555);
		registerStyle(((TextStyle) (obj81)));
		// Built on button-disabled yet sets its own image strip again with the same files,
		// changing key 2.
		Object obj82 = new TextStyle("button-disabled-focused", (TextStyle)textStyles.get("button-disabled"));
		((TextStyle) (obj82)).setProperty((byte)2, 0xff000000);
		if (registerTbtFlagWide)
		{
			((TextStyle) (obj82)).setProperty((byte)0, new ImageStrip(new String[] {
			        "app/button_disable.png", "app/buttonRcap_disable.png"
				}, new int[] {
			        1, 4
				}, -1, -1));
		}
		else
		{
			((TextStyle) (obj82)).setProperty((byte)0, new ImageStrip(new String[] {
			        "app/button_disable.png", "app/buttonLcap_disable.png"
				}, new int[] {
			        1, 4
				}, -1, -1));
		}
		registerStyle(((TextStyle) (obj82)));
		// The four bottom-button styles mirror the four button states one for one, each built on
		// its matching state and adding key 10 set to 3.
		Object obj84 = new TextStyle("bottom-button", (TextStyle)textStyles.get("button"));
		((TextStyle) (obj84)).setProperty((byte)10, 3);
		registerStyle(((TextStyle) (obj84)));
		Object obj85 = new TextStyle("bottom-button-focused", (TextStyle)textStyles.get("button-focused"));
		((TextStyle) (obj85)).setProperty((byte)10, 3);
		registerStyle(((TextStyle) (obj85)));
		Object obj86 = new TextStyle("bottom-button-disabled", (TextStyle)textStyles.get("button-disabled"));
		((TextStyle) (obj86)).setProperty((byte)10, 3);
		registerStyle(((TextStyle) (obj86)));
		Object obj87 = new TextStyle("bottom-button-disabled-focused", (TextStyle)textStyles.get("button-disabled-focused"));
		((TextStyle) (obj87)).setProperty((byte)10, 3);
		registerStyle(((TextStyle) (obj87)));
		// Same image file either way; the second ImageStrip argument is 1 in left-to-right locales
		// and 4 otherwise.
		Object obj88 = new TextStyle("title-icons", defaultTextStyle);
		if (registerTbtFlagWide)
		{
			((TextStyle) (obj88)).setProperty((byte)0, new ImageStrip("app/notificationsBG.png", 1, -1, -1));
		}
		else
		{
			((TextStyle) (obj88)).setProperty((byte)0, new ImageStrip("app/notificationsBG.png", 4, -1, -1));
		}
		registerStyle(((TextStyle) (obj88)));
		// sound-icon and gps-icon are registered as plain copies of the default style.
		Object obj89 = new TextStyle("sound-icon", defaultTextStyle);
		registerStyle(((TextStyle) (obj89)));
		Object obj90 = new TextStyle("gps-icon", defaultTextStyle);
		registerStyle(((TextStyle) (obj90)));
		// Built on message with a smaller font and key 3 at 5; key 11 is 0 in left-to-right
		// locales and 2 otherwise.
		Object obj91 = new TextStyle("small-message", (TextStyle)textStyles.get("message"));
		((TextStyle) (obj91)).setProperty((byte)1, TextStyle.createFont(0, 8));
		((TextStyle) (obj91)).setProperty((byte)3, 5);
		if (registerTbtFlagWide)
		{
			((TextStyle) (obj91)).setProperty((byte)11, (byte)0);
		}
		else
		{
			((TextStyle) (obj91)).setProperty((byte)11, (byte)2);
		}
		registerStyle(((TextStyle) (obj91)));
		// Built on nextStreet and sets key 13 back to false, undoing what nextStreet set.
		Object obj92 = new TextStyle("nextStreet-tiny", (TextStyle)textStyles.get("nextStreet"));
		((TextStyle) (obj92)).setProperty((byte)1, TextStyle.createFont(0, 8));
		((TextStyle) (obj92)).setProperty((byte)13, false);
		registerStyle(((TextStyle) (obj92)));
		Object obj93 = new TextStyle("nextStreet-wide", defaultTextStyle);
		((TextStyle) (obj93)).setProperty((byte)11, (byte)1);
		((TextStyle) (obj93)).setProperty((byte)12, (byte)1);
		registerStyle(((TextStyle) (obj93)));
		// Also built on nextStreet, with its own font and keys 4, 6, 8 and 10 cleared.
		Object obj94 = new TextStyle("current-street-tiny", (TextStyle)textStyles.get("nextStreet"));
		((TextStyle) (obj94)).setProperty((byte)1, TextStyle.createFont(0, 8));
		((TextStyle) (obj94)).setProperty((byte)4, 0);
		((TextStyle) (obj94)).setProperty((byte)6, 0);
		((TextStyle) (obj94)).setProperty((byte)8, 0);
		((TextStyle) (obj94)).setProperty((byte)10, 0);
		registerStyle(((TextStyle) (obj94)));
	}

	/**
	 * Reads the flag from the static instance; it becomes true inside initialize, which the static
	 * block runs at class load.
	 */
	public static boolean areIconsLoaded()
	{
		return instance.iconsLoaded;
	}

	/**
	 * Index 0 to 5 selects the row, and other values throw ArrayIndexOutOfBoundsException. The
	 * stored array itself is returned, so a caller changing its elements changes the shared row,
	 * and its length is 1 or 3 depending on brand.
	 */
	public static String[] getMenuIcons(int i)
	{
		return instance.menuIcons[i];
	}

	/**
	 * The screen stored here is the one reloadStyles refreshes; passing null stops later reloads
	 * from refreshing any screen or reinitializing key codes.
	 */
	public static void setCurrentScreen(Screen screen1) 
	{
		currentScreen = screen1;
	}

}
