/*
 * Shared lazily created instance that reads typed application properties from the MIDlet in its
 * midlet field. It returns the caller's default when that field is null or the property is absent.
 */
package unnamed;

import javax.microedition.midlet.MIDlet;

public final class AppProperties {

    /**
     * Set by the caller; while it is null, every getter returns its default.
     */
    public MIDlet midlet;

    private AppProperties() {
    }

    private static AppProperties instance;

    public static AppProperties getInstance() {
        if (AppProperties.instance == null) {
            AppProperties.instance = new AppProperties();
        }
        return AppProperties.instance;
    }

    public final int getIntProperty(String name, int defaultValue) {
        if (midlet == null) {
            return defaultValue;
        }
        String prop = midlet.getAppProperty(name);
        if (prop != null) {
            // A non-numeric value makes parseInt throw NumberFormatException to the caller.
            return Integer.parseInt(prop);
        }
        return defaultValue;
    }

    public final String getStringProperty(String name, String defaultValue) {
        if (midlet == null) {
            return defaultValue;
        }
        String prop = midlet.getAppProperty(name);
        if (prop != null) {
            return prop;
        }
        return defaultValue;
    }

    public final boolean getBooleanProperty(String name, boolean defaultValue) {
        if (midlet == null) {
            return defaultValue;
        }
        String prop = midlet.getAppProperty(name);
        if (prop != null) {
            // Any present value other than "true", in any letter case, yields false, even when the
            // default is true.
            return prop.equalsIgnoreCase("true");
        }
        return defaultValue;
    }
}
