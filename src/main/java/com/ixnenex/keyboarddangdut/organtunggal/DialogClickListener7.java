/*
 * Click half of the listener pair for the Audio158788 track info dialog. It sets showingTrackInfo
 * to false, as DialogCancelListener8 does on cancel, so both exits reset it.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

final class DialogClickListener7 implements DialogInterface.OnClickListener {
    final Audio158788 activity;

    DialogClickListener7(Audio158788 audio) {
        this.activity = audio;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Any button clears the flag; which one was pressed doesn't matter.
        this.activity.showingTrackInfo = false;
    }
}
