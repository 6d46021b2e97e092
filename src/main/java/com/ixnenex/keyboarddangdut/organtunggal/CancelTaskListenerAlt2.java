/*
 * Cancel listener that aborts Audio158871's pending track-info load, then dismisses and clears the
 * track info and removes dialog 3.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

final class CancelTaskListenerAlt2 implements DialogInterface.OnCancelListener {

    CancelTaskListenerAlt2(Audio158871 player) {
        this.player = player;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        cancelTrackInfoLoad(player);
    }

    private final Audio158871 player;

    private static void cancelTrackInfoLoad(Audio158871 player) {
        // Nothing happens when no task is pending, so dialog 3 is removed here only after a real
        // cancel call.
        if (player.trackInfoTask != null) {
            player.trackInfoTask.cancel(true);
            player.dismissTrackInfo();
            player.clearTrackInfo();
            player.removeDialog(3);
        }
    }
}
