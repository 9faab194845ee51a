package unnamed;

import java.util.Date;

import javax.microedition.lcdui.Image;

// weather data holder with a 3-entry table of populated field codes
public final class WeatherInfo
implements ClickableItem {

    public Image icon;
    private String windSpeed;
    public int windDirection;
    private int temperature;
    private boolean hasTemperature;
    public int[] codes = new int[3];
    public int codeCount;
    public boolean loaded;
    public static String unit;

    public WeatherInfo() {
        reset();
    }

    public final void setBytes(byte[] bytes) {
    }

    public final byte[] getBytes() {
        return null;
    }

    public final String getLabel() {
        return null;
    }

    public final void addItem(MenuScreen screen, int c, int d, String s, String s1) {
    }

    public final void reset() {
        icon = null;
        windSpeed = null;
        windDirection = 0;
        temperature = 0;
        hasTemperature = false;
        loaded = false;
        for(int i = 0; i < 3; i++)
            codes[i] = 0;

        codeCount = 0;
    }

    public final String toString() {
        if(windSpeed != null)
            return (new StringBuffer()).append("temp:").append(temperature).append(" speed:").append(windSpeed).append(" dir:").append(windDirection).toString();
        else
            return "synop record not full";
    }

    // indexes past fillCodes() return a default of 0
    public final int valueAt(int i) {
        if(i < codeCount)
            return codes[i];
        else
            return 0;
    }

    // "-" for negative temperatures, "" for zero and positive
    public final String sign() {
        if(temperature >= 0)
            return "";
        else
            return "-";
    }

    // current wind speed, converted when the user setting asks for it
    public final String getSpeedText() {
        return formatSpeed(windSpeed);
    }

    // magnitude of current temperature after conversion to user-selected unit
    public final int getAbsTemperature() {
        return Math.abs(convertTemp(temperature));
    }

    // true when fillCodes() recorded at least one populated field
    public final boolean hasCodes() {
        if(codeCount > 0)
            return true;
        else
            return false;
    }

    /**
     * Writes the codes in a fixed order with no gaps (11 icon, 12 wind speed, 13 temperature), at
     * most 3. With only speed and temperature present the result is {12, 13, 0} and the return
     * value is 2.
     */
    private int fillCodes() {
        int i = 0;
        if(icon != null)
            codes[i++] = 11;
        if(windSpeed != null)
            codes[i++] = 12;
        if(hasTemperature)
            codes[i++] = 13;
        return i;
    }

    // records which fields are populated and marks the record as loaded
    public final void finish() {
        // Call after all setField calls; the code table stays empty until then.
        codeCount = fillCodes();
        loaded = true;
    }

    /**
     * Unknown keys are ignored. Numeric fields throw NumberFormatException on text that is not a
     * number.
     */
    public final void setField(String key, String value) {
        if(key.equals("Icon")) {
            // Pads one digit to two, so "3" loads "onMap/03_…png".
            if(value.length() < 2)
                value = (new StringBuffer()).append("0").append(value).toString();
            int i = Integer.parseInt(value);
            // Codes above 3 always use the day image.
            if(i > 3) {
                icon = LineDrawer.loadImage((new StringBuffer()).append("onMap/").append(value).append("_day.png").toString());
            } else {
                // crude daytime check: the two-digit hour before the first ':' of Date.toString()
                String s1 = (new Date()).toString();
                int j = s1.indexOf(':');
                int h = Integer.parseInt(s1.substring(j - 2, j));
                // Hours 7 through 18 count as day, so 18:59 shows the day image and 19:00 the
                // night one.
                if(h < 7 || h > 18)
                    icon = LineDrawer.loadImage((new StringBuffer()).append("onMap/").append(value).append("_night.png").toString());
                else
                    icon = LineDrawer.loadImage((new StringBuffer()).append("onMap/").append(value).append("_day.png").toString());
            }
        } else
        if(key.equals("WindSpeedInKpH")) {
            // Kept as received text; conversion happens only when it is read.
            windSpeed = value;
        } else
        if(key.equals("WindDirection")) {
            windDirection = Integer.parseInt(value);
        } else
        if(key.equals("TemperatureInCelsius")) {
            temperature = Integer.parseInt(value);
            // Needed because 0 is a valid temperature and cannot mark a missing value.
            hasTemperature = true;
        }
    }

    // refresh cached unit string based on user-selected unitSystem
    private static void updateUnit() {
        UserSettings settings = MainScreenManager.getInstance().app.settings;
        // unitSystem 1 means Fahrenheit; any other value means Celsius.
        unit = settings.unitSystem != 1 ? AppConfig.celsiusUnit : AppConfig.fahrenheitUnit;
    }

    // current unit string, with a degree sign appended when withDegree is set
    public static String getUnit(boolean withDegree) {
        // Recomputed on every call, so a settings change applies immediately to the shared static
        // value.
        updateUnit();
        if(withDegree)
            return (new StringBuffer()).append(unit).append('\260').toString();
        else
            return unit;
    }

    private static int convertTemp(int i) {
        UserSettings settings = MainScreenManager.getInstance().app.settings;
        if(settings.unitSystem == 1)
            return TextUtils.celsiusToFahrenheit(String.valueOf(i));
        else
            return i;
    }

    private static String formatSpeed(String s) {
        UserSettings settings = MainScreenManager.getInstance().app.settings;
        // unitSystem 1 also switches speeds to miles.
        if(settings.unitSystem == 1)
            return TextUtils.kmToMiles(String.valueOf(s));
        else
            return s;
    }
}
