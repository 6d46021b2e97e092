/*
 * Blinks Audio158896's timeCurrent using handledPlaylistMessage as the phase: true shows the label
 * and false hides it.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.view.View;

/**
 * toggles the current time between visible and invisible on each run.
 */
final class ProgressTickAction implements Runnable {
    final Audio158896 activity;

    ProgressTickAction(Audio158896 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.timeCurrent != null) {
            if (activity.handledPlaylistMessage) {
                activity.timeCurrent.setVisibility(View.VISIBLE);
            } else {
                activity.timeCurrent.setVisibility(View.INVISIBLE);
            }
            // Example: starting from false, run one hides the label and sets true, and run two
            // shows it again.
            activity.handledPlaylistMessage = !activity.handledPlaylistMessage;
        }
    }
}
