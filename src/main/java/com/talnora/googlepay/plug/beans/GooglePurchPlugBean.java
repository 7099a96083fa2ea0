/*
 * Describes a payment plugin app and the games and users it applies to, and decides whether that
 * plugin must be downloaded. isNTD is the entry point: it first asks isIntentAvailable whether an
 * activity for plugActionName is installed with the expected version, then isNeedPurchPlug whether
 * this app's package or the given user name is listed and a URL is set, and finally isExists
 * whether a matching APK is already saved. gamePackageName and whiteListNames are pipe-separated
 * lists matched by isContains.
 */
package com.talnora.googlepay.plug.beans;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import com.talnora.googlepay.plug.util.FileUtil;

import java.io.File;
import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class GooglePurchPlugBean implements Serializable{



	private static final long serialVersionUID = 1L;
	/**
	 * 插件包名
	 */
	private String plugPackageName;
	/**
	 * 插件Action
	 */
	private String plugActionName;
	/**
	 * 插件版本号
	 */
	private int plugVersionCode;
	/**
	 * 插件地址（用于下载插件）
	 */
	private String plugUrl;

	
	/**
	 * 游戏的包名
	 */
	private String gamePackageName;
	/**
	 * 游戏版本号
	 */
	private int gameVersionCode;
	
	/**
	 * 游戏代号
	 */
	private String gameCode;
	/**
	 * 白名单（以"|"分隔的用户名）
	 */
	private String whiteListNames;

	public String getPlugPackageName() {
		return plugPackageName;
	}

	public void setPlugPackageName(String plugPackageName) {
		this.plugPackageName = plugPackageName;
	}

	public String getPlugActionName() {
		return plugActionName;
	}

	public void setPlugActionName(String plugActionName) {
		this.plugActionName = plugActionName;
	}

	public int getPlugVersionCode() {
		return plugVersionCode;
	}

	public void setPlugVersionCode(int plugVersionCode) {
		this.plugVersionCode = plugVersionCode;
	}

	public String getPlugUrl() {
		return plugUrl;
	}

	public void setPlugUrl(String plugUrl) {
		this.plugUrl = plugUrl;
	}

	public String getGamePackageName() {
		return gamePackageName;
	}

	public void setGamePackageName(String gamePackageName) {
		this.gamePackageName = gamePackageName;
	}

	public int getGameVersionCode() {
		return gameVersionCode;
	}

	public void setGameVersionCode(int gameVersionCode) {
		this.gameVersionCode = gameVersionCode;
	}

	public String getGameCode() {
		return gameCode;
	}

	public void setGameCode(String gameCode) {
		this.gameCode = gameCode;
	}

	public String getWhiteListNames() {
		return whiteListNames;
	}

	public void setWhiteListNames(String whiteListNames) {
		this.whiteListNames = whiteListNames;
	}


	/**
	 * 判断是否需要下载
	 */
	public boolean isNTD(Context context,String efunUserName){
		// Ends true only when the plugin is not installed at the right version, this app or user
		// is eligible, and no matching APK is saved; an installed plugin or a saved APK both give
		// false.
		boolean needDownload = false;
		if(isIntentAvailable(context)){
			Log.i("efun", "-----------本地已经安装该插件-----------");
		}else{
			
			String filePath = FileUtil.getRealPath(context, "ggplug", true);
			// The file name joins package and version, e.g. package p.q with version 3 gives the
			// directory followed by p.q_v3.apk; filePath is used as given, so it must end with a
			// separator.
			String apkSaveParh = filePath + plugPackageName +"_v"+plugVersionCode+ ".apk";
			Log.i("efun", "apkSaveParh："+apkSaveParh);
			if(isNeedPurchPlug(context, efunUserName)){
				
				if(isExists(context, apkSaveParh)){
					Log.i("efun", "-----------本地已经存在该插件，但需要安装-----------");
				}else{
					Log.i("efun", "-----------需要下载插件-----------");
					needDownload = true;
				}
			}
		}
		return needDownload;
	}
	/**
	 * 是否需要检查购买插件是否已经安装
	 * @param context 上下文
	 */
	public boolean isNeedPurchPlug(Context context,String efunUserName){
		if(( isContains(gamePackageName,context.getPackageName())) 
			||  ( isContains(whiteListNames,efunUserName)) ) {
			 
			// Being listed is not enough: a URL starting with http, which also covers https, is
			// required.
			if(plugUrl !=null && plugUrl.startsWith("http") ){
				return true;
			}
		}
		return false;
	}
	/**
	 * 判断是否安装了指定的插件（且版本号一致）
	 * 
	 */
	public boolean isIntentAvailable(Context context) {
		final PackageManager packageManager = context.getPackageManager();
		final Intent intent = new Intent(plugActionName);
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		// Only the package of the first matching activity is checked, and a version other than
		// plugVersionCode counts as not installed, so isNTD goes on to the download checks.
		if (list.size() > 0) {
			PackageInfo packageInfo;
			try {
				packageInfo = packageManager.getPackageInfo(list.get(0).activityInfo.packageName, 0);
				if( packageInfo.versionCode != plugVersionCode){
					Log.i("efun", "-----------已经安装的插件和返回的版本号不一致-----------");
					return false;
				}
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return false;
	}
	
	/**
	 * 判断字符串是否在另一个大字符串中
	 * 
	 */
	private boolean isContains(String longStr, String targetStr){
		boolean result = false;
		// Null or blank input on either side means no match.
		if(longStr != null && !"".equals(longStr.trim()) && targetStr != null && !"".equals(targetStr.trim())){
			String[] longStrArray = longStr.split("\\|");
			if(longStrArray != null && longStrArray.length>0){
				List<String> longStrList = Arrays.asList(longStrArray);
				// Matching is by whole entries: in a.b|c.d, c.d matches but c does not, and no
				// spaces are trimmed around separators.
				if(longStrList != null && longStrList.contains(targetStr)){
					result = true;
				}
			}
		}
		return result;
	}
	

	/**
	 * 判断指定文件是否存在
	 * 
	 */
	public boolean isExists(Context context, String apkSaveParh)
	{
		try {
			File file = new File(apkSaveParh);
			if (file == null || !file.exists() || !file.isFile()) {
				return false;
			}

			// Reads package name and version from the archive itself, so a file with the right
			// name but another plugin or version inside is not accepted.
			PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkSaveParh, PackageManager.GET_ACTIVITIES);
			if (info != null) {
				ApplicationInfo appInfo = info.applicationInfo;
				String packageName = appInfo.packageName;
				int version = info.versionCode;
				if (packageName.equals(plugPackageName) && version == plugVersionCode) {
					return true;
				}
				Log.i("efun", "-----------文件信息不匹配-----------");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	

}
