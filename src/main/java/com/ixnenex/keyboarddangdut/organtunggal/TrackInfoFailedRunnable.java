/*
 * Runnable that removes dialog 3 and shows a long toast with the track-info failure string, using
 * Audio158870 as the toast's Context. It leaves showingTrackInfo and the track fields untouched.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.Toast;

final class TrackInfoFailedRunnable implements Runnable {

    TrackInfoFailedRunnable(Audio158870 player) {
        this.player = player;
    }

    @Override
    public final void run() {
        notifyFailure(player);
    }

    private final Audio158870 player;

    private static void notifyFailure(Audio158870 player) {
        player.removeDialog(3);
        Toast.makeText(
            player,
            R.string.unable_to_get_track_info,
            Toast.LENGTH_LONG
        ).show();
    }
}
