/*
 * Holds the common parameters of an ads-wall address as a chainable bean. Each setter returns
 * this, so values can be set in one expression such as new
 * URLBean().setGameCode(a).setLanguage(b). It does no validation or formatting: every field starts
 * null and is returned exactly as set.
 */
package com.talnora.web.ads.bean;

/**
 * 广告墙地址的公共参数
 */
public class URLBean {
	private String versions;
	private String activityCode;
	private String gameCode;
	private String language;
	/**
	 * Boxed Long, so an unset timestamp stays null instead of reading as 0.
	 */
	private Long timestamp;
	/**
	 * signature and sign are separate fields; nothing here derives one from the other.
	 */
	private String signature;
	private String uniqueCode;
	private String packageName;
	private String userid;
	private String sign;
	/**
	 * Unlike timestamp, the login timestamp is held as a String.
	 */
	private String login_timestamp;
	private String data;
	private String roleid;
	private String appPlatform;
	private String activityType;

	public String getVersions() {
		return versions;
	}

	/**
	 * Returns this so further setters can be chained on the same bean.
	 */
	public URLBean setVersions(String versions) {
		this.versions = versions;
		return this;
	}

	public String getActivityCode() {
		return activityCode;
	}

	public URLBean setActivityCode(String activityCode) {
		this.activityCode = activityCode;
		return this;
	}

	public String getGameCode() {
		return gameCode;
	}

	public URLBean setGameCode(String gameCode) {
		this.gameCode = gameCode;
		return this;
	}

	public String getLanguage() {
		return language;
	}

	public URLBean setLanguage(String language) {
		this.language = language;
		return this;
	}

	public Long getTimestamp() {
		return timestamp;
	}

	/**
	 * Accepts null, which clears a previously set timestamp.
	 */
	public URLBean setTimestamp(Long timestamp) {
		this.timestamp = timestamp;
		return this;
	}

	public String getSignature() {
		return signature;
	}

	public URLBean setSignature(String signature) {
		this.signature = signature;
		return this;
	}

	public String getUniqueCode() {
		return uniqueCode;
	}

	public URLBean setUniqueCode(String uniqueCode) {
		this.uniqueCode = uniqueCode;
		return this;
	}

	public String getPackageName() {
		return packageName;
	}

	public URLBean setPackageName(String packageName) {
		this.packageName = packageName;
		return this;
	}

	public String getUserid() {
		return userid;
	}

	public URLBean setUserid(String userid) {
		this.userid = userid;
		return this;
	}

	public String getSign() {
		return sign;
	}

	public URLBean setSign(String sign) {
		this.sign = sign;
		return this;
	}

	/**
	 * Accessor names keep the field's underscore.
	 */
	public String getLogin_timestamp() {
		return login_timestamp;
	}

	public URLBean setLogin_timestamp(String login_timestamp) {
		this.login_timestamp = login_timestamp;
		return this;
	}

	public String getData() {
		return data;
	}

	public URLBean setData(String data) {
		this.data = data;
		return this;
	}

	public String getRoleid() {
		return roleid;
	}

	public URLBean setRoleid(String roleid) {
		this.roleid = roleid;
		return this;
	}

	public String getAppPlatform() {
		return appPlatform;
	}

	public URLBean setAppPlatform(String appPlatform) {
		this.appPlatform = appPlatform;
		return this;
	}

	public String getActivityType() {
		return activityType;
	}

	public URLBean setActivityType(String activityType) {
		this.activityType = activityType;
		return this;
	}
}
