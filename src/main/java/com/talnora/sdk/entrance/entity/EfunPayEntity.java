/*
 * Pay entry parameters: adds product, amount and pay channel to the shared fields, and appends
 * product and amount after the base parameters.
 */
package com.talnora.sdk.entrance.entity;

import com.talnora.core.callback.EfunPayCallBack;
import com.talnora.sdk.entrance.constant.EfunPayType;

import java.util.Map;

public class EfunPayEntity extends EfunBaseEntity<EfunPayCallBack> {
	private String payMoney;
	/**
	 * The channel is kept for callers to read and is never sent as a parameter.
	 */
	private EfunPayType payType;
	private String productId;

	public void setPayMoney(String payMoney) {
		this.payMoney = payMoney;
	}

	public EfunPayType getPayType() {
		return payType;
	}

	public void setPayType(EfunPayType payType) {
		this.payType = payType;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	@Override
	public Map<String, String> toParams() {
		// Base keys come first, then productId and payMoney, each omitted when null.
		Map<String, String> params = super.toParams();
		put(params, "productId", productId);
		put(params, "payMoney", payMoney);
		return params;
	}
}
