/*
 * Cancel listener that clears Audio158870's showingTrackInfo flag, undoing the true that
 * ApplyTrackInfoRunnable2 and TrackInfoLoadedCallback set just before showDialog(2).
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

final class CancelResetListener2 implements DialogInterface.OnCancelListener {

    CancelResetListener2(Audio158870 player) {
        this.player = player;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        disableTrackInfo(player);
    }

    private final Audio158870 player;

    private static void disableTrackInfo(Audio158870 player) {
        player.showingTrackInfo = false;
    }
}
