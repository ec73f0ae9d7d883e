/*
 * Builds a title-less Dialog whose content is inflated from a layout resource, using the theme
 * found by the style name CustDialog in the app's package. Builder collects the settings; create
 * applies them to the dialog and its window, then hands the dialog and its root view to the build
 * listener so callers can find and wire child views. show does the same and then displays the
 * dialog. Any setting left unset keeps its default: centered, half dim, and cancelable both by
 * back press and by an outside touch.
 */
package com.zallazo.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Dialog built from a layout resource; the build-child listener binds the layout's views.
 */
public class SYDialog extends Dialog {

    public interface OnBuildListener {
        void onBuildChildView(SYDialog dialog, View view, int layoutRes);
    }

    /**
     * Private, so instances come only from Builder.create.
     */
    private SYDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private final Context context;
        private int layoutRes;
        private int animStyle;
        /**
         * Fraction of the screen width; 0 or below leaves the window width as WRAP_CONTENT.
         */
        private float screenWidthP;
        private int gravity = Gravity.CENTER;
        /**
         * Dim of the content behind the dialog, from 0 (none) to 1 (full); create adds
         * FLAG_DIM_BEHIND so this value is applied.
         */
        private float dimAmount = 0.5f;
        private boolean cancelable = true;
        private boolean cancelableOutSide = true;
        private DialogInterface.OnDismissListener dismissListener;
        private OnBuildListener buildListener;

        public Builder(Context context) { this.context = context; }
        public Builder setDialogView(int layoutRes) { this.layoutRes = layoutRes; return this; }
        public Builder setAnimStyle(int animStyle) { this.animStyle = animStyle; return this; }
        public Builder setScreenWidthP(float p) { this.screenWidthP = p; return this; }
        public Builder setGravity(int gravity) { this.gravity = gravity; return this; }
        public Builder setWindowBackgroundP(float dimAmount) { this.dimAmount = dimAmount; return this; }
        public Builder setCancelable(boolean cancelable) { this.cancelable = cancelable; return this; }
        public Builder setCancelableOutSide(boolean outSide) { this.cancelableOutSide = outSide; return this; }
        public Builder setOnDismissListener(DialogInterface.OnDismissListener l) { this.dismissListener = l; return this; }
        public Builder setBuildChildListener(OnBuildListener l) { this.buildListener = l; return this; }

        public SYDialog create() {
            // getIdentifier returns 0 when no style named CustDialog exists, and theme 0 makes
            // Dialog fall back to the context's default dialog theme.
            SYDialog dialog = new SYDialog(context, context.getResources().getIdentifier("CustDialog", "style", context.getPackageName()));
            // Must precede setContentView, since a window feature cannot be requested once content
            // has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View view = LayoutInflater.from(context).inflate(layoutRes, null);
            dialog.setContentView(view);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelableOutSide);
            dialog.setOnDismissListener(dismissListener);
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();
                // Example: widthPixels 1080 with screenWidthP 0.8 gives 864 pixels; the int cast
                // drops any fraction.
                lp.width = screenWidthP > 0 ? (int) (context.getResources().getDisplayMetrics().widthPixels * screenWidthP)
                        : WindowManager.LayoutParams.WRAP_CONTENT;
                lp.gravity = gravity;
                lp.dimAmount = dimAmount;
                // 0 means unset, which keeps the theme's window animation.
                if (animStyle != 0) lp.windowAnimations = animStyle;
                window.setAttributes(lp);
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            // Runs after the window setup, so the listener sees a fully configured dialog; when
            // create is called directly, the dialog is not yet showing.
            if (buildListener != null) buildListener.onBuildChildView(dialog, view, layoutRes);
            return dialog;
        }

        public SYDialog show() {
            SYDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
