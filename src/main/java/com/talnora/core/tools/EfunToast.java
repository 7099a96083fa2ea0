/*
 * Shows short toast messages; calls must come from a thread with a Looper, such as the main
 * thread.
 */
package com.talnora.core.tools;

import android.content.Context;
import android.widget.Toast;

public class EfunToast {
	public static void showS(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
