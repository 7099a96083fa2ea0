/*
 * Forwards a callback string from Java to Unity by logging it and calling UnitySendMessage on the
 * BDCallbackController object's OnGameSdkCallback method. The CALLBACKTYPE constants are plain
 * name strings; unity3dSendMessage does not read them, so putting a type into the message is up to
 * the caller.
 */
package cn.TalnoRa.gamesdk.unity3d;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class Unity3DCallback {
	
	private static final String TAG = "Unity3DCallback";
	
	/**回调类型-Login登陆*/
	public static final String CALLBACKTYPE_Login = "Login"; 
	/**回调类型-GameUserAuthentication*/
	public static final String CALLBACKTYPE_GameUserAuthentication= "GameUserAuthentication"; 
	/**回调类型-InitSDK初始化*/
	public static final String CALLBACKTYPE_InitSDK = "InitSDK"; 
	/**回调类型-Logout注销*/
	public static final String CALLBACKTYPE_Logout = "Logout"; 
	/**回调类型-Pay充值*/
	public static final String CALLBACKTYPE_Pay = "Pay";
	/**回调类型-EnterUI*/
	public static final String CALLBACKTYPE_EnterUI = "EnterUI";
	/**回调类型-ExitSDK*/
	public static final String CALLBACKTYPE_ExitSDK = "ExitSDK";
	/**回调类型-UCVip信息*/
	public static final String CALLBACKTYPE_GetUCVipInfo = "GetUCVipInfo";
	/**回调类型-是否UCVip*/
	public static final String CALLBACKTYPE_IsUCVip = "IsUCVip";
	/**回调类型-UserCenter个人中心*/
	public static final String CALLBACKTYPE_UserCenter = "UserCenter";
	/**回调类型-UCPoint充值*/
	public static final String CALLBACKTYPE_UPointCharge = "UPointCharge";
	/**回调类型-FloatMenu*/
	public static final String CALLBACKTYPE_FloatMenu = "FloatMenu";
	
	
	
	/**
	 * 发送回调信息到U3D
	 * @param callbackString 回调信息
	 * */
	public static void unity3dSendMessage(String callbackString){
		// callbackString must be non-null: toString() is called on it for this log line, which
		// would throw before anything reaches Unity.
		Log.d(TAG, "send message to Unity3D, message data=" + callbackString.toString());
		UnityPlayer.UnitySendMessage("BDCallbackController","OnGameSdkCallback", callbackString);
	}
}
