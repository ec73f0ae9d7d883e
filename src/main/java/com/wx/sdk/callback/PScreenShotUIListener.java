package com.wx.sdk.callback;

/**
 * Called when the credentials screenshot dialog closes.
 */
public interface PScreenShotUIListener {
    /**
     * Carries no data; it signals only that the dialog has closed.
     */
    void onDismiss();
}
