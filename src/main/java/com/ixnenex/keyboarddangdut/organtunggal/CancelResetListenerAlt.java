/*
 * Cancel listener that clears Audio158871's showingTrackInfo flag, undoing the true set before
 * showDialog(2) by ApplyTrackInfoRunnableAlt, PlayAfterLoadRunnable2 and
 * TrackInfoLoadedCallbackAlt.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

final class CancelResetListenerAlt implements DialogInterface.OnCancelListener {

    CancelResetListenerAlt(Audio158871 player) {
        this.player = player;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        disableTrackInfo(player);
    }

    private final Audio158871 player;

    private static void disableTrackInfo(Audio158871 player) {
        player.showingTrackInfo = false;
    }
}
