/*
 * Signs request parameters and hashes strings; genSign relies on the TreeMap's sorted order and
 * reads the app key from OnlySDK on each call.
 */
package com.zallazo.sdk.utils;

import com.zallazo.sdk.OnlySDK;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * sign = lower-case hex MD5 of "k1=v1&k2=v2..." (keys ascending, null values as "") followed by the app key.
 */
public class EncryptUtils {

	public static String genSign(TreeMap<String, String> params) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (sb.length() > 0) sb.append('&');
			// Example: {a=1, b=null} with app key K hashes the string "a=1&b=K".
			sb.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
		}
		sb.append(OnlySDK.getInstance().getAppKey());
		return md5(sb.toString());
	}

	public static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			// Masking gives 0 to 255 and %02x pads to two digits, so the digest becomes 32 hex
			// characters.
			for (byte b : d) hex.append(String.format("%02x", b & 0xff));
			return hex.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
