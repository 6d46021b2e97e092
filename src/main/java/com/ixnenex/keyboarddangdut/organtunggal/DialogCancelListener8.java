/*
 * Cancel half of the listener pair for the Audio158788 track info dialog. DialogClickListener7
 * clears the same showingTrackInfo flag when a button is clicked.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

final class DialogCancelListener8 implements DialogInterface.OnCancelListener {
    final Audio158788 activity;

    DialogCancelListener8(Audio158788 audio) {
        this.activity = audio;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // Cancelling skips the click listener, so the flag must also clear here.
        this.activity.showingTrackInfo = false;
    }
}
