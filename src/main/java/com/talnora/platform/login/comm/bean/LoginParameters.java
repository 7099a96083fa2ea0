/*
 * Login outcome, built either from a code and message or from the server's JSON reply.
 */
package com.talnora.platform.login.comm.bean;

import org.json.JSONObject;

/**
 * 登录结果
 */
public class LoginParameters {
	private String code;
	private Long userId;
	private String sign;
	private long timestamp;
	private String message;

	public LoginParameters(String code, String message) {
		this.code = code;
		this.message = message;
	}

	/**
	 * 由服务器返回的json生成
	 */
	public LoginParameters(JSONObject json) {
		this(json.optString("code"), json.optString("message"));
		// An absent userid stays null, so it can be told apart from a real 0; e.g. {"code":"1000"}
		// gives code 1000, userId null, sign empty and timestamp 0.
		userId = json.has("userid") ? json.optLong("userid") : null;
		sign = json.optString("sign");
		timestamp = json.optLong("timestamp");
	}

	public String getCode() {
		return code;
	}

	public Long getUserId() {
		return userId;
	}

	public String getSign() {
		return sign;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public String getMessage() {
		return message;
	}
}
