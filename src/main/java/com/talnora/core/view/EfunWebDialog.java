/*
 * Fullscreen dialog without an action bar that holds one WebView with JavaScript on; the given
 * client handles page navigation.
 */
package com.talnora.core.view;

import android.app.Dialog;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 全屏显示一个网页的对话框，返回键关闭
 */
public class EfunWebDialog extends Dialog {

	public EfunWebDialog(Context context, String url, WebViewClient client) {
		super(context, android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen);
		WebView webView = new WebView(context);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(client);
		setContentView(webView);
		// Loading starts in the constructor, before show is called.
		webView.loadUrl(url);
	}
}
