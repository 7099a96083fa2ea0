/*
 * Immutable holder for the logged-in Twitter account's id, display name and screen name, which
 * TwitterApp fills after credential verification.
 */
package com.talnora.twitter.plugin;

/**
 * 登录的Twitter用户
 */
public class TwitterUser {
	private final long id;
	private final String name;
	private final String screenName;

	public TwitterUser(long id, String name, String screenName) {
		this.id = id;
		this.name = name;
		this.screenName = screenName;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getScreenName() {
		return screenName;
	}
}
