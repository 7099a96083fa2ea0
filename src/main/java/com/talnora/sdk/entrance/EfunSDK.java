/*
 * Implements login, payment, tracking, settings, platform page and invite features behind one
 * shared instance. Login, payment and settings UI is posted to the main looper through runOnMain.
 * Network calls run on background threads, either through EfunCommand.executeInBackground with the
 * reply handled back on the main looper, or on a plain thread whose reply is ignored. Login and
 * tracking go to the serverUrl string resource with gameCode and packageName added. Login state
 * lives in EfunRestarGameCallback and the encrypted account name in Efun.db; both are written on
 * login and cleared by switch-account.
 */
package com.talnora.sdk.entrance;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.vending.billing.GooglePlayBilling;
import com.talnora.core.callback.EfunPayCallBack;
import com.talnora.core.cipher.EfunCipher;
import com.talnora.core.db.EfunDatabase;
import com.talnora.core.http.HttpRequest;
import com.talnora.core.res.EfunResConfiguration;
import com.talnora.core.task.EfunCommandCallBack;
import com.talnora.core.task.command.abstracts.EfunCommand;
import com.talnora.core.task.command.impl.EfunInviteConfigCmd;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.core.tools.EfunStringUtil;
import com.talnora.core.tools.EfunToast;
import com.talnora.core.view.EfunWebDialog;
import com.talnora.krui.callback.EfunRestarGameCallback;
import com.talnora.platform.login.comm.bean.LoginParameters;
import com.talnora.sdk.entrance.constant.EfunPayType;
import com.talnora.sdk.entrance.entity.EfunBaseEntity;
import com.talnora.sdk.entrance.entity.EfunInvitationEntity;
import com.talnora.sdk.entrance.entity.EfunLoginEntity;
import com.talnora.sdk.entrance.entity.EfunPayEntity;
import com.talnora.sdk.entrance.entity.EfunPlatformEntity;
import com.talnora.sdk.entrance.entity.EfunSettingEntity;
import com.talnora.sdk.entrance.entity.EfunTrackingEventEntity;
import com.talnora.work.EfunSwitchAsyncTask;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK入口：登录、支付、事件追踪、设置、平台和好友邀请
 */
public class EfunSDK {
	private static final EfunSDK instance = new EfunSDK();
	/**
	 * Set when the platform page opens with status 1 and cleared by status 6; only one dialog is
	 * tracked.
	 */
	private Dialog platformDialog;

	public static EfunSDK getInstance() {
		return instance;
	}

