/*
 * Toggles the visibility of Audio158871's current-time view on each run, using hasPendingDialog as
 * the toggle state; nothing happens when the view is null.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.view.View;

final class BlinkIndicatorRunnable implements Runnable {

    BlinkIndicatorRunnable(Audio158871 player) {
        this.player = player;
    }

    @Override
    public final void run() {
        blinkIndicator(player);
    }

    private final Audio158871 player;

    private static void blinkIndicator(Audio158871 player) {
        if (player.currentTimeView != null) {
            if (player.hasPendingDialog) {
                player.currentTimeView.setVisibility(View.VISIBLE);
            } else {
                player.currentTimeView.setVisibility(View.INVISIBLE);
            }

            // Flipping after the check makes successive runs alternate: a true flag shows the
            // view, a false one hides it.
            player.hasPendingDialog = !player.hasPendingDialog;
        }
    }
}
