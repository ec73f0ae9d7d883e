package com.wx.sdk.base;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.wx.sdk.utils.PTools;

/**
 * SDK dialog whose views are looked up by resource name.
 */
public class PBaseDialog extends Dialog {

    public PBaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * @return the view with the id of that name, or null when there is none
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findViewByName(String name) {
        // Resource ids are resolved by name at runtime, so a renamed or missing id gives 0 and
        // then null.
        int id = PTools.getResId(getContext(), "id", name);
        return id == 0 ? null : (T) findViewById(id);
    }

    /**
     * Alias of findViewByName with the same null result.
     */
    public <T extends View> T findView(String name) {
        return findViewByName(name);
    }
}
