/*
 * Fetches a remote switch configuration for notices ("notice") or invite sharing ("fb") in the
 * background. doInBackground fills any unset game code, language and platform from the resource
 * configuration, derives a default activity code, picks the base URL and sends a GET request to it
 * with "find" appended. onPostExecute stores a non-empty response in Efun.db under a key chosen by
 * type and passes the parsed result to the callback. An empty response instead hands off to the
 * older SwitchHelper config path. All setters must run before the task executes, because both
 * background and post steps read these fields.
 */
package com.talnora.work;

import android.content.Context;
import android.text.TextUtils;

import com.talnora.core.db.EfunDatabase;
import com.talnora.core.http.HttpRequest;
import com.talnora.core.res.EfunResConfiguration;
import com.talnora.core.task.EfunCommandCallBack;
import com.talnora.core.task.EfunRequestAsyncTask;
import com.talnora.core.task.command.impl.EfunInviteConfigCmd;
import com.talnora.core.tools.EfunLocalUtil;
import com.talnora.core.tools.EfunStringUtil;
import com.talnora.core.url.EfunDynamicUrl;

import java.util.HashMap;
import java.util.Map;

/**
 * 异步获取远程的开关配置（公告、分享），
 * 请求失败时退回到旧的配置方式
 *
 */
public class EfunSwitchAsyncTask extends EfunRequestAsyncTask{
	
	/**
	 * Unset values stay empty strings so the isEmpty checks treat them as missing; typeName must
	 * stay non-null because equals is called on it.
	 */
	private String activityCode="";
	private String gameCode="";
	private String language="";
	private String typeName="";
	private String appPlatform="";
	private Context context;
	/**
	 * Keys under which the latest non-empty response for each type is stored in Efun.db.
	 */
	public static final String EFUN_SWITCH_NOTICE_KEY="EFUN_SWITCH_NOTICE_KEY";
	public static final String EFUN_SWITCH_FB_KEY="EFUN_SWITCH_FB_KEY";
	/**
	 * The CDN URL, server URL and invite type are read only by the fallback in onPostExecute.
	 */
	private String cdnUrl;
	private String serverUrl;
	private String inviteType;
	private String preRequestUrl;
	private EfunCommandCallBack callBack;

	public EfunSwitchAsyncTask(Context context) {
		super();
		this.context=context;
	}

	public String getCdnUrl() {
		return cdnUrl;
	}

	public String getServerUrl() {
		return serverUrl;
	}

	public String getInviteType() {
		return inviteType;
	}

	public void setCdnUrl(String cdnUrl) {
		this.cdnUrl = cdnUrl;
	}

	public void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}

	public void setInviteType(String inviteType) {
		this.inviteType = inviteType;
	}

	@Override
	protected String doInBackground(String... args) {
		Map<String, String> params=new HashMap<String, String>();
		if(TextUtils.isEmpty(gameCode)){
			gameCode=EfunResConfiguration.getGameCode(context);
		}
		if(TextUtils.isEmpty(language)){
			language=EfunResConfiguration.getSDKLanguage(context);
		}
		if(TextUtils.isEmpty(appPlatform)){
			appPlatform=EfunResConfiguration.getAppPlatform(context);
		}
		// For example, gameCode "abc" with typeName "notice" gives activityCode "abcNotice"; any
		// other typeName leaves activityCode empty.
		if(typeName.equals("notice")){
			if(TextUtils.isEmpty(activityCode)){
				activityCode=gameCode+"Notice";//公告直接采取这种方式
			}
		}else if(typeName.equals("fb")){
			if(TextUtils.isEmpty(activityCode)){
				activityCode=gameCode+"FbInvite";//分享采取这种方式
			}
		}
		params.put("gameCode", gameCode);
		params.put("activityCode", activityCode);
		params.put("language", language);
		params.put("gameVersion", EfunLocalUtil.getVersionName(context));
		params.put("versionCode", EfunLocalUtil.getVersionCode(context));
		params.put("packageName", context.getPackageName());//包名
		params.put("typeName",typeName);
		params.put("appPlatform", appPlatform);
		String reverseFirst="";
		//优先使用动态配置的地址
		if(EfunDynamicUrl.getUrlBean(context)!=null){
			reverseFirst=EfunDynamicUrl.getUrlBean(context).getEfunFbPreferredUrl();
		}	
		if(TextUtils.isEmpty(reverseFirst)){
			if(TextUtils.isEmpty(preRequestUrl)){
				preRequestUrl=EfunResConfiguration.getFBPreferredUrl(context);
			}
		}else{
			preRequestUrl=reverseFirst;
		}
		// With no usable URL, returning an empty string sends onPostExecute down the fallback
		// path.
		if(TextUtils.isEmpty(preRequestUrl)){
			return "";
		}
		// The field is overwritten with the full request URL, so getPreRequestUrl afterwards
		// returns it with "find" appended.
		preRequestUrl=EfunStringUtil.checkUrl(preRequestUrl)+"find";
		return HttpRequest.get(preRequestUrl,params);
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// An empty result covers both a missing URL and an empty response.
		if(!TextUtils.isEmpty(result)){
			if(typeName.equals("notice")){
				//保存这个结果
				EfunDatabase.saveSimpleInfo(context, "Efun.db",EFUN_SWITCH_NOTICE_KEY, result);
			}else if(typeName.equals("fb")){
				EfunDatabase.saveSimpleInfo(context, "Efun.db",EFUN_SWITCH_FB_KEY, result);
			}
			// The response is saved even when no callback is set; the callback receives both the
			// raw text and the parsed invite result.
			if(callBack!=null){
				EfunInviteConfigCmd eic=new EfunInviteConfigCmd();
				eic.setRespone(result);
				eic.setResult(SwitchHelper.parseInviteResult(result));
				callBack.cmdCallBack(eic);
			}		
		}else{
			// If typeName is neither "notice" nor "fb", nothing is saved and the callback is never
			// called.
			if(typeName.equals("notice")){
				SwitchHelper.oldGameNoticeCfg(callBack, context, gameCode, cdnUrl, serverUrl);
			}else if(typeName.equals("fb")){
				SwitchHelper.oldInviteConfig(callBack, context, gameCode, cdnUrl, serverUrl,inviteType);
			}
		}
	}
	
	/**
	 * @param activityCode the activityCode to set
	 */
	public void setActivityCode(String activityCode) {
		this.activityCode = activityCode;
	}
	/**
	 * @param gameCode the gameCode to set
	 */
	public void setGameCode(String gameCode) {
		this.gameCode = gameCode;
	}
	/**
	 * @param language the language to set
	 */
	public void setLanguage(String language) {
		this.language = language;
	}

	/**
	 * @param typeName the typeName to set
	 */
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	/**
	 * @param appPlatform the appPlatform to set
	 */
	public void setAppPlatform(String appPlatform) {
		this.appPlatform = appPlatform;
	}

	public String getPreRequestUrl() {
		return preRequestUrl;
	}

	public void setPreRequestUrl(String preRequestUrl) {
		this.preRequestUrl = preRequestUrl;
	}

	public EfunCommandCallBack getCallBack() {
		return callBack;
	}

	public void setCallBack(EfunCommandCallBack callBack) {
		this.callBack = callBack;
	}
}
