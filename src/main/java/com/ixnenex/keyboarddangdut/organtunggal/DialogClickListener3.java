/*
 * Clears the activity's showingTrackInfo flag whenever any dialog button is clicked.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

final class DialogClickListener3 implements DialogInterface.OnClickListener {
    final Audio158680 activity;

    DialogClickListener3(Audio158680 audio) {
        activity = audio;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The button index is ignored.
        activity.showingTrackInfo = false;
    }
}
