/*
 * Sends GET or POST requests with HttpURLConnection on the calling thread, so it must not run on
 * the main thread. Parameters are form-encoded in the map's iteration order; GET appends them to
 * the URL and POST sends them as the body. Any failure, including an HTTP error status that makes
 * getInputStream throw, is logged and returns null.
 */
package com.zallazo.sdk.utils;

import com.zallazo.sdk.log.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Blocking HTTP calls; params are url-encoded, null values sent as "". Returns the body, or null on failure.
 */
public class OnlyHttpUtils {

	/**
	 * Ten seconds each for connecting and for reading.
	 */
	private static final int TIMEOUT = 10000;

	public static String httpGet(String url, Map<String, String> params) {
		String query = encode(params);
		// Example: a url ending in ?x=1 with {a=b c} gets &a=b+c appended; an empty or null map
		// leaves the url unchanged.
		if (query.length() > 0) url = url + (url.contains("?") ? "&" : "?") + query;
		return request(url, "GET", null);
	}

	public static String httpPost(String url, Map<String, String> params) {
		return request(url, "POST", encode(params));
	}

	private static String encode(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		// A null map encodes to an empty string, so GET adds no query and POST sends an empty
		// body.
		if (params == null) return "";
		try {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (sb.length() > 0) sb.append('&');
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return sb.toString();
	}

	private static String request(String url, String method, String body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod(method);
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream os = conn.getOutputStream();
				os.write(body.getBytes("UTF-8"));
				os.close();
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			Log.e("OnlySDK", "http " + method + " " + url + " failed: " + e);
			return null;
		} finally {
			// Runs on success and on failure alike, releasing the connection either way.
			if (conn != null) conn.disconnect();
		}
	}
}
