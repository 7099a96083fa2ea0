/*
 * Holds one constant so that permission requests and their results can match codes.
 */
package com.talnora.googlepay.plug.entrance;

public class GooglePurchPlugUtil {
	/**
	 * 保存购买插件配置时申请存储权限的请求码
	 */
	public static final int request_permission_code = 1001;
}
