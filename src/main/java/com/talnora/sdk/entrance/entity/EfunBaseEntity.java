/*
 * Holds the callback and role fields shared by every entry-point entity, and turns whichever of
 * them are set into request parameters or an Android Bundle. Setters fill the fields, toParams
 * collects the non-null ones in a fixed order, and toBundle copies that map. A subclass that
 * overrides toParams therefore changes the bundle as well.
 */
package com.talnora.sdk.entrance.entity;

import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 各入口参数的公共部分：回调和角色信息
 */
public class EfunBaseEntity<T> {
	/**
	 * The callback type differs per entry point; the callback itself is never written into the
	 * parameters.
	 */
	private T efunCallBack;
	private String userId;
	private String roleId;
	private String roleName;
	private String roleLevel;
	private String serverCode;
	private String creditId;

	public T getEfunCallBack() {
		return efunCallBack;
	}

	public void setEfunCallBack(T efunCallBack) {
		this.efunCallBack = efunCallBack;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public void setServerCode(String serverCode) {
		this.serverCode = serverCode;
	}

	public void setCreditId(String creditId) {
		this.creditId = creditId;
	}

	/**
	 * 已设置的参数，作为请求参数
	 */
	public Map<String, String> toParams() {
		// LinkedHashMap keeps insertion order, so keys always come out as userId, roleId,
		// roleName, roleLevel, serverCode, creditId, with unset ones skipped.
		Map<String, String> params = new LinkedHashMap<String, String>();
		put(params, "userId", userId);
		put(params, "roleId", roleId);
		put(params, "roleName", roleName);
		put(params, "roleLevel", roleLevel);
		put(params, "serverCode", serverCode);
		put(params, "creditId", creditId);
		return params;
	}

	public Bundle toBundle() {
		Bundle bundle = new Bundle();
		// toParams is called virtually, so keys a subclass appends, such as the pay entity's
		// productId, reach the bundle too.
		for (Map.Entry<String, String> param : toParams().entrySet()) {
			bundle.putString(param.getKey(), param.getValue());
		}
		return bundle;
	}

	protected static void put(Map<String, String> params, String key, String value) {
		// Unset fields are left out instead of being stored as null; an empty string is still
		// kept.
		if (value != null) {
			params.put(key, value);
		}
	}
}
