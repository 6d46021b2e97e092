/*
 * When the dialog is cancelled, for example by back or an outside touch, resets showingTrackInfo
 * on Audio158686.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

final class ResetFlagOnCancelListener
    implements android.content.DialogInterface.OnCancelListener {

    ResetFlagOnCancelListener(Audio158686 activity) {
        this.activity = activity;
    }

    public final void onCancel(DialogInterface dialoginterface) {
        activity.showingTrackInfo = false;
    }

    final Audio158686 activity;
}
