/*
 * Decides whether to open the web notice and ad wall, and opens KRADSWebView with a notice URL and
 * a list of signed ad URLs. ininUrlBean must run first: it fills the static URLBean whose fields
 * become the query string of every ad URL. efunStartNoticeWall then fetches a
 * GameNoticeConfigBean. initGetGameNoticeBean copies that config into instance fields.
 * startJudgeOneStep and its helpers check those fields for a whitelist, a time window and blocked
 * platforms, versions and packages. A later preference check picks between opening the page and
 * calling the shared CloseCallBack.
 */
package com.talnora.web.ads.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.talnora.core.beans.GameNoticeConfigBean;
import com.talnora.core.cipher.EfunCipher;
import com.talnora.core.db.EfunDatabase;
import com.talnora.core.task.EfunCommandCallBack;
import com.talnora.core.task.command.abstracts.EfunCommand;
import com.talnora.core.tools.EfunLocalUtil;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.core.tools.EfunStringUtil;
import com.talnora.core.url.EfunDynamicUrl;
import com.talnora.krui.callback.EfunRestarGameCallback;
import com.talnora.web.ads.bean.URLBean;
import com.talnora.web.ads.inter.EfunAdsWeb;
import com.talnora.web.ads.view.KRADSWebView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 启动ADS Web广告墙类
 */
public class EfunOpenWeb extends EfunAdsWeb {

	/**
	 * Rebuilt on every config callback, in the order pay, sns, consult, service, skipping empty
	 * addresses, and passed whole to KRADSWebView.
	 */
	ArrayList<String> listUrl = new ArrayList<String>();
	/**
	 * Static, so the callback stored by the latest efunStartNoticeWall call replaces any earlier
	 * one for all instances.
	 */
	static CloseCallBack closeCallBack;

	public static CloseCallBack getCloseCallBack() {
		return closeCallBack;
	}

	/**
	 * Static and set only by ininUrlBean; while it is null, efunStartNoticeWall shows a toast and
	 * does nothing else.
	 */
	static URLBean bean;
	/**
	 * The start, end and current times all come from the config bean, so the time window is judged
	 * against the config's current time, not the device clock.
	 */
	long startTime;
	long endTime;
	long currentTime;
	String packageName;
	String appPlatForm;
	String version;
	String whiteListName;
	/**
	 * Each flag is true when the running app's platform, version or package matches an entry in
	 * the config's list; any true flag blocks the wall in judgeTwoStep.
	 */
	boolean appPlatform_bool;
	boolean version_bool;
	boolean packageName_bool;
	boolean whiteListName_bool;
	String payUrl;
	String snsUrl;
	String cosultUrl;
	String serviceUrl;
	String noticeUrl;

	Context context;

	// 默认为-1，2为公告地址为空，1为公告和广告地址都为空
	int noticeState = -1;
	String text = "";

