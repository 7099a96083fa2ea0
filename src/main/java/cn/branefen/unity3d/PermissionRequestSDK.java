/*
 * Bridges Unity calls to Android: a permission check that asks the system for a missing
 * permission, and a lookup of the Wi-Fi MAC address, both through the current Unity activity.
 */
package cn.branefen.unity3d;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.unity3d.player.UnityPlayer;

public class PermissionRequestSDK {


	public static final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;
	
	/**
	 * Returns true only if the permission is already granted; otherwise it starts the request
	 * dialog and returns false at once, so the user's answer is not in this return value.
	 */
	public static boolean CheckPermission(String strPermission)
	{
		if (ContextCompat.checkSelfPermission(UnityPlayer.currentActivity, strPermission) == PackageManager.PERMISSION_GRANTED) {
			return true;
		}
		ActivityCompat.requestPermissions(UnityPlayer.currentActivity, new String[] { strPermission }, REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
		return false;
	}
	
	public static String getMacAddress() {
		String macAddress = "";
		try {
			WifiManager wifiMan = (WifiManager) UnityPlayer.currentActivity.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiMan == null ? null : wifiMan.getConnectionInfo();
			if (wifiInfo != null) {
				macAddress = wifiInfo.getMacAddress();
			}
		} catch (Exception e) {
			macAddress = "";
		}
		return macAddress;
	}
	
}
