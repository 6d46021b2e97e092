/*
 * Clears showingTrackInfo when the dialog using this listener is cancelled.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

// DialogInterface.OnCancelListener: track info dialog cancel
final class DialogCancelListener5 implements DialogInterface.OnCancelListener {
    final Audio158699 audio;

    DialogCancelListener5(Audio158699 audio) {
        this.audio = audio;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        audio.showingTrackInfo = false;
    }
}