	/**
	 * 启动游戏广告墙方法
	 * 
	 * @param context
	 * @param closeCallBack
	 *            关闭的回调接口
	 * @param string
	 *            广告墙文案
	 */
	@Override
	public void efunStartNoticeWall(final Activity context, CloseCallBack closeCallBack, String string) {
		this.context = context;
		this.text = string;
		EfunOpenWeb.closeCallBack = closeCallBack;
		// If ininUrlBean has not been called, only a toast is shown and the close callback is not
		// called.
		if (bean == null) {
			Toast.makeText(context, "请先调用EfunOpenWeb.ininUrlBean(Context context).setAppPlatform(\"e000X\")", Toast.LENGTH_LONG).show();
		} else {
			// The decision runs inside this callback after initGameNoticeConfig finishes. A null
			// config shows a network toast and also skips the close callback.
			EfunDynamicUrl.initGameNoticeConfig(new EfunCommandCallBack() {
				@Override
				public void cmdCallBack(EfunCommand command) {
					GameNoticeConfigBean gncbean = EfunDynamicUrl.getGameNoticeConfigBean(context);
					if (gncbean == null) {
						Log.i("efun", "请先检查 [GameNoticeConfigBean],它是空的");
						Toast.makeText(context, "Network Error !", Toast.LENGTH_SHORT).show();
					} else {
						initGetGameNoticeBean(gncbean);
						// listUrl is a field kept across calls, so clearing it stops addresses
						// from an earlier call piling up as duplicates.
						listUrl.clear();
						if (EfunStringUtil.isNotEmpty(payUrl)) {
							listUrl.add(getSplicedUrl(payUrl));
						}
						if (EfunStringUtil.isNotEmpty(snsUrl)) {
							listUrl.add(getSplicedUrl(snsUrl));
						}
						if (EfunStringUtil.isNotEmpty(cosultUrl)) {
							listUrl.add(getSplicedUrl(cosultUrl));
						}
						if (EfunStringUtil.isNotEmpty(serviceUrl)) {
							listUrl.add(getSplicedUrl(serviceUrl));
						}

						// From here, every path that does not open the page calls webViewClosed,
						// so the caller can always continue.
						if (startJudgeOneStep(context)) {
							KRADSWebView.getParams(context);// 获取SharedPreferences对象
								// 是否可以显示系统公告
							if (KRADSWebView.sharedata.getBoolean("isSystemNotice", false)) {
								// When the stored isSystemNotice preference is true, only the
								// notice address matters; ad addresses are ignored.
								if (EfunStringUtil.isNotEmpty(noticeUrl)) {
									startActivity(context);
								} else {
									EfunOpenWeb.closeCallBack.webViewClosed();
								}
							} else {
								// Otherwise KRADSWebView.jurdgeShow() must agree and at least one
								// ad address must exist.
								if (KRADSWebView.jurdgeShow() && !listUrl.isEmpty()) {
									startActivity(context);
								} else {
									EfunOpenWeb.closeCallBack.webViewClosed();
								}
							}
						} else {
							EfunOpenWeb.closeCallBack.webViewClosed();
						}
					}
				}
			}, context, // 上下文
					EfunResourceUtil.findStringByName(context, "efunGameCode"), EfunResourceUtil.findStringByName(context, "serverUrl"),
					EfunResourceUtil.findStringByName(context, "serverUrl"));

		}
	}

	/**
	 * The ad list, the notice address and the checkbox text go in as extras under the keys
	 * URLLIST, noticeUrl and chekboxText.
	 */
	private void startActivity(Activity context) {
		Intent intent = new Intent();
		intent.setClass(context, KRADSWebView.class);
		intent.putStringArrayListExtra("URLLIST", listUrl);
		intent.putExtra("noticeUrl", noticeUrl);
		intent.putExtra("chekboxText", this.text);
		context.startActivity(intent);
	}

	/**
	 * 初始化URLBean对象参数
	 */
	public static URLBean ininUrlBean(Context context) {
		// Fixes the timestamp once, so every URL built later carries this same timestamp and
		// signature until the method is called again.
		String appid = EfunResourceUtil.findStringByName(context, "efunAppKey");
		bean = new URLBean();
		bean.setVersions(EfunLocalUtil.getVersionName(context));
		bean.setActivityCode(EfunResourceUtil.findStringByName(context, "efun_activity_code"));
		bean.setGameCode(EfunResourceUtil.findStringByName(context, "efunGameCode"));
		bean.setLanguage(EfunResourceUtil.findStringByName(context, "efunLanguage"));
		bean.setTimestamp(System.currentTimeMillis());
		// The signature is toMd5 of appKey + timestamp + gameCode + activityCode joined with no
		// separators.
		StringBuilder signStr = new StringBuilder();
		signStr.append(appid);
		signStr.append(bean.getTimestamp());
		signStr.append(bean.getGameCode());
		signStr.append(bean.getActivityCode());
		String sign = signStr.toString();
		sign = EfunStringUtil.toMd5(sign, false);
		bean.setSignature(sign);
		bean.setUniqueCode(EfunLocalUtil.getLocalMacAddress(context));
		bean.setPackageName(context.getPackageName());
		String data = "";
		try {
			// If getting the logged-in user throws any Exception or Error, for example when no
			// user is set, data becomes an empty string and the bean is still returned.
			bean.setUserid(EfunRestarGameCallback.getUser().getUserId().toString());
			bean.setSign(EfunRestarGameCallback.getUser().getSign());
			bean.setLogin_timestamp(EfunRestarGameCallback.getUser().getTimestamp() + "");
			data = "{\"userid\":\"" + bean.getUserid() + "\"," + "\"sign\":\"" + bean.getSign() + "\"," + "\"timestamp\":\"" + bean.getLogin_timestamp()
					+ "\"}";
			bean.setData(data);
		} catch (Error e) {
			e.printStackTrace();
			bean.setData("");
		} catch (Exception e) {
			e.printStackTrace();
			bean.setData("");
		}
		// 不输出登录签名
		Log.w("efun", "广告墙data字段长度:" + data.length());
		// Only the length of data is logged, so the login sign never reaches the log.
		return bean;
	}

