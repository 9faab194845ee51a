package unnamed;

import com.welvemex.mymap4.engine.VersionDevice;
import com.welvemex.mymap4.engine.VersionOperator;

public final class DeviceVersion extends VersionDevice
{
	public static int getOperatorCode() {
		return VersionOperator.E;
	}
	public static boolean isDebugMode() {
		return false;
	}
	public static int getDeviceCodeC() {
		return VersionDevice.c;
	}
	public static int getDeviceCodeD() {
		return VersionDevice.d;
	}
	public static String getFullKey() {
		String result;
		result = new StringBuffer().append(getOperatorKey()).append(getBlankSuffix()).toString();
		return result;
	}
	private static String getOperatorKey() {
		String result = VersionOperator.K;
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
		return VersionDevice.f;
	}
	public static int[] getDeviceArrayE() {
		return VersionDevice.e;
	}
	public static String getOperatorName() {
		return VersionOperator.J;
	}
	public static int getDeviceG() {
		return VersionDevice.g;
	}
	public static int getDeviceH() {
		return VersionDevice.h;
	}
	public static String getDeviceString() {
		return VersionDevice.i;
	}
	public static int[] getDeviceArrayJ() {
		return VersionDevice.j;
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
		return VersionDevice.k;
	}
	public static int[] getDeviceArrayL() {
		return VersionDevice.l;
	}
	public static int[] getDeviceArrayM() {
		return VersionDevice.m;
	}
	public static int getLevelFortySix() {
		return 46;
	}
	public static int getLevelFifty() {
		return 50;
	}
	public static int getDeviceN() {
		return VersionDevice.n;
	}
	public static String getVersionString() {
		String result = "4.2.1";
		return result;
	}
	public static int getOperatorF() {
		return VersionOperator.F;
	}
	public static int getOperatorG() {
		return VersionOperator.G;
	}
	public static boolean isOperatorH() {
		return VersionOperator.H;
	}
	public static int getOperatorI() {
		return VersionOperator.I;
	}
	public static int getDeviceO() {
		return VersionDevice.o;
	}
	public static int getDeviceP() {
		int result = VersionDevice.p;
		return result;
	}
	public static String getDeviceQ() {
		return VersionDevice.q;
	}
	public static String getDeviceR() {
		return VersionDevice.r;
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
		return VersionDevice.s;
	}
	public static String getCodeTwoHundredTwo() {
		String result = "202";
		return result;
	}
	public static boolean isDeviceT() {
		return VersionDevice.t;
	}
	public static int getDeviceU() {
		return VersionDevice.u;
	}
	public static boolean isDeviceV() {
		return VersionDevice.v;
	}
	public static boolean isDeviceW() {
		return VersionDevice.w;
	}
	public static short getShortLimit() {
		short result = 50;
		return result;
	}
	public static String getOperatorMsisdn() {
		String result = VersionOperator.L;
		return result;
	}
	public static boolean isFirstFalseFlag() {
		boolean result = false;
		return result;
	}
	public static boolean isDeviceX() {
		return VersionDevice.x;
	}
	public static boolean isSecondFalseFlag() {
		boolean result = false;
		return result;
	}
	public static boolean isOperatorM() {
		return VersionOperator.M;
	}
	public static boolean isOperatorN() {
		return VersionOperator.N;
	}
	public static int getOperatorO() {
		return VersionOperator.O;
	}
	public static int getDeviceY() {
		return VersionDevice.y;
	}
	public static int getOperatorP() {
		return VersionOperator.P;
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
		return VersionDevice.z;
	}
	public static int getDeviceA() {
		return VersionDevice.A;
	}
	public static int getDeviceB() {
		return VersionDevice.B;
	}
	public static int getDeviceC() {
		int result = VersionDevice.C;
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
		return VersionDevice.a;
	}
	public static int[] getDeviceArrayB() {
		return VersionDevice.b;
	}
	public static int getDeviceD() {
		return VersionDevice.D;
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
		return VersionOperator.Q;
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
