package com.zallazo.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Developer settings (the ONLY_* keys and the like) as read by PluginFactory.
 */
public class SDKParams {

	private final Map<String, String> params;

	public SDKParams(Map<String, String> params) {
		// A null map becomes an empty one, so lookups give null or false instead of throwing.
		this.params = params == null ? new HashMap<String, String>() : params;
	}

	public boolean contains(String key) {
		return params.containsKey(key);
	}

	public String getString(String key) {
		return params.get(key);
	}

	public int getInt(String key) {
		// A missing key, blank or non-numeric value gives 0; " 12 " reads as 12.
		try {
			return Integer.parseInt(params.get(key).trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
