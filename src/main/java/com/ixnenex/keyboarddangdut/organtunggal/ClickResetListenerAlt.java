/*
 * Button listener that clears Audio158871's showingTrackInfo flag for any button, ignoring which;
 * CancelResetListenerAlt does the same on cancel.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

final class ClickResetListenerAlt implements DialogInterface.OnClickListener {

    ClickResetListenerAlt(Audio158871 player) {
        this.player = player;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        disableTrackInfo(player);
    }

    private final Audio158871 player;

    private static void disableTrackInfo(Audio158871 player) {
        player.showingTrackInfo = false;
    }
}
