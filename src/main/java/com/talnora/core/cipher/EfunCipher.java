/*
 * Turns text into Base64 AES ciphertext and back with one fixed key, so only values encrypted here
 * decrypt. Any failure, including null input or malformed Base64, yields an empty string instead
 * of an exception.
 */
package com.talnora.core.cipher;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地保存数据（如登录账号）的AES加解密，结果以Base64保存；失败时返回空字符串
 */
public class EfunCipher {
	private static final SecretKeySpec KEY = new SecretKeySpec("efun.local.data!".getBytes(), "AES");

	public static String encryptEfunData(String data) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, KEY);
			// NO_WRAP keeps the result on one line and matches the flag decrypt uses.
			return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			return "";
		}
	}

	public static String decryptEfunData(String data) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, KEY);
			return new String(cipher.doFinal(Base64.decode(data, Base64.NO_WRAP)), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
