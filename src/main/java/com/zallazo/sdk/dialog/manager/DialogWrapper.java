/*
 * Holds an unbuilt SYDialog.Builder, so a queued entry carries settings rather than a created
 * dialog; getDialog returns that same builder.
 */
package com.zallazo.sdk.dialog.manager;

import com.zallazo.sdk.dialog.SYDialog;

/**
 * A dialog waiting in SYDialogsManager's queue.
 */
public class DialogWrapper {

    private SYDialog.Builder dialog;

    public DialogWrapper(SYDialog.Builder dialog) {
        this.dialog = dialog;
    }

    public SYDialog.Builder getDialog() {
        return dialog;
    }
}
