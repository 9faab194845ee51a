/*
 * Holds operator and branding settings as static constants, each read from the AppProperties
 * instance during class initialization with a fallback per key; VersionDevice inherits them.
 */
package com.welvemex.mymap4.engine;

import unnamed.AppProperties;

public class VersionOperator {

    public static final int brandId = AppProperties.getInstance().getIntProperty("brand-id", 1);
    public static final int rasterSupport = AppProperties.getInstance().getIntProperty("raster-support", 1);
    /**
     * Kept as a raw int, so callers must compare it themselves, unlike the flags below that become
     * booleans by testing for 1.
     */
    public static final int isFerry = AppProperties.getInstance().getIntProperty("is-ferry", 0);
    public static final boolean isRtti = AppProperties.getInstance().getBooleanProperty("is-rtti", true);

    // Read but not kept
    static {
        // Static blocks and field initializers run in source order, so this read happens after
        // isRtti and before bigScale.
        AppProperties.getInstance().getBooleanProperty("is7To0KeysSpecialUsingInMap", true);
    }

    public static final int bigScale = AppProperties.getInstance().getIntProperty("is-big-scale", 1);
    public static final String debugMode = AppProperties.getInstance().getStringProperty("amaze-debugMode", "none");
    public static final String lnUrl = AppProperties.getInstance().getStringProperty("LN-URL", "http://203.0.113.10/GPS4_2");
    public static final String msisdn = AppProperties.getInstance().getStringProperty("msisdn", "-1");
    /**
     * Any stored value other than 1, including 0, turns sponsorship support off; the advertisement
     * flag on the next line follows the same rule.
     */
    public static final boolean isSupportSponsorship = AppProperties.getInstance().getIntProperty("is-support-sponsorship", 1) == 1;
    public static final boolean isSupportAdvertisement = AppProperties.getInstance().getIntProperty("is-support-advertisement", 1) == 1;
    public static final int actionsCountToReportRms = AppProperties.getInstance().getIntProperty("actions-count-to-report-rms", 3);
    public static final int countNonDefaultCountrySelections = AppProperties.getInstance().getIntProperty("count-non-default-country-selections", 6);
    public static final boolean useRestrictedArea = AppProperties.getInstance().getBooleanProperty("use-restricted-area", true);
}
