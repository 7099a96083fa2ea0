/*
 * Shared instance that reports whether an activity is in portrait orientation.
 */
package com.talnora.core.tools;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

public class EfunScreenUtil {
	private static final EfunScreenUtil instance = new EfunScreenUtil();

	/**
	 * The context is ignored; every caller gets the same instance.
	 */
	public static EfunScreenUtil getInStance(Context context) {
		return instance;
	}

	public boolean isPortrait(Activity activity) {
		// Landscape and undefined orientations both return false.
		return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}
}
