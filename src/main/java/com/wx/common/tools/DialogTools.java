/*
 * Shows a progress dialog that neither back nor an outside tap can cancel, and returns it so the
 * caller can dismiss it later; dismiss ignores a dialog that is null or not showing.
 */
package com.wx.common.tools;

import android.app.Activity;
import android.app.ProgressDialog;

public class DialogTools {
    public static ProgressDialog showProgress(Activity activity, String title, String msg) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setTitle(title);
        dialog.setMessage(msg);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    public static void dismiss(ProgressDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
