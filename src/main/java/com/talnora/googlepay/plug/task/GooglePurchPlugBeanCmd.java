/*
 * Downloads a purchase-plugin configuration from a URL, builds a GooglePurchPlugBean from it and,
 * once storage permission is granted, writes that bean to disk as a serialized object. Callers set
 * the URL, the Activity and the save folder before calling execute, then read the bean through
 * getResult. The bean is kept in memory even when the file is not written, for example because
 * permission is still pending or no save path was set.
 */
package com.talnora.googlepay.plug.task;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.talnora.core.http.HttpRequest;
import com.talnora.core.task.command.abstracts.EfunCommonCmd;
import com.talnora.core.tools.PermissionUtil;
import com.talnora.googlepay.plug.beans.GooglePurchPlugBean;
import com.talnora.googlepay.plug.entrance.GooglePurchPlugUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class GooglePurchPlugBeanCmd extends EfunCommonCmd<GooglePurchPlugBean> {
	private static final long serialVersionUID = 1L;
	private String efunUserName;
	private Activity activity;
	/**
	 * Stays null until execute parses a response with code 1000, unless a caller sets it directly.
	 */
	private GooglePurchPlugBean googlePurchPlugBean = null;
	private String googlePurchPlugUrl = null;
	private String saveFilePath = null;

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public GooglePurchPlugBean getGooglePurchPlugBean() {
		return googlePurchPlugBean;
	}

	public void setGooglePurchPlugBean(GooglePurchPlugBean googlePurchPlugBean) {
		this.googlePurchPlugBean = googlePurchPlugBean;
	}

	public String getEfunUserName() {
		return efunUserName;
	}

	public void setEfunUserName(String efunUserName) {
		this.efunUserName = efunUserName;
	}


	public String getGooglePurchPlugUrl() {
		return googlePurchPlugUrl;
	}

	public void setGooglePurchPlugUrl(String googlePurchPlugUrl) {
		this.googlePurchPlugUrl = googlePurchPlugUrl;
	}



	public String getSaveFilePath() {
		return saveFilePath;
	}

	public void setSaveFilePath(String saveFilePath) {
		this.saveFilePath = saveFilePath;
	}


	@Override
	public GooglePurchPlugBean getResult() {
		return googlePurchPlugBean;
	}

	@Override
	public String getResponse() {
		return "";
	}

	@Override
	public void execute() throws Exception {
		if (googlePurchPlugUrl == null || "".equals(googlePurchPlugUrl.trim())) {
			Log.e("efun", "googlePurchPlugUrl is empty");

			return;
		}
		
		Log.i("efun", "开始下载：" + googlePurchPlugUrl);

		String result = HttpRequest.get(googlePurchPlugUrl);

		if(!TextUtils.isEmpty(result)){
			Log.i("efun", "googlePurchPlug result:" + result);
			if (result == null || "".equals(result.trim())) {
				return;
			}
			JSONObject responseJsonObject = new JSONObject(result);
			int code = responseJsonObject.optInt("code");
			// Only code 1000 counts as success; any other code, including a missing one (optInt
			// gives 0), leaves the previous bean in place.
			if (code != 1000) {
				return;
			}
			String buttonControlJson = responseJsonObject.optString("buttonControlJson");

			// The field holds JSON array text inside a string; when it is missing, optString
			// returns "" and the JSONArray constructor throws, so the exception leaves execute.
			JSONArray resultJsonArray = new JSONArray(buttonControlJson);
			googlePurchPlugBean = new GooglePurchPlugBean();
			// Each array element sets one bean field, chosen by buttonKey, from its "remark"
			// value. Unknown keys are skipped, and a repeated key lets the later entry win.
			// Version codes default to 0 when remark is absent or not numeric.
			for (int i = 0; i < resultJsonArray.length(); i++) {
				JSONObject resultJsonObject = resultJsonArray.getJSONObject(i);
				String buttonKey = resultJsonObject.optString("buttonKey");
				if (buttonKey.equals("gameCode")) {
					googlePurchPlugBean.setGameCode(resultJsonObject.optString("remark", ""));
				} else if (buttonKey.equals("gamePackageName")) {
					googlePurchPlugBean.setGamePackageName(resultJsonObject.optString("remark", ""));
				} else if (buttonKey.equals("gameVersionCode")) {
					googlePurchPlugBean.setGameVersionCode(resultJsonObject.optInt("remark", 0));
				} else if (buttonKey.equals("whiteListNames")) {
					googlePurchPlugBean.setWhiteListNames(resultJsonObject.optString("remark", ""));
				} else if (buttonKey.equals("plugPackageName")) {
					googlePurchPlugBean.setPlugPackageName(resultJsonObject.optString("remark", ""));
				} else if (buttonKey.equals("plugActionName")) {
					googlePurchPlugBean.setPlugActionName(resultJsonObject.optString("remark", ""));
				} else if (buttonKey.equals("plugVersionCode")) {
					googlePurchPlugBean.setPlugVersionCode(resultJsonObject.optInt("remark", 0));
				} else if (buttonKey.equals("plugUrl")) {
					googlePurchPlugBean.setPlugUrl(resultJsonObject.optString("remark", ""));
				}
			}
			
			// When this check returns false, nothing is written, and saving happens only on a
			// later execute.
			if (PermissionUtil.requestPermissions_STORAGE(activity, GooglePurchPlugUtil.request_permission_code)) {
				if (saveFilePath == null || "".equals(saveFilePath.trim())) {
					return;
				}
				Log.i("efun", "googlePurchPlug saveFilePath: " + saveFilePath + File.separator + "googlePurchPlugBean.cf");
				File saveFolder = new File(saveFilePath);
				if (!saveFolder.exists()) {
					saveFolder.mkdirs();
				}
				// The file name is fixed, so each successful save overwrites the previous file in
				// that folder.
				FileOutputStream fos = new FileOutputStream(saveFilePath + File.separator + "googlePurchPlugBean.cf");
				try {
					ObjectOutputStream oos = new ObjectOutputStream(fos);
					oos.writeObject(googlePurchPlugBean);
					oos.close();
				} catch (IOException e) {
					System.out.println(e);
				} finally {
					fos.close();
				}
			} else {
				Log.i("efun", "请求授权中，将在下一次在发起请求时保存配置信息！");

				return;
			}
		}else{
			Log.i("efun", "googlePurchPlug result: 为空");
		}
	}
}
