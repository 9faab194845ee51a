/*
 * Exposes device and operator build settings through static getters. Most forward static fields of
 * VersionDevice and VersionOperator; the rest return fixed literals. Nothing is stored here: each
 * call reads the current field, so later changes to those classes show up immediately. Array
 * getters hand back the very array objects those classes hold.
 */
package unnamed;

import com.welvemex.mymap4.engine.VersionDevice;
import com.welvemex.mymap4.engine.VersionOperator;

/**
 * Declared final with only static members, so it works as a namespace and instances carry no data.
 */
public final class DeviceVersion extends VersionDevice
{
	public static int getOperatorCode() {
		return VersionOperator.brandId;
	}
	/**
	 * Always false and separate from getDebugMode, which returns the operator's debug setting.
	 */
	public static boolean isDebugMode() {
		return false;
	}
	public static int getRealWidth() {
		return VersionDevice.realWidth;
	}
	public static int getRealHeight() {
		return VersionDevice.realHeight;
	}
	/**
	 * Appends getBlankSuffix to the operator key, so changing that suffix changes every full key.
	 */
	public static String getFullKey() {
		String result;
		result = new StringBuffer().append(getOperatorKey()).append(getBlankSuffix()).toString();
		return result;
	}
	private static String getOperatorKey() {
		String result = VersionOperator.lnUrl;
		return result;
	}
	public static String getBlankSuffix() {
		String result = "";
		return result;
	}
	/**
	 * The extension and the MIME type describe one audio format, so change both together.
	 */
	public static String getAudioExtension() {
		String result = ".mp3";
		return result;
	}
	public static String getAudioMimeType() {
		String result = "audio/mpeg";
		return result;
	}
	public static boolean isTransparentRotationSupported() {
		return VersionDevice.isTransparentRotationSupported;
	}
	/**
	 * Returns the shared array without copying; a caller that writes into it changes the table for
	 * all other callers.
	 */
	public static int[] getRotationTable() {
		return VersionDevice.rotationTable;
	}
	public static String getDebugMode() {
		return VersionOperator.debugMode;
	}
	public static int getGpsType() {
		return VersionDevice.gpsType;
	}
	public static int getMaxCoordinateCount() {
		return VersionDevice.maxCoordinateCount;
	}
	public static String getProvidersLogoSize() {
		return VersionDevice.providersLogoSize;
	}
	public static int[] getSegmentOffsets() {
		return VersionDevice.segmentOffsets;
	}
	/**
	 * These level values are literals and do not read VersionDevice, so device settings cannot
	 * change them.
	 */
	public static int getLevelTwentyTwo() {
		return 22;
	}
	public static int getLevelTwentyFive() {
		return 25;
	}
	public static int getLevelThirty() {
		int result = 30;
		return result;
	}
	public static int[] getAngleSteps() {
		return VersionDevice.angleSteps;
	}
	public static int[] getZoomOffsets() {
		return VersionDevice.zoomOffsets;
	}
	public static int[] getArcOffsets() {
		return VersionDevice.arcOffsets;
	}
	public static int getLevelFortySix() {
		return 46;
	}
	public static int getLevelFifty() {
		return 50;
	}
	public static int getToggleLightSupport() {
		return VersionDevice.toggleLightSupport;
	}
	/**
	 * The version, build stamp, build number and home address are literals, not values from
	 * VersionDevice or VersionOperator.
	 */
	public static String getVersionString() {
		String result = "4.2.1";
		return result;
	}
	public static int getRasterSupport() {
		return VersionOperator.rasterSupport;
	}
	public static int getFerrySupport() {
		return VersionOperator.isFerry;
	}
	public static boolean isRtti() {
		return VersionOperator.isRtti;
	}
	public static int getBigScale() {
		return VersionOperator.bigScale;
	}
	public static int getHebrewSupport() {
		return VersionDevice.hebrewSupport;
	}
	public static int getMultipleSendSms() {
		int result = VersionDevice.isMultipleSendSms;
		return result;
	}
	public static String getDeviceBrand() {
		return VersionDevice.devBrand;
	}
	public static String getDeviceR() {
		return VersionDevice.deviceId;
	}
	public static String getBuildDate() {
		String result = "20/01/2009 09:33";
		return result;
	}
	public static String getBuildNumber() {
		String ret = "43";
		return ret;
	}
	public static String getHomeUrl() {
		String result = "http://demo.vendor.example/carrier";
		return result;
	}
	public static int getDefaultRotationQuality() {
		return VersionDevice.defaultRotationQuality;
	}
	public static String getCodeTwoHundredTwo() {
		String result = "202";
		return result;
	}
	public static boolean isEnablerGpsSupported() {
		return VersionDevice.supportEnablerGps;
	}
	public static int getBluetoothReadMode() {
		return VersionDevice.bluetoothReadMode;
	}
	public static boolean isRoundRectExtraPixel() {
		return VersionDevice.isRoundRectExtraPixel;
	}
	public static boolean isStoreMainMenuImages() {
		return VersionDevice.isStoreMainMenuImages;
	}
	public static short getShortLimit() {
		short result = 50;
		return result;
	}
	public static String getOperatorMsisdn() {
		String result = VersionOperator.msisdn;
		return result;
	}
	/**
	 * The three False flags always return false and the two True flags always return true; none of
	 * them reads a settings class.
	 */
	public static boolean isFirstFalseFlag() {
		boolean result = false;
		return result;
	}
	public static boolean isUrlStreamingSupported() {
		return VersionDevice.isUrlStreamingSupport;
	}
	public static boolean isSecondFalseFlag() {
		boolean result = false;
		return result;
	}
	/**
	 * These return VersionOperator and VersionDevice fields directly under names that differ from
	 * the fields, so check which field is read before changing a caller.
	 */
	public static boolean isOperatorM() {
		return VersionOperator.isSupportSponsorship;
	}
	public static boolean isOperatorN() {
		return VersionOperator.isSupportAdvertisement;
	}
	public static int getOperatorO() {
		return VersionOperator.actionsCountToReportRms;
	}
	public static int getDeviceY() {
		return VersionDevice.advertisementsCountToRequest;
	}
	public static int getCountNonDefaultCountrySelections() {
		return VersionOperator.countNonDefaultCountrySelections;
	}
	public static boolean isThirdFalseFlag() {
		boolean result = false;
		return result;
	}
	public static boolean isFirstTrueFlag() {
		boolean result = true;
		return result;
	}
	public static int getJpegSupportLevel() {
		return VersionDevice.jpegSupportLevel;
	}
	public static int getZoomIn3d() {
		return VersionDevice.zoomIn3d;
	}
	public static int getActivateGcRatio() {
		return VersionDevice.activateGcRatio;
	}
	public static int getActivateGcTicks() {
		int result = VersionDevice.activateGcTicks;
		return result;
	}
	/**
	 * All key codes are fixed negative numbers that do not vary with device settings.
	 */
	public static int getLeftSoftKeyCode() {
		return -6;
	}
	public static int getRightSoftKeyCode() {
		return -7;
	}
	public static int getCenterKeyCode() {
		int result = -5;
		return result;
	}
	public static boolean isSecondTrueFlag() {
		boolean result = true;
		return result;
	}
	/**
	 * Both return an empty literal.
	 */
	public static String getFirstEmptyString() {
		String result = "";
		return result;
	}
	public static String getSecondEmptyString() {
		String result = "";
		return result;
	}
	public static int getHundred() {
		int result = 100;
		return result;
	}
	public static short getEightShort() {
		short result = 8;
		return result;
	}
	public static short getSixShort() {
		short result = 6;
		return result;
	}
	/**
	 * Like the other array getters, these return the shared tables uncopied.
	 */
	public static int[] getScaleTableA() {
		return VersionDevice.scaleTableA;
	}
	public static int[] getScaleTableB() {
		return VersionDevice.scaleTableB;
	}
	public static int getContainerItemSpacing() {
		return VersionDevice.containerItemSpacing;
	}
	/**
	 * The Hebrew texts are stored as Unicode escapes, so edits must be made in escaped form.
	 */
	public static String getHebrewMessage() {
		String result = "\u05d1\u05e2\u05d9\u05d9\u05ea \u05ea\u05e7\u05e9\u05d5\u05e8\u05ea. \u05d0\u05e0\u05d0 \u05e6\u05dc\u05e6\u05dc \u05dc *555";
		return result;
	}
	public static String getHebrewLabel() {
		String result = "\u05d9\u05e6\u05d9\u05d0\u05d4";
		return result;
	}
	public static boolean useRestrictedArea() {
		return VersionOperator.useRestrictedArea;
	}
	public static int getLeftArrowKeyCode() {
		return -3;
	}
	public static int getRightArrowKeyCode() {
		return -4;
	}
	public static int getUpKeyCode() {
		return -1;
	}
	public static int getDownKeyCode() {
		return -2;
	}
	/**
	 * Always returns 1.
	 */
	public static int getCodeOne() {
		return 1;
	}
}
