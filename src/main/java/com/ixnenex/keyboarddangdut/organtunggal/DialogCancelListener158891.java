/*
 * Cancel listener for an Audio158891 dialog that writes false into that screen's infoDialogShowing
 * field. DialogOkListener158891 clears the same field on a button click, so either way of closing
 * the dialog leaves it false.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

/**
 * Resets infoDialogShowing when the dialog it is attached to is cancelled, so the flag does not
 * stay true.
 */
final class DialogCancelListener158891 implements DialogInterface.OnCancelListener {
    private final Audio158891 activity;

    DialogCancelListener158891(Audio158891 activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.activity.infoDialogShowing = false;
    }
}
