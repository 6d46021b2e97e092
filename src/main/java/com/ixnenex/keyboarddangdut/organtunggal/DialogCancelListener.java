/*
 * Clears the activity's infoDialogShowing flag when the info dialog is cancelled, and leaves any
 * running task untouched.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {
    private final Audio158877 activity;

    DialogCancelListener(Audio158877 activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.activity.infoDialogShowing = false;
    }
}
