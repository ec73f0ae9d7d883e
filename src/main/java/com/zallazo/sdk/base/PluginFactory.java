/*
 * Loads two properties files from assets into string maps. The developer map becomes SDKParams.
 * The plugin map, keyed by integer type, gives the class name that initPlugin builds by
 * reflection. loadPluginInfo must run before initPlugin, because until then the type map is empty
 * and every type yields null. Manifest meta-data is read on its own path and falls back to an
 * empty Bundle.
 */
package com.zallazo.sdk.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.zallazo.sdk.SDKParams;
import com.zallazo.sdk.log.Log;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Reads the developer settings (assets/only_developer_config.properties) and the plugin list
 * (assets/only_plugin_config.properties: plugin type = class name) and builds plugins.
 */
public class PluginFactory {

	public static final String DEVELOPER_CONFIG = "only_developer_config.properties";
	public static final String PLUGIN_CONFIG = "only_plugin_config.properties";

	private static PluginFactory instance;
	/**
	 * Maps plugin type to class name; it is cleared on every loadPluginInfo, so a reload drops any
	 * type no longer listed in the file.
	 */
	private Map<Integer, String> supportedPlugins = new HashMap<Integer, String>();

	private PluginFactory() {
	}

	public static PluginFactory getInstance() {
		if (instance == null) {
			instance = new PluginFactory();
		}
		return instance;
	}

	public void loadPluginInfo(Context context) {
		supportedPlugins.clear();
		for (Map.Entry<String, String> e : readAssets(context, PLUGIN_CONFIG).entrySet()) {
			try {
				// Both sides are trimmed, so a key of " 3 " maps to type 3; a non-numeric key is
				// logged and skipped without stopping the other entries.
				supportedPlugins.put(Integer.parseInt(e.getKey().trim()), e.getValue().trim());
			} catch (NumberFormatException ex) {
				Log.e("OnlySDK", "bad plugin type: " + e.getKey());
			}
		}
	}

	public SDKParams getSDKParams(Context context) {
		return new SDKParams(readAssets(context, DEVELOPER_CONFIG));
	}

	public Bundle getMetaData(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// A package with no meta-data, or any lookup failure, yields an empty Bundle, so
			// callers never receive null here.
			if (info.metaData != null) return info.metaData;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new Bundle();
	}

	/** Builds the plugin of this type by its no-arg constructor; null when none is configured or it cannot be built. */
	public Object initPlugin(int type) {
		String name = supportedPlugins.get(type);
		if (name == null || name.length() == 0) {
			Log.d("OnlySDK", "no plugin of type " + type);
			return null;
		}
		try {
			// Callers cast the returned object to their plugin interface, so a configured class of
			// the wrong type fails with a ClassCastException at that cast, not here.
			return Class.forName(name).getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			Log.e("OnlySDK", "init plugin " + name + " failed", e);
			return null;
		}
	}

	private static Map<String, String> readAssets(Context context, String file) {
		Map<String, String> map = new HashMap<String, String>();
		try {
			InputStream in = context.getAssets().open(file);
			Properties p = new Properties();
			// Read as UTF-8 rather than Properties' default ISO-8859-1 so non-Latin values
			// survive; a missing file or read error leaves the map empty and is only logged.
			p.load(new InputStreamReader(in, "UTF-8"));
			in.close();
			for (String k : p.stringPropertyNames()) {
				map.put(k, p.getProperty(k).trim());
			}
		} catch (Exception e) {
			Log.e("OnlySDK", "read assets/" + file + " failed: " + e);
		}
		return map;
	}
}
