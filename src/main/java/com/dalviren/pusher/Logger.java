/*
 * Writes info and warning messages to the Android log under the tag pusher.
 */
package com.dalviren.pusher;

import android.util.Log;

public class Logger {
	private static final String TAG = "pusher";

	public static void log(String msg) {
		Log.i(TAG, msg);
	}

	public static void logW(String msg) {
		Log.w(TAG, msg);
	}
}
