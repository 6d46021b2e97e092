/*
 * Runnable that toggles the activity's current-time view between visible and invisible on each
 * run, using cacheReceiverRegistered as the phase flag, so posting it repeatedly makes the view
 * blink.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.view.View;

final class BlinkTask implements Runnable {
    final Audio158788 activity;

    BlinkTask(Audio158788 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // With no view, the flag is not flipped either.
        if (this.activity.currentTimeView != null) {
            if (this.activity.cacheReceiverRegistered) {
                this.activity.currentTimeView.setVisibility(View.VISIBLE);
            } else {
                this.activity.currentTimeView.setVisibility(View.INVISIBLE);
            }
            this.activity.cacheReceiverRegistered = !this.activity.cacheReceiverRegistered;
        }
    }
}
