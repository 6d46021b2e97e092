package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.Toast;

/**
 * Closes the track-information progress dialog and shows an error toast.
 */
final class LegacyTrackInfoErrorRunnable implements Runnable {
    LegacyTrackInfoErrorRunnable(Audio158864 audio20) {
        this.audio = audio20;
    }

    @Override
    public void run() {
        // Only dialog 3 is removed; showingTrackInfo and dialog 2 are left unchanged.
        audio.removeDialog(3);
        Toast.makeText(audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }

    /** Host activity. */
    final Audio158864 audio;
}
