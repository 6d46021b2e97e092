/*
 * Cancel listener that aborts Audio158870's pending track-info load, then tears down its
 * track-info state and dialog 3.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

final class CancelTaskListener10 implements DialogInterface.OnCancelListener {

    CancelTaskListener10(Audio158870 player) {
        this.player = player;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        cancelTrackInfoLoad(player);
    }

    private final Audio158870 player;

    private static void cancelTrackInfoLoad(Audio158870 player) {
        // With no task pending the cancel is ignored, and dialog 3 and the track fields are left
        // as they are.
        if (player.trackInfoTask != null) {
            player.trackInfoTask.cancel(true);
            player.dismissTrackInfo();
            player.clearTrackInfo();
            player.removeDialog(3);
        }
    }
}
