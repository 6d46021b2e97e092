/*
 * Click listener bound to one Audio158896. It pairs with InfoDialogCancelListener, so clicks and
 * cancels both reset showingTrackInfo.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

/**
 * any button clears showingTrackInfo.
 */
final class InfoDialogOkListener implements DialogInterface.OnClickListener {
    final Audio158896 activity;

    InfoDialogOkListener(Audio158896 activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.showingTrackInfo = false;
    }
}
