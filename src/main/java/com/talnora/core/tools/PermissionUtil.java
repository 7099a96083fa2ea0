/*
 * Checks for, or requests, write access to external storage for an activity.
 */
package com.talnora.core.tools;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionUtil {

	/**
	 * 已有存储权限返回true，否则发起授权请求并返回false
	 */
	public static boolean requestPermissions_STORAGE(Activity activity, int requestCode) {
		if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
			return true;
		}
		// The request is asynchronous: the answer arrives later in the activity's
		// onRequestPermissionsResult under requestCode, so false means not granted yet, not
		// refused.
		ActivityCompat.requestPermissions(activity, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, requestCode);
		return false;
	}
}
