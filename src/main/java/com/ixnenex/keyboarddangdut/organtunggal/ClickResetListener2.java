/*
 * Button listener that clears Audio158870's showingTrackInfo flag for every button, ignoring
 * which; it is the click-side counterpart of CancelResetListener2.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.DialogInterface;

final class ClickResetListener2 implements DialogInterface.OnClickListener {

    ClickResetListener2(Audio158870 player) {
        this.player = player;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        disableTrackInfo(player);
    }

    private final Audio158870 player;

    private static void disableTrackInfo(Audio158870 player) {
        player.showingTrackInfo = false;
    }
}
