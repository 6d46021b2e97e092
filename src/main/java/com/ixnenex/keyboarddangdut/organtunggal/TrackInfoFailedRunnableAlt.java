/*
 * Runnable that removes dialog 3 and shows a long toast with the track-info failure string, using
 * Audio158871 as the toast's Context. The track fields and showingTrackInfo are left as they were.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.Toast;

final class TrackInfoFailedRunnableAlt implements Runnable {

    TrackInfoFailedRunnableAlt(Audio158871 player) {
        this.player = player;
    }

    @Override
    public final void run() {
        notifyFailure(player);
    }

    private final Audio158871 player;

    private static void notifyFailure(Audio158871 player) {
        player.removeDialog(3);
        Toast.makeText(
            player,
            R.string.unable_to_get_track_info,
            Toast.LENGTH_LONG
        ).show();
    }
}
