/*
 * Process-wide holder of the logged-in user, where null means nobody is logged in; EfunSDK sets it
 * on login and clears it on account switch.
 */
package com.talnora.krui.callback;

import com.talnora.platform.login.comm.bean.LoginParameters;

/**
 * 保存当前登录的用户，注销时清空
 */
public class EfunRestarGameCallback {
	private static LoginParameters user;

	public static LoginParameters getUser() {
		return user;
	}

	public static void setUser(LoginParameters loginUser) {
		user = loginUser;
	}
}
