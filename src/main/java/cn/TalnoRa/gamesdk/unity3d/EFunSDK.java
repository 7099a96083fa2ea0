/*
 * Static bridge that Unity scripts call to drive the platform SDK: each public method fills an
 * entity object with player data and a callback, then hands it to the shared EfunSDK instance
 * along with UnityPlayer.currentActivity. Results go back to the game through
 * UnityPlayer.UnitySendMessage to the "EFunGameSDK" or "EFunCallBack" objects. efunLoginEntity is
 * created once and reused: login() installs its listener, and the logout callback in ChangeAccount
 * later starts login again with the same entity. ShowPlatform, Invitation and the post-logout
 * platform call are posted to the main looper so the SDK UI starts on the UI thread.
 */
package cn.TalnoRa.gamesdk.unity3d;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.talnora.core.callback.EfunPayCallBack;
import com.talnora.core.tools.EfunToast;
import com.talnora.os.uicallback.EfunUICallBack;
import com.talnora.platform.login.comm.bean.LoginParameters;
import com.talnora.platform.login.comm.callback.OnEfunLoginListener;
import com.talnora.sdk.callback.EfunInviteCallBack;
import com.talnora.sdk.entrance.EfunSDK;
import com.talnora.sdk.entrance.constant.EfunPayType;
import com.talnora.sdk.entrance.entity.EfunInvitationEntity;
import com.talnora.sdk.entrance.entity.EfunLoginEntity;
import com.talnora.sdk.entrance.entity.EfunPayEntity;
import com.talnora.sdk.entrance.entity.EfunPlatformEntity;
import com.talnora.sdk.entrance.entity.EfunSettingEntity;
import com.talnora.sdk.entrance.entity.EfunShareEntity;
import com.talnora.sdk.entrance.entity.EfunTrackingEventEntity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class EFunSDK{       
	private static final String TAG = "efun";
	/**
	 * Shared by login() and the logout path in ChangeAccount, so the listener set by login() also
	 * handles re-logins after an account switch; that re-login only reports to Unity if login()
	 * has already set a listener.
	 */
	public static EfunLoginEntity efunLoginEntity     = new EfunLoginEntity();
	/**
	 * Replaced with a new entity on every Pay call.
	 */
	public static EfunPayEntity efunPayEntity         = null;
	public static EfunShareEntity efunShareEntity     = null;
	/**
	 * Overwritten both by ShowPlatform and by the platform-close step after a logout.
	 */
	public static EfunPlatformEntity efunPlatform     = null;
	public static EfunInvitationEntity efunInvitationEntity = null;
	
	static long uid = 0;
	/**
	 * Installs the login listener, then starts the SDK login flow; calling it again replaces the
	 * listener on the same shared entity.
	 */
	public static void login(){
        // 初始化 SDK 回调
		efunLoginEntity.setEfunCallBack(new OnEfunLoginListener() {
			
			@Override
			public void onFinishLoginProcess(LoginParameters loginParameters) {
				// Codes "1000" and "1006" are both handled as a successful login; any code other
				// than these and "1101" is ignored and nothing is sent to Unity.
				if("1000".equals(loginParameters.getCode()) || "1006".equals(loginParameters.getCode())) {
	    			Toast.makeText(UnityPlayer.currentActivity, "userid:"+loginParameters.getUserId(), Toast.LENGTH_LONG).show();
	    			Log.i(TAG, loginParameters.getUserId() + "---------------------------");    
	    			 
	    		    // Builds the payload for Unity's LoginOK handler with keys code, userid, sign,
	    		    // timestamp and message; the timestamp is sent as a decimal string. If a put
	    		    // throws JSONException, the partly filled object is still sent.
	    		    JSONObject jobj = new JSONObject();  
	    		    try {  
	    	            jobj.put("code", loginParameters.getCode());  
	    	            jobj.put("userid", loginParameters.getUserId().toString());  
	    	            jobj.put("sign", loginParameters.getSign());  
	    	            jobj.put("timestamp", Long.toString(loginParameters.getTimestamp()));  
	    	            jobj.put("message", loginParameters.getMessage()); 
	    	          } catch (JSONException e) {  
	    	            e.printStackTrace();  
	    	          }
	    		    UnityPlayer.UnitySendMessage("EFunGameSDK", "LoginOK", jobj.toString());  
	    		    Log.d(TAG,"-----------------loginSuccess-----------------");
	    			
	    		} else if ("1101".equals(loginParameters.getCode())){
	    			// Code "1101" shows an exit confirmation that cannot be cancelled by back or
	    			// outside taps, so the player must pick a button: confirming sends "0" to
	    			// EFunCallBack.ExitApp, cancelling restarts login.
	    			AlertDialog.Builder ab = new AlertDialog.Builder(UnityPlayer.currentActivity);
					ab.setTitle("Hinweis");
					ab.setCancelable(false);
					ab.setMessage("Sind Sie sicher, dass Sie das Spiel beenden möchten?");
					ab.setPositiveButton("Bestätigen",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									UnityPlayer.UnitySendMessage("EFunCallBack", "ExitApp", "0");
								}
							}).setNeutralButton("Abbrechen",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									dialog.dismiss();
									// Re-entering login() sets a fresh listener and reopens the
									// SDK login screen.
									login();
								}
							});
					ab.create().show();
	    		}
	    	}
		});
		EfunSDK.getInstance().efunLogin(UnityPlayer.currentActivity, efunLoginEntity);
	}
	
	/**
	 * Starts a Google Play payment; all arguments are passed through unchanged as strings. The
	 * result callbacks only log, so Unity gets no success or failure message from this method.
	 */
	public static void Pay(String userID, String orderID, String serverID, String playerName, String playerLv, String playerID,String ProductID,String payMoney)
    {
		Log.d(TAG,"-----------------Purchase-----------------");
		efunPayEntity = new EfunPayEntity();
		// 支付回调
		efunPayEntity.setEfunCallBack(new EfunPayCallBack() {
			@Override
			public void onPaySuccess(Bundle arg0) {
				Log.i(TAG, "===========PAYsuccess==============");
			}
			@Override
			public void onPayFailure(Bundle arg0) {
				Log.i(TAG, "===========PAYfailure==============");
			}
		});
		efunPayEntity.setCreditId(orderID);
		efunPayEntity.setPayMoney(payMoney);
		efunPayEntity.setPayType(EfunPayType.PAY_GOOGLE);
		efunPayEntity.setProductId(ProductID);
		efunPayEntity.setRoleId(playerID);
		efunPayEntity.setRoleLevel(playerLv);
		efunPayEntity.setRoleName(playerName);
		efunPayEntity.setUserId(userID);
		efunPayEntity.setServerCode(serverID);
		EfunSDK.getInstance().efunPay(UnityPlayer.currentActivity, efunPayEntity);
    }
	
	/**
	 * Sends the fixed event name "newRole_finishguide"; the method takes no parameters.
	 */
	public static void TrackingEvent()
	{   
		EfunTrackingEventEntity trackingEventEntity = new EfunTrackingEventEntity();
		trackingEventEntity.setEvent("newRole_finishguide");
		EfunSDK.getInstance().efunTrackingEvent(UnityPlayer.currentActivity,trackingEventEntity);
		Log.d(TAG,"5级事件追踪");
	}
	/**
	 * Opens the SDK settings screen; when the player logs out there, the callback closes the
	 * platform view on the main thread, sends "1" to EFunGameSDK.Logout, and starts a new login
	 * with the shared entity.
	 */
	public static void ChangeAccount(){
		EfunSettingEntity entity = new EfunSettingEntity();
		entity.setEfunCallBack(new EfunUICallBack.EfunUiLogoutCallBack() {
			@Override
			public void callback() {
				Handler mainHandler = new Handler(Looper.getMainLooper());
				mainHandler.post(new Runnable() {
				@Override
				public void run() {
					try{
						efunPlatform = new EfunPlatformEntity();
						efunPlatform.setPlatformStatu(6);
						EfunSDK.getInstance().efunPlatformByStatu(UnityPlayer.currentActivity, efunPlatform);
						Log.d(TAG, "关闭平台");
						Toast.makeText(UnityPlayer.currentActivity, "Konto löschen erfolgreich, bitte loggen Sie erneut ein...",Toast.LENGTH_LONG).show();
					} catch(Exception e) { 
						e.printStackTrace(); 
						Log.e(TAG, e.getMessage(), e);
					}
				}
				});
				// These two calls run at once on the callback's thread, so they can happen before
				// the posted platform-close Runnable has run.
				UnityPlayer.UnitySendMessage("EFunGameSDK", "Logout", "1");
				EfunSDK.getInstance().efunLogin(UnityPlayer.currentActivity, efunLoginEntity);
			}
		});
		EfunSDK.getInstance().efunSystemSetting(UnityPlayer.currentActivity, entity);
	}
	/**
	 * Posts the platform display to the main thread with status 1; an exception from the SDK call
	 * is logged and swallowed so it does not escape into the looper.
	 */
	public static void ShowPlatform(String userID, String serverID, String playerID, String playerName, String playerLv)
    {
    	Handler mainHandler = new Handler(Looper.getMainLooper());
    	mainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				try{
					efunPlatform = new EfunPlatformEntity();
					efunPlatform.setCreditId(playerID);
					efunPlatform.setRoleId(playerID);
					efunPlatform.setRoleLevel(playerLv);
					efunPlatform.setRoleName(playerName);
					efunPlatform.setServerCode(serverID);
					efunPlatform.setUserId(userID);
					efunPlatform.setPlatformStatu(1);
					EfunSDK.getInstance().efunPlatformByStatu(UnityPlayer.currentActivity, efunPlatform);
					Log.d(TAG, "显示平台");
				} catch(Exception e) { 
					e.printStackTrace(); 
					Log.e(TAG, e.getMessage(), e);
				}
			}
		});
    }
	/**
	 * Builds the invite entity on the main thread; closing the invite page only shows a short
	 * toast and sends nothing to Unity.
	 */
	public static void Invitation(String userID, String playerID, String playerName,String ServerID){
    	Handler mainHandler = new Handler(Looper.getMainLooper());
    	mainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				try {
					EfunInvitationEntity efunInvitationEntity = new EfunInvitationEntity();
					efunInvitationEntity.setEfunCallBack(new EfunInviteCallBack() {
						
						@Override
						public void onCloseInvite(Bundle arg0) {
							// 关闭好友邀请页面的回调
							EfunToast.showS(UnityPlayer.currentActivity, "onCloseInvite");
						}
					});
					efunInvitationEntity.setUserId(userID);
					efunInvitationEntity.setRoleId(playerID);
					efunInvitationEntity.setRoleName(playerName);
					efunInvitationEntity.setServerCode(ServerID);
					Log.d(TAG, "开启邀请界面");
					EfunSDK.getInstance().efunInvitation(UnityPlayer.currentActivity, efunInvitationEntity);
				} catch(Exception e) { 
					e.printStackTrace(); 
					Log.e(TAG, e.getMessage(), e);
				}
			}
		});
	}
}
