/*
 * Performs blocking GET requests and returns the body as text, with an empty string for any
 * failure; being blocking network calls on Android, they must run off the main thread.
 */
package com.talnora.core.http;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 同步的HTTP GET请求，失败时返回空字符串
 */
public class HttpRequest {

	public static String get(String url) {
		return get(url, null);
	}

	public static String get(String url, Map<String, String> params) {
		StringBuilder result = new StringBuilder();
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(spliceUrl(url, params)).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// Any status other than 200 counts as failure, and a caller cannot tell it apart from
			// an empty 200 body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			String line;
			// Lines are appended without separators, so a multi-line body comes back joined into
			// one line.
			while ((line = reader.readLine()) != null) {
				result.append(line);
			}
			reader.close();
		} catch (IOException e) {
			// Malformed URLs end up here too, because MalformedURLException is an IOException.
			Log.e("efun", "request failed: " + url, e);
			return "";
		}
		return result.toString();
	}

	/**
	 * 把参数拼接到url后面
	 */
	public static String spliceUrl(String url, Map<String, String> params) throws UnsupportedEncodingException {
		if (params == null || params.isEmpty()) {
			return url;
		}
		StringBuilder query = new StringBuilder(url).append(url.contains("?") ? "&" : "?");
		for (Map.Entry<String, String> param : params.entrySet()) {
			// A null value is sent as an empty parameter rather than skipped; parameter order
			// follows the map's iteration.
			String value = param.getValue() == null ? "" : param.getValue();
			query.append(URLEncoder.encode(param.getKey(), "UTF-8")).append("=").append(URLEncoder.encode(value, "UTF-8")).append("&");
		}
		return query.substring(0, query.length() - 1);
	}
}
