/*
 * Fetches the game notice configuration in the background from a list of fallback hosts, keeps it
 * in the Efun.db preferences file, and later parses the saved JSON into beans.
 * initGameNoticeConfig writes the value that getGameNoticeConfigBean reads, so the bean stays null
 * until a fetch has succeeded at least once. getUrlBean reads a second key in the same file.
 */
package com.talnora.core.url;

import android.content.Context;

import com.talnora.core.beans.GameNoticeConfigBean;
import com.talnora.core.db.EfunDatabase;
import com.talnora.core.http.HttpRequest;
import com.talnora.core.task.EfunCommandCallBack;
import com.talnora.core.task.command.abstracts.EfunCommand;
import com.talnora.core.tools.EfunStringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态域名和游戏公告配置
 */
public class EfunDynamicUrl {
	public static final String GAME_NOTICE_CONFIG_KEY = "EFUN_GAME_NOTICE_CONFIG";
	public static final String DYNAMIC_URL_KEY = "EFUN_DYNAMIC_URL";

	/**
	 * 后台依次从firstUrl、secondUrl获取公告配置，成功后保存，结束后在主线程回调
	 */
	public static void initGameNoticeConfig(EfunCommandCallBack callBack, final Context context, final String gameCode, final String firstUrl,
			final String secondUrl) {
		EfunCommand.executeInBackground(new EfunCommand() {
			private String response = "";

			@Override
			public void execute() throws Exception {
				Map<String, String> params = new HashMap<String, String>();
				params.put("gameCode", gameCode);
				response = requestFirst("game_notice_config", params, firstUrl, secondUrl);
				// Only non-empty responses are saved, so a failed fetch leaves the previous
				// configuration in place.
				if (EfunStringUtil.isNotEmpty(response)) {
					EfunDatabase.saveSimpleInfo(context, "Efun.db", GAME_NOTICE_CONFIG_KEY, response);
				}
			}

			@Override
			public String getResponse() {
				return response;
			}
		}, callBack);
	}

	/**
	 * 按顺序请求各地址下的path，返回第一个非空结果
	 */
	public static String requestFirst(String path, Map<String, String> params, String... urls) {
		// Empty or blank urls are skipped, and an empty response from one host moves on to the
		// next.
		for (String url : urls) {
			if (EfunStringUtil.isNotEmpty(url)) {
				String response = HttpRequest.get(EfunStringUtil.checkUrl(url) + path, params);
				if (EfunStringUtil.isNotEmpty(response)) {
					return response;
				}
			}
		}
		return "";
	}

	public static GameNoticeConfigBean getGameNoticeConfigBean(Context context) {
		JSONObject config = getSaved(context, GAME_NOTICE_CONFIG_KEY);
		// Null when nothing is saved or when the saved text is not valid JSON.
		return config == null ? null : new GameNoticeConfigBean(config);
	}

	public static UrlBean getUrlBean(Context context) {
		JSONObject urls = getSaved(context, DYNAMIC_URL_KEY);
		// A missing field gives an empty preferred url, not null.
		return urls == null ? null : new UrlBean(urls.optString("efunFbPreferredUrl"));
	}

	private static JSONObject getSaved(Context context, String key) {
		try {
			String saved = EfunDatabase.getSimpleString(context, "Efun.db", key);
			return EfunStringUtil.isEmpty(saved) ? null : new JSONObject(saved);
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * 保存的动态域名
	 */
	public static class UrlBean {
		private final String efunFbPreferredUrl;

		public UrlBean(String efunFbPreferredUrl) {
			this.efunFbPreferredUrl = efunFbPreferredUrl;
		}

		public String getEfunFbPreferredUrl() {
			return efunFbPreferredUrl;
		}
	}
}
