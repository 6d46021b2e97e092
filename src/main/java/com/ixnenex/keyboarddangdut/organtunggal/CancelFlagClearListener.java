package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

/**
 * Clears {@code showingTrackInfo} when the player activity's metadata dialog is canceled.
 */
final class CancelFlagClearListener implements DialogInterface.OnCancelListener {
    CancelFlagClearListener(Audio158867 audio20) {
        this.audio = audio20;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Covers the back key and outside touch; the button path is DialogDismissClickListener.
        audio.showingTrackInfo = false;
    }

    /** Host activity. */
    final Audio158867 audio;
}