	/**
	 * Always yields the same twelve pairs in a fixed order; getSplicedUrl relies on that order and
	 * count.
	 */
	private List<NameValuePair> getURLBean() {
		List<NameValuePair> Params = new ArrayList<NameValuePair>();
		Params.add(new BasicNameValuePair("timestamp", bean.getTimestamp().toString()));
		Params.add(new BasicNameValuePair("signature", bean.getSignature()));
		Params.add(new BasicNameValuePair("gameCode", bean.getGameCode()));
		Params.add(new BasicNameValuePair("activityCode", bean.getActivityCode()));
		Params.add(new BasicNameValuePair("versions", String.valueOf(bean.getVersions())));
		Params.add(new BasicNameValuePair("language", bean.getLanguage()));
		Params.add(new BasicNameValuePair("data", bean.getData()));
		Params.add(new BasicNameValuePair("uniqueCode", bean.getUniqueCode()));
		Params.add(new BasicNameValuePair("roleid", bean.getRoleid()));
		Params.add(new BasicNameValuePair("packageName", bean.getPackageName()));
		Params.add(new BasicNameValuePair("appPlatform", bean.getAppPlatform()));
		Params.add(new BasicNameValuePair("activityType", bean.getActivityType()));

		return Params;
	}

	/**
	 * 第一次初始化判断是否有全局参数(全局)
	 */
	private boolean startJudgeOneStep(Context ctx) {
		// Stays false unless the whitelist or judgeTwoStep sets it.
		boolean judgeOverThreeStep = false;// 是否开启广告墙
		if (null == bean) {
			Log.i("efun", "bean返回为Null,请检查S2S启动的时候是否初始化动态域名");
		} else {
			// 第三次判断，针对于白名单账号的限制
			if (EfunStringUtil.isNotEmpty(whiteListName)) {
				// A whitelisted user opens the wall at once and skips the time window and all
				// platform, version and package checks.
				judgeOverThreeStep = judgeThreeStep();
				Log.e("efun", "白名单验证返回：" + judgeOverThreeStep);
			}
			if (!judgeOverThreeStep) {// 返回值为false,判断广告墙是否开启
				try {
					// Both bounds are exclusive. With start 100 and end 200, a current time of 100
					// or 200 fails and only 101 to 199 pass.
					if (startTime < currentTime && endTime > currentTime) {
						Log.i("efun", "广告墙活动时间正在进行中");
						judgeOverThreeStep = judgeTwoStep();
					} else {
						Log.i("efun", "startTime:" + startTime);
						Log.i("efun", "endTime:" + endTime);
						Log.i("efun", "currentTime:" + currentTime);
						Log.i("efun", "广告墙活动时间已超出范围，关闭！");
						if (EfunDatabase.getSimpleBoolean(context, "Efun.web.show", "isSystemNotice")) {
							Log.e("efun", "公告功能关闭1.");
						}
						judgeOverThreeStep = false;
					}
				} catch (Exception e) {
					e.printStackTrace();
					judgeOverThreeStep = false;
				}
			}
		}
		return judgeOverThreeStep;
	}

	/**
	 * 第二次判断条件平台开启，包名开启，版本号开启
	 */
	private boolean judgeTwoStep() {
		// Any single blocked platform, version or package match is enough to turn the wall off.
		if (appPlatform_bool || version_bool || packageName_bool) {
			Log.i("efun", "appPlatform,version,packagename有需要屏蔽的.");
			Log.i("efun", "appPlatform:" + appPlatForm + "____version:" + version + "____packageName:" + packageName);
			if (EfunDatabase.getSimpleBoolean(context, "Efun.web.show", "isSystemNotice")) {
				Log.e("efun", "公告功能关闭2.");
			}
			return false;
		}
		Log.i("efun", "平台，版本号，包名没有要屏蔽的，可以开启广告墙功能...");
		// 可以判断系统公告和广告墙地址了
		if (EfunStringUtil.isNotEmpty(noticeUrl)) {
			Log.e("efun", "系统公告:" + noticeUrl);
		} else {
			// noticeState is a field and is not reset here, so a value left by an earlier call
			// carries into this one.
			noticeState = 2;
		}
		// The result is true when ads exist, or when ads are empty but a notice exists. It is
		// false only when both are empty, which also sets noticeState to 1.
		if (listUrl == null || listUrl.size() <= 0 || EfunStringUtil.isEmpty(listUrl.get(0))) {
			Log.i("efun", "广告的地址全部为空Null");
			if (noticeState == 2) {
				// 公告和广告地址都为空
				noticeState = 1;
			} else {
				return true;
			}
		} else {
			for (int i = 0; i < listUrl.size(); i++) {
				Log.e("efun", "广告URL:" + listUrl.get(i));
			}
			return true;
		}

		if (noticeState == 1) {
			Log.i("efun", "广告和公告地址都为空，功能关闭！");
		}

		return false;
	}

