package android.support.v4.content;

import android.content.Context;

/**
 * Stand-in for the Android support library's ContextCompat (not served on any registry reached
 * here): hands on to the framework.
 */
public class ContextCompat {
	/**
	 * Unlike the library, this has no null check and no path below API 23.
	 */
	public static int checkSelfPermission(Context context, String permission) {
		return context.checkSelfPermission(permission);
	}
}
