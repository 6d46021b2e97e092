package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

/**
 * Clears {@code showingTrackInfo} when the track-information dialog button is clicked.
 */
final class DialogDismissListener2 implements DialogInterface.OnClickListener {
    DialogDismissListener2(Audio158864 audio20) {
        this.audio = audio20;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The button index is ignored; any click clears the flag, as canceling does.
        audio.showingTrackInfo = false;
    }

    /** Host activity. */
    final Audio158864 audio;
}
