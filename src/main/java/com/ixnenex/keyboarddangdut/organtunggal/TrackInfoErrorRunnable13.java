package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.Toast;

/**
 * Closes the player activity's metadata progress dialog and shows an error toast.
 */
final class TrackInfoErrorRunnable13 implements Runnable {
    TrackInfoErrorRunnable13(Audio158867 audio20) {
        this.audio = audio20;
    }

    @Override
    public void run() {
        // Only dialog 3 is removed; showingTrackInfo and dialog 2 are left unchanged.
        audio.removeDialog(3);
        Toast.makeText(audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }

    /** Host activity. */
    final Audio158867 audio;
}
