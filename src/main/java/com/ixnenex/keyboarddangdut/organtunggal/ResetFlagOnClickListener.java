package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

/**
 * Resets showingTrackInfo on Audio158686 whenever any dialog button is clicked; the button index i
 * is not checked.
 */
final class ResetFlagOnClickListener
    implements android.content.DialogInterface.OnClickListener {

    ResetFlagOnClickListener(Audio158686 activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        activity.showingTrackInfo = false;
    }

    final Audio158686 activity;
}