	/**
	 * 第三次判断条件账号白名单是否开启
	 */
	private boolean judgeThreeStep() {
		Log.i("efun", "白名单字段不为空，广告墙开启白名单账号限制功能。");
		// Compares the decrypted stored login name against the pipe-separated whitelist.
		String userName = EfunCipher.decryptEfunData(EfunDatabase.getSimpleString(context, "Efun.db", "LOGIN_USERNAME"));
		// 判断当前用户是否可以开启
		whiteListName_bool = splitStringToArrayAndEquals(context, whiteListName, userName);
		return whiteListName_bool;
	}

	/**
	 * Needs this.context to be set already, because the three block flags read app resources
	 * through it.
	 */
	private void initGetGameNoticeBean(GameNoticeConfigBean gncbean) {
		startTime = gncbean.getStartTime();
		endTime = gncbean.getEndTime();
		currentTime = gncbean.getCurrentTime();
		Log.e("efun", "startTime:" + startTime);
		Log.e("efun", "endTime:" + endTime);
		Log.e("efun", "currentTime:" + currentTime);
		packageName = gncbean.getPackageName();
		appPlatForm = gncbean.getAppPlatform();
		version = gncbean.getVersion();
		whiteListName = gncbean.getWhiteListNames();

		payUrl = gncbean.getPayUrl();
		snsUrl = gncbean.getSnsUrl();
		cosultUrl = gncbean.getConsultUrl();
		serviceUrl = gncbean.getServiceUrl();
		noticeUrl = gncbean.getGameUrl();

		// Each config list is checked against the real value of this app, for example appPlatform
		// "e0001|e0002" against efunAppPlatform "e0002" gives true.
		appPlatform_bool = splitStringToArrayAndEquals(context, appPlatForm, EfunResourceUtil.findStringByName(context, "efunAppPlatform"));
		version_bool = splitStringToArrayAndEquals(context, version, EfunLocalUtil.getVersionName(context));
		packageName_bool = splitStringToArrayAndEquals(context, packageName, context.getPackageName());
	}

	/**
	 * Returns false for an empty or null list. Matching is exact and case-sensitive on whole
	 * entries between pipes.
	 */
	private boolean splitStringToArrayAndEquals(Context ctx, String list, String value) {
		if (EfunStringUtil.isNotEmpty(list)) {
			// The pipe is escaped because split takes a regular expression.
			String params[] = list.split("\\|");
			for (int i = 0; i < params.length; i++) {
				Log.i("efun", params[i]);
				if (params[i].equals(value)) {
					return true;
				}
			}
		} else {
			return false;
		}
		return false;
	}

	/**
	 * @param url
	 *            主要Url
	 * @return 拼接参数后的Url
	 */
	private String getSplicedUrl(final String url) {
		// A null value is concatenated as the text "null" rather than being dropped.
		StringBuilder spliceURLS = new StringBuilder();
		for (NameValuePair vp : getURLBean()) {
			spliceURLS.append(vp.getName() + "=");
			spliceURLS.append(vp.getValue() + "&");
		}
		String prams = "";
		try {
			// Drops the trailing ampersand, then URL-encodes the whole query, so the separators
			// become %3D and %26 as well. If encoding fails, the query stays empty.
			prams = URLEncoder.encode(spliceURLS.substring(0, spliceURLS.lastIndexOf("&")), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The result is always the base address, a question mark, then the encoded query.
		return url + "?" + prams;
	}

}
