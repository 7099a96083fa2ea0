/*
 * Abstract entry for showing an ads wall, reporting through CloseCallBack when the wall closes.
 */
package com.talnora.web.ads.inter;

import android.app.Activity;

/**
 * 广告墙入口
 */
public abstract class EfunAdsWeb {

	public abstract void efunStartNoticeWall(Activity context, CloseCallBack closeCallBack, String string);

	/**
	 * 广告墙关闭（或不显示）时的回调
	 */
	public interface CloseCallBack {
		void webViewClosed();
	}
}
