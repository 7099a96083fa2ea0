/*
 * Read-only view over a game notice JSON object: each getter reads one field on demand, so nothing
 * is copied at construction.
 */
package com.talnora.core.beans;

import org.json.JSONObject;

/**
 * 广告墙/系统公告配置：活动时间窗口（服务器时间）、屏蔽列表、白名单和各页面地址
 */
public class GameNoticeConfigBean {
	/**
	 * Must be non-null, since every getter dereferences it.
	 */
	private final JSONObject config;

	public GameNoticeConfigBean(JSONObject config) {
		this.config = config;
	}

	/**
	 * The opt getters never throw: a missing or unconvertible time reads as 0 and a missing string
	 * as an empty string, so a stored 0 cannot be told apart from an absent field.
	 */
	public long getStartTime() {
		return config.optLong("startTime");
	}

	public long getEndTime() {
		return config.optLong("endTime");
	}

	public long getCurrentTime() {
		return config.optLong("currentTime");
	}

	public String getPackageName() {
		return config.optString("packageName");
	}

	public String getAppPlatform() {
		return config.optString("appPlatform");
	}

	public String getVersion() {
		return config.optString("version");
	}

	public String getWhiteListNames() {
		return config.optString("whiteListNames");
	}

	public String getPayUrl() {
		return config.optString("payUrl");
	}

	public String getSnsUrl() {
		return config.optString("snsUrl");
	}

	public String getConsultUrl() {
		return config.optString("consultUrl");
	}

	public String getServiceUrl() {
		return config.optString("serviceUrl");
	}

	public String getGameUrl() {
		return config.optString("gameUrl");
	}
}
