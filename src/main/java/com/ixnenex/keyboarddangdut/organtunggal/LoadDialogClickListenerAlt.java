package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

// Clears the track-info flag when the dialog button is clicked.
final class LoadDialogClickListenerAlt implements DialogInterface.OnClickListener {
    final Audio158900 activity;

    LoadDialogClickListenerAlt(final Audio158900 activity) {
        this.activity = activity;
    }

    public final void onClick(final DialogInterface dialog, final int which) {
        // Every button clears the flag regardless of which; the cancel listener does likewise.
        activity.showingTrackInfo = false;
    }
}
