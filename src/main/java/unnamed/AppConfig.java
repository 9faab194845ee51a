package unnamed;

public final class AppConfig {
    public static final double scale = DeviceVersion.getDeviceB() / 100.0;
    
    public static final String emptyString = null;
    
    public static String celsiusUnit;
    public static String fahrenheitUnit;
    public static final String sessionKey;
    
    public static final String[] distanceLabels;
    public static final String[] distanceMeters;
    public static final String[] timeSteps;
    public static final String[] distanceValues;
    public static final boolean supportsRouting;
    
    public static final int screenWidth;
    public static final int screenHeight;
    public static final int minWidth;
    public static final int minHeight;

    static {
        
        celsiusUnit = "C";
        fahrenheitUnit = "F";
        
        sessionKey = DeviceVersion.getFullKey();
        
        distanceLabels = new String[] { "1", "5", "10" };
        distanceMeters = new String[] { "1000", "5000", "10000" };
        timeSteps = new String[] { "0.5", "3", "6" };
        distanceValues = new String[] { "804", "4827", "9654" };
        
        supportsRouting = !TextUtils.isBlank(DeviceVersion.getFirstEmptyString())
                 || !TextUtils.isBlank(DeviceVersion.getSecondEmptyString());
        
        screenWidth = DeviceVersion.getCodeMinusOne();
        screenHeight = DeviceVersion.getCodeMinusTwo();
        minWidth = DeviceVersion.getCodeMinusThree();
        minHeight = DeviceVersion.getCodeMinusFour();
    }
}
