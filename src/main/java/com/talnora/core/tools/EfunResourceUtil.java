/*
 * Resolves resource ids by name and type in the app's own package through getIdentifier, which
 * yields 0 for an unknown name.
 */
package com.talnora.core.tools;

import android.content.Context;

/**
 * 按名字查找资源，名字不存在时id为0
 */
public class EfunResourceUtil {

	public static String findStringByName(Context context, String name) {
		int id = findStringIdByName(context, name);
		// Only strings are guarded here: the id finders pass 0 straight through, so their callers
		// must check for 0 themselves.
		return id == 0 ? "" : context.getResources().getString(id);
	}

	public static int findStringIdByName(Context context, String name) {
		return findIdByName(context, name, "string");
	}

	public static int findColorIdByName(Context context, String name) {
		return findIdByName(context, name, "color");
	}

	public static int findDrawableIdByName(Context context, String name) {
		return findIdByName(context, name, "drawable");
	}

	private static int findIdByName(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
