/*
 * Platform entry parameters with no callback, plus a status flag that toParams does not include.
 */
package com.talnora.sdk.entrance.entity;

public class EfunPlatformEntity extends EfunBaseEntity<Void> {
	/**
	 * 1打开平台，6关闭平台
	 */
	private int platformStatu;

	public int getPlatformStatu() {
		return platformStatu;
	}

	public void setPlatformStatu(int platformStatu) {
		this.platformStatu = platformStatu;
	}
}
