/*
 * Cancelling the dialog it is attached to clears Audio158894.showingTrackInfo, which the
 * track-info callbacks set before showing dialog 2.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

final class DialogCancelListener2 implements DialogInterface.OnCancelListener {

    final Audio158894 audio;

    DialogCancelListener2(Audio158894 audio) {
        this.audio = audio;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        audio.showingTrackInfo = false;
    }
}