	/**
	 * 显示登录框；登录结果（取消时为1101）交给entity的监听
	 */
	public void efunLogin(final Activity activity, final EfunLoginEntity entity) {
		// runOnMain posts even when called on the main thread, so the dialog is created after this
		// method returns.
		runOnMain(new Runnable() {
			@Override
			public void run() {
				final Dialog dialog = new Dialog(activity);
				dialog.setTitle("Login");
				LinearLayout layout = new LinearLayout(activity);
				layout.setOrientation(LinearLayout.VERTICAL);
				final EditText account = new EditText(activity);
				account.setHint("Account");
				final EditText password = new EditText(activity);
				password.setHint("Password");
				password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				Button login = new Button(activity);
				login.setText("Login");
				layout.addView(account);
				layout.addView(password);
				layout.addView(login);
				dialog.setContentView(layout);
				// Backing out of the dialog reports code 1101; a successful login dismisses rather
				// than cancels, so it does not trigger this.
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialogInterface) {
						entity.getEfunCallBack().onFinishLoginProcess(new LoginParameters("1101", "cancel"));
					}
				});
				login.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only the account name is trimmed and the password is taken as typed,
						// though a blank password is still rejected below.
						String name = account.getText().toString().trim();
						String pwd = password.getText().toString();
						if (EfunStringUtil.isEmpty(name) || EfunStringUtil.isEmpty(pwd)) {
							EfunToast.showS(activity, "Bitte Konto und Passwort eingeben");
						} else {
							requestLogin(activity, dialog, entity, name, pwd);
						}
					}
				});
				dialog.show();
			}
		});
	}

	private void requestLogin(final Activity activity, final Dialog dialog, final EfunLoginEntity entity, final String name, String pwd) {
		final Map<String, String> params = gameParams(activity);
		params.put("loginName", name);
		// The password is sent as lowercase 32-digit MD5 hex, not as typed.
		params.put("loginPwd", EfunStringUtil.toMd5(pwd, false));
		EfunCommand.executeInBackground(new EfunCommand() {
			private String response = "";

			@Override
			public void execute() throws Exception {
				// With no serverUrl resource the url is just login, which new URL rejects, so the
				// response stays empty and the callback shows Network Error.
				response = HttpRequest.get(serverUrl(activity) + "login", params);
			}

			@Override
			public String getResponse() {
				return response;
			}
		}, new EfunCommandCallBack() {
			@Override
			public void cmdCallBack(EfunCommand command) {
				LoginParameters user;
				try {
					// An empty or non-JSON reply shows a toast and returns without calling the
					// listener, so the dialog stays open and the listener hears nothing.
					user = new LoginParameters(new JSONObject(command.getResponse()));
				} catch (JSONException e) {
					EfunToast.showS(activity, "Network Error !");
					return;
				}
				// Codes 1000 and 1006 both count as success: the user is stored, the account name
				// is saved encrypted and the dialog is closed. Any other code shows the server's
				// message and keeps the dialog open for another try.
				if ("1000".equals(user.getCode()) || "1006".equals(user.getCode())) {
					EfunRestarGameCallback.setUser(user);
					EfunDatabase.saveSimpleInfo(activity, "Efun.db", "LOGIN_USERNAME", EfunCipher.encryptEfunData(name));
					dialog.dismiss();
				} else {
					EfunToast.showS(activity, user.getMessage());
				}
				// The listener hears every parsed reply, successful or not.
				entity.getEfunCallBack().onFinishLoginProcess(user);
			}
		});
	}

	/**
	 * Google支付：向Google Play购买商品，结果连同订单交给回调
	 */
	public void efunPay(final Activity activity, final EfunPayEntity entity) {
		// Any other pay type returns at once with no callback at all.
		if (entity.getPayType() != EfunPayType.PAY_GOOGLE) {
			return;
		}
		runOnMain(new Runnable() {
			@Override
			public void run() {
				EfunPayCallBack callBack = entity.getEfunCallBack();
				// purchase answers synchronously on the main thread, and the entity's bundle goes
				// to exactly one of the two callbacks.
				if (GooglePlayBilling.purchase(activity, entity.getProductId())) {
					callBack.onPaySuccess(entity.toBundle());
				} else {
					callBack.onPayFailure(entity.toBundle());
				}
			}
		});
	}

	/**
	 * 后台上报事件
	 */
	public void efunTrackingEvent(final Activity activity, EfunTrackingEventEntity entity) {
		// Parameters are built on the caller's thread before the request thread starts.
		final Map<String, String> params = gameParams(activity);
		params.put("event", entity.getEvent());
		LoginParameters user = EfunRestarGameCallback.getUser();
		// With no user, userId is empty; a user whose reply had no userid gives the text null,
		// from String.valueOf on a null Long.
		params.put("userId", user == null ? "" : String.valueOf(user.getUserId()));
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The reply is discarded, and a failure only shows up in the log written by
				// HttpRequest.
				HttpRequest.get(serverUrl(activity) + "tracking", params);
			}
		}).start();
	}

	/**
	 * 设置界面：切换账号会注销当前用户
	 */
	public void efunSystemSetting(final Activity activity, final EfunSettingEntity entity) {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				final Dialog dialog = new Dialog(activity);
				dialog.setTitle("Einstellungen");
				Button switchAccount = new Button(activity);
				switchAccount.setText("Konto wechseln");
				switchAccount.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// State is cleared before the logout callback runs, so anything it starts
						// sees no user and no saved name.
						EfunRestarGameCallback.setUser(null);
						EfunDatabase.saveSimpleInfo(activity, "Efun.db", "LOGIN_USERNAME", "");
						dialog.dismiss();
						entity.getEfunCallBack().callback();
					}
				});
				dialog.setContentView(switchAccount);
				dialog.show();
			}
		});
	}

	/**
	 * 1打开平台页面，6关闭
	 */
	public void efunPlatformByStatu(Activity activity, EfunPlatformEntity entity) {
		// Status 1 opens the page with the entity's parameters, 6 closes the tracked page if there
		// is one, and other values do nothing. Unlike the other features, this is not posted to
		// the main thread, so callers must already be on it.
		if (entity.getPlatformStatu() == 1) {
			platformDialog = showPage(activity, serverUrl(activity) + "platform", entity);
		} else if (entity.getPlatformStatu() == 6 && platformDialog != null) {
			platformDialog.dismiss();
			platformDialog = null;
		}
	}

	/**
	 * 好友邀请：开关打开时显示邀请页面，关闭页面（或开关关闭）时回调onCloseInvite
	 */
	public void efunInvitation(final Activity activity, final EfunInvitationEntity entity) {
		EfunSwitchAsyncTask task = new EfunSwitchAsyncTask(activity);
		task.setTypeName("fb");
		// Both the CDN and server addresses come from the serverUrl resource.
		task.setCdnUrl(serverUrl(activity));
		task.setServerUrl(serverUrl(activity));
		task.setCallBack(new EfunCommandCallBack() {
			@Override
			public void cmdCallBack(EfunCommand command) {
				String url = ((EfunInviteConfigCmd) command).getResult();
				// An empty result means the switch is off: a toast is shown and onCloseInvite
				// fires at once, so the game hears about a close either way.
				if (EfunStringUtil.isEmpty(url)) {
					EfunToast.showS(activity, "Einladung ist nicht verfügbar");
					entity.getEfunCallBack().onCloseInvite(entity.toBundle());
					return;
				}
				// Dismissal also covers the back key, since cancel dismisses as well.
				showPage(activity, url, entity).setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						entity.getEfunCallBack().onCloseInvite(entity.toBundle());
					}
				});
			}
		});
		task.execute();
	}

	private Dialog showPage(Activity activity, String url, EfunBaseEntity<?> entity) {
		try {
			// Entity parameters are appended as a query; if encoding fails, the page opens without
			// them.
			url = HttpRequest.spliceUrl(url, entity.toParams());
		} catch (java.io.UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Dialog dialog = new EfunWebDialog(activity, url, new WebViewClient());
		dialog.show();
		return dialog;
	}

	private static void runOnMain(Runnable runnable) {
		// Always posts, even from the main thread, so the work runs on a later pass of the loop.
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	private static Map<String, String> gameParams(Activity activity) {
		// A fresh mutable map on each call, so callers can add their own keys.
		Map<String, String> params = new java.util.HashMap<String, String>();
		params.put("gameCode", EfunResConfiguration.getGameCode(activity));
		params.put("packageName", activity.getPackageName());
		return params;
	}

	private static String serverUrl(Activity activity) {
		// A missing resource gives an empty string, and the endpoint names are then used alone as
		// urls.
		return EfunStringUtil.checkUrl(EfunResourceUtil.findStringByName(activity, "serverUrl"));
	}
}
