package cn.branefen.unity3d;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.unity3d.player.UnityPlayer;

public class PermissionRequestSDK {


	public static final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;
	
	public static boolean CheckPermission(String strPermission)
	{
		throw new Error("Unresolved compilation problems: \n\tThe method checkSelfPermission(Activity, String) is undefined for the type ContextCompat\n\tThe method shouldShowRequestPermissionRationale(Activity, String) is undefined for the type ActivityCompat\n\tThe method requestPermissions(Activity, String[], int) is undefined for the type ActivityCompat\n");
	}
	
	public static String getMacAddress() {
		String macAddress = "";
		try {
			WifiManager wifiMan = (WifiManager) UnityPlayer.currentActivity.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiMan == null ? null : wifiMan.getConnectionInfo();
			macAddress = wifiInfo.getMacAddress();
			if (wifiInfo != null) {
				macAddress = wifiInfo.getMacAddress();
			}
		} catch (Exception e) {
			macAddress = "";
		}
		return macAddress;
	}
	
}
