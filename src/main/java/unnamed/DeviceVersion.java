package unnamed;

import com.welvemex.mymap4.engine.VersionDevice;
import com.welvemex.mymap4.engine.VersionOperator;

public final class DeviceVersion extends VersionDevice
{
	public static int getOperatorCode() {
		return VersionOperator.brandId;
	}
	public static boolean isDebugMode() {
		return false;
	}
	public static int getDeviceCodeC() {
		return VersionDevice.realWidth;
	}
	public static int getDeviceCodeD() {
		return VersionDevice.realHeight;
	}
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
	public static String getAudioExtension() {
		String result = ".mp3";
		return result;
	}
	public static String getAudioMimeType() {
		String result = "audio/mpeg";
		return result;
	}
	public static boolean isDeviceF() {
		return VersionDevice.isTransparentRotationSupported;
	}
	public static int[] getDeviceArrayE() {
		return VersionDevice.rotationTable;
	}
	public static String getOperatorName() {
		return VersionOperator.debugMode;
	}
	public static int getDeviceG() {
		return VersionDevice.gpsType;
	}
	public static int getDeviceH() {
		return VersionDevice.maxCoordinateCount;
	}
	public static String getDeviceString() {
		return VersionDevice.providersLogoSize;
	}
	public static int[] getDeviceArrayJ() {
		return VersionDevice.segmentOffsets;
	}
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
	public static int[] getDeviceArrayK() {
		return VersionDevice.angleSteps;
	}
	public static int[] getDeviceArrayL() {
		return VersionDevice.zoomOffsets;
	}
	public static int[] getDeviceArrayM() {
		return VersionDevice.arcOffsets;
	}
	public static int getLevelFortySix() {
		return 46;
	}
	public static int getLevelFifty() {
		return 50;
	}
	public static int getDeviceN() {
		return VersionDevice.toggleLightSupport;
	}
	public static String getVersionString() {
		String result = "4.2.1";
		return result;
	}
	public static int getOperatorF() {
		return VersionOperator.rasterSupport;
	}
	public static int getOperatorG() {
		return VersionOperator.isFerry;
	}
	public static boolean isOperatorH() {
		return VersionOperator.isRtti;
	}
	public static int getOperatorI() {
		return VersionOperator.bigScale;
	}
	public static int getDeviceO() {
		return VersionDevice.hebrewSupport;
	}
	public static int getDeviceP() {
		int result = VersionDevice.isMultipleSendSms;
		return result;
	}
	public static String getDeviceQ() {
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
	public static int getDeviceS() {
		return VersionDevice.defaultRotationQuality;
	}
	public static String getCodeTwoHundredTwo() {
		String result = "202";
		return result;
	}
	public static boolean isDeviceT() {
		return VersionDevice.supportEnablerGps;
	}
	public static int getDeviceU() {
		return VersionDevice.bluetoothReadMode;
	}
	public static boolean isDeviceV() {
		return VersionDevice.isRoundRectExtraPixel;
	}
	public static boolean isDeviceW() {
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
	public static boolean isFirstFalseFlag() {
		boolean result = false;
		return result;
	}
	public static boolean isDeviceX() {
		return VersionDevice.isUrlStreamingSupport;
	}
	public static boolean isSecondFalseFlag() {
		boolean result = false;
		return result;
	}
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
	public static int getOperatorP() {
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
	public static int getDeviceZ() {
		return VersionDevice.jpegSupportLevel;
	}
	public static int getDeviceA() {
		return VersionDevice.zoomIn3d;
	}
	public static int getDeviceB() {
		return VersionDevice.activateGcRatio;
	}
	public static int getDeviceC() {
		int result = VersionDevice.activateGcTicks;
		return result;
	}
	public static int getCodeMinusSix() {
		return -6;
	}
	public static int getCodeMinusSeven() {
		return -7;
	}
	public static int getCodeMinusFive() {
		int result = -5;
		return result;
	}
	public static boolean isSecondTrueFlag() {
		boolean result = true;
		return result;
	}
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
	public static int[] getDeviceArrayA() {
		return VersionDevice.scaleTableA;
	}
	public static int[] getDeviceArrayB() {
		return VersionDevice.scaleTableB;
	}
	public static int getDeviceD() {
		return VersionDevice.containerItemSpacing;
	}
	public static String getHebrewMessage() {
		String result = "\u05d1\u05e2\u05d9\u05d9\u05ea \u05ea\u05e7\u05e9\u05d5\u05e8\u05ea. \u05d0\u05e0\u05d0 \u05e6\u05dc\u05e6\u05dc \u05dc *555";
		return result;
	}
	public static String getHebrewLabel() {
		String result = "\u05d9\u05e6\u05d9\u05d0\u05d4";
		return result;
	}
	public static boolean isOperatorQ() {
		return VersionOperator.useRestrictedArea;
	}
	public static int getCodeMinusThree() {
		return -3;
	}
	public static int getCodeMinusFour() {
		return -4;
	}
	public static int getCodeMinusOne() {
		return -1;
	}
	public static int getCodeMinusTwo() {
		return -2;
	}
	public static int getCodeOne() {
		return 1;
	}
}
