/*
 * Holds one lazily created instance around a single TwitterApp that is shared by login, sharing
 * and user queries. Login always replaces that TwitterApp with a fresh, initialized one before
 * authorizing, while sharing reuses the current one or creates one without calling init(). User
 * queries read whatever instance is current.
 */
package com.talnora.twitter.plugin;

import android.content.Context;

import java.io.File;

public class TwitterPluginImpl {
	private  static TwitterPluginImpl imp ;
	private TwitterApp mTwitter;
	public static  TwitterPluginImpl get(){

		if(imp==null)
			imp = new TwitterPluginImpl();
		return imp;
	}
	private TwitterPluginImpl(){}

	public synchronized void TwitterLogin(Context context, TwitterApp.TwDialogListener mTwDialogListener) {
		mTwitter = new TwitterApp(context);
		mTwitter.init();
		mTwitter.setListener(mTwDialogListener);
		mTwitter.authorize();
	}
	/**
	 * 描述：分享文字到Twitter.
	 */
	public synchronized void TwitterShareWord(Context context, String msg, final TwitterCallback mTwitterCallback) {
		if (mTwitter == null)
			mTwitter = new TwitterApp(context);
		// 分享文字到Twitter
		mTwitter.shareWord(msg, mTwitterCallback);
	}

	/**
	 * 描述：分享图片和文字到Twitter.
	 */
	public synchronized void TwitterShareWordAndImage(Context context, File image, String msg, final TwitterCallback mTwitterCallback) {
		if (mTwitter == null)
			mTwitter = new TwitterApp(context);
		// 分享图片到Twitter
		mTwitter.shareImageAndWord(image, msg, mTwitterCallback);
	}

	public TwitterUser getUserInfo(){
		return  mTwitter!=null?mTwitter.getTwitterUser():null;
	}
	/**
	 * Despite the name, this clears the stored user to null, and does nothing before a TwitterApp
	 * exists.
	 */
	public void  setUserInfo(){
		if(mTwitter!=null)
		mTwitter.setTwitterUser(null);
	}
	public synchronized String  getTwitterId(){

		// Returns "" until login or a share has created a TwitterApp.
		return mTwitter==null?"":String.valueOf(mTwitter.getUserid());
	}
}
