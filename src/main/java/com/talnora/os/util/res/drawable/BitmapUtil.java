/*
 * Looks up a drawable's resource id by name; no bitmap is created, and a missing name gives 0.
 */
package com.talnora.os.util.res.drawable;

import android.content.Context;

import com.talnora.core.tools.EfunResourceUtil;

public class BitmapUtil {

	/**
	 * 图片名对应的drawable资源id
	 */
	public static int createDrawable(Context context, String name) {
		return EfunResourceUtil.findDrawableIdByName(context, name);
	}
}
