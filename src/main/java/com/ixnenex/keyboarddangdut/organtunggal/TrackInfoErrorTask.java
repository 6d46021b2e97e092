package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.Toast;

// Runnable: error on metadata load
final class TrackInfoErrorTask implements Runnable {
    final Audio158699 audio;

    TrackInfoErrorTask(Audio158699 audio) {
        this.audio = audio;
    }

    @Override
    public final void run() {
        audio.removeDialog(3);
        // Dialog 3 is removed before the message appears.
        Toast.makeText(audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
