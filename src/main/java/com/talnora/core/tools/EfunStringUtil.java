/*
 * String checks, MD5 hashing and URL normalisation used by the SDK's request code.
 */
package com.talnora.core.tools;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EfunStringUtil {

	public static boolean isEmpty(String str) {
		// Whitespace-only text counts as empty, e.g. "  " gives true.
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/**
	 * 32位MD5，isUpperCase为true时返回大写
	 */
	public static String toMd5(String str, boolean isUpperCase) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			// %032x restores the leading zeros that BigInteger drops, so the result is always 32
			// hex digits.
			String md5 = String.format("%032x", new BigInteger(1, digest));
			return isUpperCase ? md5.toUpperCase() : md5;
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 保证url以"/"结尾
	 */
	public static String checkUrl(String url) {
		// Blank input returns an empty string rather than "/".
		if (isEmpty(url)) {
			return "";
		}
		return url.endsWith("/") ? url : url + "/";
	}
}
