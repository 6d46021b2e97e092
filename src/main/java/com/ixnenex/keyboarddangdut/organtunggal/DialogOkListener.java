/*
 * Clears the activity's infoDialogShowing flag when any dialog button is clicked, since which is
 * ignored.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

final class DialogOkListener implements DialogInterface.OnClickListener {
    private final Audio158877 activity;

    DialogOkListener(Audio158877 activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.infoDialogShowing = false;
    }
}
