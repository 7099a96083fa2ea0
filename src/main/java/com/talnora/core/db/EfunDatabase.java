/*
 * Stores and reads single string or boolean values in a private SharedPreferences file chosen by
 * name, so the same key can exist separately in different files.
 */
package com.talnora.core.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 以文件名区分的SharedPreferences存储
 */
public class EfunDatabase {

	public static void saveSimpleInfo(Context context, String fileName, String key, String value) {
		// commit writes synchronously, so a read that follows sees the value.
		getPreferences(context, fileName).edit().putString(key, value).commit();
	}

	public static String getSimpleString(Context context, String fileName, String key) {
		// A missing key reads as an empty string here, and as false in getSimpleBoolean.
		return getPreferences(context, fileName).getString(key, "");
	}

	public static boolean getSimpleBoolean(Context context, String fileName, String key) {
		return getPreferences(context, fileName).getBoolean(key, false);
	}

	private static SharedPreferences getPreferences(Context context, String fileName) {
		return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}
}
