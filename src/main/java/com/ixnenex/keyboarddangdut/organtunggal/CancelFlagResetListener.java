package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

/**
 * Clears {@code showingTrackInfo} when the track-information dialog is canceled.
 */
final class CancelFlagResetListener implements DialogInterface.OnCancelListener {
    CancelFlagResetListener(Audio158864 audio20) {
        this.audio = audio20;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Covers the back key and outside touch; the button path is DialogDismissListener2.
        audio.showingTrackInfo = false;
    }

    /** Host activity. */
    final Audio158864 audio;
}
