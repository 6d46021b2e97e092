/*
 * Clears showingInfo when the dialog is cancelled, for example by the back key.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

final class PlayingFlagCancelListener
implements DialogInterface.OnCancelListener {
    final Audio158773 activity;

    PlayingFlagCancelListener(Audio158773 audio158773) {
        this.activity = audio158773;
    }

    public final void onCancel(DialogInterface dialogInterface) {
        this.activity.showingInfo = false;
    }
}
