/*
 * Groups UI callback interfaces; only the logout one is declared.
 */
package com.talnora.os.uicallback;

public interface EfunUICallBack {

	/**
	 * 注销（切换账号）后的回调
	 */
	interface EfunUiLogoutCallBack {
		void callback();
	}
}
