package com.app.widget.dialog;

import android.app.Dialog;

/**
 * The shared custom-greeting dialog. Other prompts ask isShow() so as not to open on top of it.
 */
public class CustomDialog extends FixedDialogFragment {

    private static CustomDialog instance;

    /**
     * Lazy shared instance with no locking, for use from the main thread.
     */
    public static CustomDialog getInstance() {
        // There is no locking, so a call from another thread could create a second instance.
        if (instance == null) {
            instance = new CustomDialog();
        }
        return instance;
    }

    /**
     * True while the dialog is on screen.
     */
    public boolean isShow() {
        Dialog dialog = getDialog();
        // All three checks are needed, because getDialog() is null while no dialog exists.
        return isAdded() && dialog != null && dialog.isShowing();
    }
}
