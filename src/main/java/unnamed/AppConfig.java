package unnamed;

public final class AppConfig {
    /**
     * The device value is a percentage, so 20 gives 0.2.
     */
    public static final double gcFreeMemoryRatio = DeviceVersion.getActivateGcRatio() / 100.0;
    
    public static final String emptyString = null;
    
    public static String celsiusUnit;
    public static String fahrenheitUnit;
    public static final String sessionKey;
    
    public static final String[] distanceLabels;
    public static final String[] distanceMeters;
    public static final String[] timeSteps;
    public static final String[] distanceValues;
    public static final boolean softKeyCommands;
    
    public static final int upKeyCode;
    public static final int downKeyCode;
    public static final int leftArrowKeyCode;
    public static final int rightArrowKeyCode;

    /** resource key of page 9 (version check) */
    public static final String SUPPORTED_VERSION_KEY = "SUPPORTED_VERSION";
    /** resource key of page 65 (comma list of default sound files) */
    public static final String SOUNDS_DEFAULT_NAME = "SOUNDS_DEFAULT_NAME";
    /** client id, sent before the client version in the registration (RQMR field 1) */
    public static final String clientId = "J2ME";
    /** registration codes, sent in front of the "1" of RQMR field 9 (none) */
    public static final String clientCodeA = "";
    public static final String clientCodeB = "";
    /** LLP protocol version of this client ("3.33" servers expect one more route field) */
    public static final String versionName = "3.4";
    /** page 9 text meaning "no version information" */
    public static final String versionUnavailable = "";
    /** ad and sponsorship keys, index = SessionConfig field */
    public static final String[] FIELD_KEYS = { "AdId", "AdText", "AdDescription", "AdDisplayTime", "AdMaxViews",
            "AdCategory", "AdRefreshTime", "phone", "audio_url", "audio_type", "video_url", "video_type", "browse_url",
            "SponsorLogo", "SponsorName", "SponsorPhone", "SponsorUrl", "SponsorTitle" };
    /** POI attribute keys kept from the search results */
    public static final String[] keyList = { "Phone", "Recommendation", "OpeningHours", "Parking", "Delivery",
            "CreditCards", "CouponContent" };
    /** attribute keys with a label, and the dictionary id of each label */
    public static final String[] labelKeys = keyList;
    /**
     * labelKeys, labelNames and keyList are one shared array, so a change through any of them
     * shows in all three.
     */
    public static final String[] labelNames = keyList;
    /** attributes shown in the short form */
    public static final String[] attributeKeys = { "Recommendation", "Phone" };
    /** yes/no attributes: only the label is shown, when the value is one of skippedValues */
    public static final String[] skippedKeys = { "Parking", "Delivery", "CreditCards" };
    public static final String[] skippedValues = { "1", "yes", "true" };
    /** server keys of the ad statistics counters (AdStats), index = counter id */
    public static final String[] counterNames = { "Click", "View", "Time", "Call", "Route", "Locate", "Save",
            "SponsorView", "SponsorCall", "SponsorUrl", "Action" };

    static {
        
        celsiusUnit = "C";
        fahrenheitUnit = "F";
        
        sessionKey = DeviceVersion.getFullKey();
        
        // The four arrays are parallel: index i in each describes the same step, so they must keep
        // the same length. distanceMeters is distanceLabels times 1000.
        distanceLabels = new String[] { "1", "5", "10" };
        distanceMeters = new String[] { "1000", "5000", "10000" };
        timeSteps = new String[] { "0.5", "3", "6" };
        distanceValues = new String[] { "804", "4827", "9654" };
        
        // True when either device string is non-blank.
        softKeyCommands = !TextUtils.isBlank(DeviceVersion.getFirstEmptyString())
                 || !TextUtils.isBlank(DeviceVersion.getSecondEmptyString());
        
        upKeyCode = DeviceVersion.getUpKeyCode();
        downKeyCode = DeviceVersion.getDownKeyCode();
        leftArrowKeyCode = DeviceVersion.getLeftArrowKeyCode();
        rightArrowKeyCode = DeviceVersion.getRightArrowKeyCode();
    }
}
