/*
 * Static helpers that read device identifiers from the platform's system services and Build
 * constants, passing each through CommonUtil.toString so that a null value comes back as "".
 */
package cn.com.telteza.think.engine.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Device information for the device-info cache. Every method returns "" instead of throwing
 * (they run while the settings start up), e.g. when a permission is missing.
 */
public final class AndroidInfoUtils {

	private AndroidInfoUtils() {
	}

	public static String getAndroidId(Context context) {
		try {
			// A null ANDROID_ID becomes "" through CommonUtil.toString.
			return CommonUtil.toString(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
		} catch (Exception e) {
			return "";
		}
	}

	@SuppressWarnings("deprecation")
	public static String getLocalMacAddress(Context context) {
		try {
			// A null WifiManager or connection info throws NullPointerException on the next line,
			// which the catch turns into "".
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			return CommonUtil.toString(wifi.getConnectionInfo().getMacAddress());
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * No try block: Build fields are plain constants, and a null one becomes "".
	 */
	public static String getModel() {
		return CommonUtil.toString(Build.MODEL);
	}

	public static String getOs() {
		return CommonUtil.toString(Build.VERSION.RELEASE);
	}

	public static String getTelephoneNum(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return CommonUtil.toString(tm.getLine1Number());
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * @return the IMEI
	 */
	public static String getTerminalCode(Context context) {
		// Delegates, so CommonUtil's own catch supplies the "" fallback.
		return CommonUtil.getImeiCode(context);
	}
}
