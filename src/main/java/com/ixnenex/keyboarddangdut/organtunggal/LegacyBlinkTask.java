/*
 * Runnable that flips the activity's time view between visible and invisible on each run, using
 * pendingRefresh as the phase flag, so repeated posting makes it blink.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.view.View;

final class LegacyBlinkTask implements Runnable {
    final Audio158789 activity;

    LegacyBlinkTask(Audio158789 audio) {
        this.activity = audio;
    }

    @Override
    public final void run() {
        // A null view leaves the flag unchanged.
        if (this.activity.timeCurrentView != null) {
            if (this.activity.pendingRefresh) {
                this.activity.timeCurrentView.setVisibility(View.VISIBLE);
            } else {
                this.activity.timeCurrentView.setVisibility(View.INVISIBLE);
            }
            this.activity.pendingRefresh = !this.activity.pendingRefresh;
        }
    }
}
