/*
 * Reads the Twitter API key, secret and share key from string resources looked up by name each
 * time a method is called. The resource names must match exactly, including "twitter_API_SERCET".
 */
package com.talnora.twitter.plugin;

import android.content.Context;

import com.talnora.core.tools.EfunResourceUtil;

public class TwitterUiConfiguration {
	public static String getTwitterAppKey(Context context) {
		return context.getResources().getString(
				EfunResourceUtil.findStringIdByName(context,"twitter_API_KEY"));
	}

	public static String getTwitterAppSecret(Context context) {
		return context.getResources().getString(
				EfunResourceUtil.findStringIdByName(context,"twitter_API_SERCET"));
	}

	public static String getTwitterShareAppKey(Context context) {
		return context.getResources().getString(
				EfunResourceUtil.findStringIdByName(context,"twitter_SHARE_API_KEY"));
	}
	
}
