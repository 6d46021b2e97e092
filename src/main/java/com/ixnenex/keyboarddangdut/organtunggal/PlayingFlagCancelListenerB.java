/*
 * Clears showingTrackInfo when the dialog is cancelled, for example by the back key.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

final class PlayingFlagCancelListenerB
implements DialogInterface.OnCancelListener {
    final Audio158775 activity;

    PlayingFlagCancelListenerB(Audio158775 audio158775) {
        this.activity = audio158775;
    }

    public final void onCancel(DialogInterface dialogInterface) {
        this.activity.showingTrackInfo = false;
    }
}
