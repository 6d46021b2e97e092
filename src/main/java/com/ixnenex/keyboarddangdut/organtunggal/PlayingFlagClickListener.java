/*
 * Clears showingInfo when a dialog button is clicked, whichever button was pressed.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

final class PlayingFlagClickListener
implements DialogInterface.OnClickListener {
    final Audio158773 activity;

    PlayingFlagClickListener(Audio158773 audio158773) {
        this.activity = audio158773;
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
        this.activity.showingInfo = false;
    }
}
