/*
 * Cancel listener bound to one Audio158896. InfoDialogOkListener clears the same flag when a
 * button is pressed.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

/**
 * cancelling the track info dialog clears showingTrackInfo.
 */
final class InfoDialogCancelListener implements DialogInterface.OnCancelListener {
    final Audio158896 activity;

    InfoDialogCancelListener(Audio158896 activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.showingTrackInfo = false;
    }
}
