/*
 * Reads this app's version name and code from the package manager and the Wi-Fi MAC address,
 * returning an empty string whenever a lookup throws.
 */
package com.talnora.core.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiManager;

public class EfunLocalUtil {

	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? "" : info.versionName;
	}

	public static String getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		// versionCode is turned into text, e.g. 12 becomes "12".
		return info == null ? "" : String.valueOf(info.versionCode);
	}

	public static String getLocalMacAddress(Context context) {
		// Catches everything, including a missing Wi-Fi service or missing connection info.
		try {
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			return wifi.getConnectionInfo().getMacAddress();
		} catch (Exception e) {
			return "";
		}
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			return null;
		}
	}
}
