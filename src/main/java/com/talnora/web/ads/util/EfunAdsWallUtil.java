/*
 * Scales text size to the screen's short side.
 */
package com.talnora.web.ads.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class EfunAdsWallUtil {

	/**
	 * 按屏幕短边（dp）换算文字大小（sp），level越大文字越大
	 */
	public static float setTextSize(Context context, int level) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Short side in dp; e.g. 1080x1920 px at density 3 gives 360.
		float shortSide = Math.min(metrics.widthPixels, metrics.heightPixels) / metrics.density;
		// level is a percentage of that side: level 5 on 360 dp gives 18.
		return shortSide * level / 100f;
	}
}
