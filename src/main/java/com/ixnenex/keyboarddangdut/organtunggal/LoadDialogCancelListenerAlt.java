package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

// Clears the track-info flag when the dialog is cancelled.
final class LoadDialogCancelListenerAlt implements DialogInterface.OnCancelListener {
    final Audio158900 activity;

    LoadDialogCancelListenerAlt(final Audio158900 activity) {
        this.activity = activity;
    }

    public final void onCancel(final DialogInterface dialog) {
        // Cancelling clears the flag the same way a button click does, so both exits leave it
        // false.
        activity.showingTrackInfo = false;
    }
}
