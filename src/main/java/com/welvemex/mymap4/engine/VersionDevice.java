/*
 * Exposes device-specific settings as static constants. Each is read once from the shared
 * AppProperties instance when the class is initialized, passing a key and a fallback value.
 * Because the class extends VersionOperator, the operator-level constants can be reached through
 * it as well, and the JVM initializes VersionOperator's statics before these. The only behaviour
 * is a backlight setter that hands its level to the Nokia UI API.
 */
package com.welvemex.mymap4.engine;

import unnamed.AppProperties;

public class VersionDevice extends VersionOperator {

    public static final int realWidth = AppProperties.getInstance().getIntProperty("real-width", -1);
    public static final int realHeight = AppProperties.getInstance().getIntProperty("real-height", -1);
    public static final int[] rotationTable = new int[]{13, 2, 0, 0};
    /**
     * Only a stored value of exactly 1 yields true; 0 or any other number gives false, and every
     * field here compared with == 1 follows the same rule.
     */
    public static final boolean isTransparentRotationSupported = AppProperties.getInstance().getIntProperty("isTransparentRotationSupported", 1) == 1;
    public static final int[] scaleTableA = null;
    public static final int[] scaleTableB = null;
    public static final int gpsType = AppProperties.getInstance().getIntProperty("gps-type", 2);
    public static final int maxCoordinateCount = AppProperties.getInstance().getIntProperty("number-of-max-coordinate", 5000);
    public static final String providersLogoSize = AppProperties.getInstance().getStringProperty("providers-logos-size", "medium");
    /**
     * This table and the three after it are fixed in code, not configurable. segmentOffsets,
     * zoomOffsets and arcOffsets ascend strictly from 0, and angleSteps has ten entries running
     * from 0 to 360 in steps of 40.
     */
    public static final int[] segmentOffsets = new int[]{0, 13, 22, 35, 46, 60, 73, 86, 99, 112, 125, 140, 154, 163, 175, 181};
    public static final int[] angleSteps = new int[]{0, 40, 80, 120, 160, 200, 240, 280, 320, 360};
    public static final int[] zoomOffsets = new int[]{0, 23, 46, 68, 90, 113, 135, 158, 179, 202, 224, 231};
    public static final int[] arcOffsets = new int[]{0, 12, 21, 32, 44, 57, 69, 81, 93, 105, 117, 123, 129, 141, 153, 164};
    public static final int toggleLightSupport = AppProperties.getInstance().getIntProperty("togg-light-supp", 0); //no support by default
    public static final int hebrewSupport = AppProperties.getInstance().getIntProperty("hebrew-ok", 1);
    public static final int isMultipleSendSms = AppProperties.getInstance().getIntProperty("is-multiple-send-sms", 1);
    public static final String devBrand = AppProperties.getInstance().getStringProperty("Dev-Brand", "SE");
    public static final String deviceId = AppProperties.getInstance().getStringProperty("device-id", "G208");
    public static final int defaultRotationQuality = AppProperties.getInstance().getIntProperty("default-rotation-quality", 1);
    public static final boolean supportEnablerGps = AppProperties.getInstance().getIntProperty("supp-enabler-gps", 1) == 1;
    public static final int bluetoothReadMode = AppProperties.getInstance().getIntProperty("bluetooth-read-mode", 2);
    public static final boolean isRoundRectExtraPixel = AppProperties.getInstance().getIntProperty("is-round-rect-extra-pixel", 0) == 1;
    public static final boolean isStoreMainMenuImages = AppProperties.getInstance().getIntProperty("is-store-main-menu-images", 0) == 1;
    /**
     * Unlike the neighbouring flags, this one is read through getBooleanProperty rather than as an
     * int tested against 1.
     */
    public static final boolean isUrlStreamingSupport = AppProperties.getInstance().getBooleanProperty("is-url-streaming-support", true);
    public static final int advertisementsCountToRequest = AppProperties.getInstance().getIntProperty("advertisements-count-to-request", 5);
    public static final int jpegSupportLevel = AppProperties.getInstance().getIntProperty("jpeg-support-level", 2);
    public static final int zoomIn3d = AppProperties.getInstance().getIntProperty("zoom-in-in-3d", 275);

    public static final int activateGcRatio = AppProperties.getInstance().getIntProperty("activate_gc_ratio", 20);
    public static final int activateGcTicks = AppProperties.getInstance().getIntProperty("activate_gc_ticks", 20);
    public static final int containerItemSpacing = AppProperties.getInstance().getIntProperty("container-item-spacing", 1);

    // These properties are read but their values are not kept
    static {
        AppProperties.getInstance().getIntProperty("comm-threads-num", 4);
        AppProperties.getInstance().getBooleanProperty("is-hd-device", false);
    }

    /**
     * Passes light number 0, which in the Nokia DeviceControl API is the display backlight,
     * together with the given level, which that API takes as a percentage from 0 to 100.
     */
    public static void setLights(int lightPercentage) {
        com.nokia.mid.ui.DeviceControl.setLights(0, lightPercentage);
    }
}
