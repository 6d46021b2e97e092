package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

/**
 * Clears {@code showingTrackInfo} when the player activity's info dialog button is clicked.
 */
final class DialogDismissClickListener implements DialogInterface.OnClickListener {
    DialogDismissClickListener(Audio158867 audio20) {
        this.audio = audio20;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The button index is ignored; any click clears the flag, the same as canceling.
        audio.showingTrackInfo = false;
    }

    /** Host activity. */
    final Audio158867 audio;
}
