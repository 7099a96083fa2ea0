/*
 * Resolves a named directory in the app's files area, preferring external storage.
 */
package com.talnora.googlepay.plug.util;

import android.content.Context;

import java.io.File;

public class FileUtil {

	/**
	 * 应用外部存储（没有时用内部存储）下的目录路径，以分隔符结尾
	 */
	public static String getRealPath(Context context, String dirName, boolean create) {
		File root = context.getExternalFilesDir(null);
		File dir = new File(root != null ? root : context.getFilesDir(), dirName);
		if (create && !dir.exists()) {
			dir.mkdirs();
		}
		// The trailing separator lets callers append a file name directly, e.g. plug gives
		// …/plug/.
		return dir.getAbsolutePath() + File.separator;
	}
}
