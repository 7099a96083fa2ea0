/*
 * Reads game settings from string resources by name; a missing resource gives an empty string
 * rather than an error, through EfunResourceUtil.findStringByName.
 */
package com.talnora.core.res;

import android.content.Context;

import com.talnora.core.tools.EfunResourceUtil;

/**
 * 从资源配置（strings.xml）读取游戏参数
 */
public class EfunResConfiguration {

	/**
	 * EfunSDK sends this as the gameCode parameter on login and tracking requests.
	 */
	public static String getGameCode(Context context) {
		return EfunResourceUtil.findStringByName(context, "efunGameCode");
	}

	public static String getSDKLanguage(Context context) {
		return EfunResourceUtil.findStringByName(context, "efunLanguage");
	}

	public static String getAppPlatform(Context context) {
		return EfunResourceUtil.findStringByName(context, "efunAppPlatform");
	}

	public static String getFBPreferredUrl(Context context) {
		return EfunResourceUtil.findStringByName(context, "efunFbPreferredUrl");
	}
}
