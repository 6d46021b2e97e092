/*
 * Clears showingTrackInfo on a dialog button click; the which argument is ignored, so every button
 * has the same effect.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

// DialogInterface.OnClickListener: track info dialog OK button
final class DialogClickListener5 implements DialogInterface.OnClickListener {
    final Audio158699 audio;

    DialogClickListener5(Audio158699 audio) {
        this.audio = audio;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        audio.showingTrackInfo = false;
    }
}
