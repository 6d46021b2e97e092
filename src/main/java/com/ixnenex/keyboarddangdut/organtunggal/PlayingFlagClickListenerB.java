/*
 * Clears showingTrackInfo when a dialog button is clicked, whichever button was pressed.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

final class PlayingFlagClickListenerB
implements DialogInterface.OnClickListener {
    final Audio158775 activity;

    PlayingFlagClickListenerB(Audio158775 audio158775) {
        this.activity = audio158775;
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
        this.activity.showingTrackInfo = false;
    }
}
