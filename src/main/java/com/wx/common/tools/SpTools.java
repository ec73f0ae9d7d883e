/*
 * Keeps one SharedPreferences handle behind a lazily created, synchronized singleton. init must
 * run before putAll, because putAll uses the handle that init sets and would otherwise hit a null
 * field. putAll writes every entry of the map as a string through one editor.
 */
package com.wx.common.tools;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * Writes into the same preferences file ("wx_sp") that com.wx.sdk.utils.SPutils reads; keys are stored as given.
 */
public class SpTools {
    public static final String SP_NAME = "wx_sp";
    private static SpTools instance;
    private SharedPreferences sp;

    public static synchronized SpTools getInstance() {
        if (instance == null) {
            instance = new SpTools();
        }
        return instance;
    }

    public void init(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public void putAll(Map<String, String> map) {
        SharedPreferences.Editor editor = sp.edit();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        // commit writes to disk before it returns, so a caller on the main thread waits for the
        // write to finish.
        editor.commit();
    }
}
