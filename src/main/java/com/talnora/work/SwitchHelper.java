/*
 * Parses the invite switch response into a page URL and offers fallback requests for game notice
 * and invite configuration. oldInviteConfig runs a background command that fetches invite_config,
 * then stores on the command both the raw response and the URL that parseInviteResult extracts
 * from it.
 */
package com.talnora.work;

import android.content.Context;

import com.talnora.core.task.EfunCommandCallBack;
import com.talnora.core.task.command.abstracts.EfunCommand;
import com.talnora.core.task.command.impl.EfunInviteConfigCmd;
import com.talnora.core.url.EfunDynamicUrl;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开关配置的解析，以及开关请求失败时的旧配置方式
 */
public class SwitchHelper {

	/**
	 * 开关打开时返回页面地址，否则返回空字符串
	 */
	public static String parseInviteResult(String result) {
		try {
			JSONObject json = new JSONObject(result);
			// Both conditions must hold; e.g. isOpen "0" or any code other than "1000" gives the
			// empty result.
			if ("1000".equals(json.optString("code")) && "1".equals(json.optString("isOpen"))) {
				// optString gives an empty string when url is missing.
				return json.optString("url");
			}
		} catch (JSONException e) {
			// Malformed JSON falls through to the empty result instead of throwing.
			e.printStackTrace();
		}
		return "";
	}

	public static void oldGameNoticeCfg(EfunCommandCallBack callBack, Context context, String gameCode, String cdnUrl, String serverUrl) {
		EfunDynamicUrl.initGameNoticeConfig(callBack, context, gameCode, cdnUrl, serverUrl);
	}

	/**
	 * 后台依次从cdnUrl、serverUrl获取旧的邀请配置
	 */
	public static void oldInviteConfig(EfunCommandCallBack callBack, Context context, String gameCode, final String cdnUrl, final String serverUrl,
			String inviteType) {
		final Map<String, String> params = new HashMap<String, String>();
		params.put("gameCode", gameCode);
		params.put("inviteType", inviteType);
		EfunCommand.executeInBackground(new EfunInviteConfigCmd() {
			private static final long serialVersionUID = 1L;

			@Override
			public void execute() throws Exception {
				// The two URLs are passed in cdn, then server order.
				String response = EfunDynamicUrl.requestFirst("invite_config", params, cdnUrl, serverUrl);
				// The raw response is kept alongside the parsed result.
				setRespone(response);
				// The parsed URL, empty when the switch is off, becomes the command's result.
				setResult(parseInviteResult(response));
			}
		}, callBack);
	}
}
