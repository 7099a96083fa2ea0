/*
 * Holds an invite switch outcome that another component fills in through the setters; execute does
 * nothing.
 */
package com.talnora.core.task.command.impl;

import com.talnora.core.task.command.abstracts.EfunCommonCmd;

/**
 * 邀请（开关）配置的结果：原始返回和开关打开时的页面地址
 */
public class EfunInviteConfigCmd extends EfunCommonCmd<String> {
	private static final long serialVersionUID = 1L;
	/**
	 * Both start as empty strings, so a result that was never set reads as switched off in
	 * EfunSDK.efunInvitation.
	 */
	private String response = "";
	private String result = "";

	@Override
	public void execute() throws Exception {
		// 结果由发起请求的一方设置
	}

	@Override
	public String getResponse() {
		return response;
	}

	public void setRespone(String response) {
		this.response = response;
	}

	@Override
	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
