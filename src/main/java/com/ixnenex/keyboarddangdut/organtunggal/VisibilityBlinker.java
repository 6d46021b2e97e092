package com.ixnenex.keyboarddangdut.organtunggal;

import android.view.View;

/**
 * Blinks the current time view when a pending refresh is requested.
 * Type: Runnable
 */
final class VisibilityBlinker implements Runnable {
    // Owner reference for synthetic inner class.
    final Audio158768 activity;

    VisibilityBlinker(Audio158768 audio) {
        activity = audio;
    }

    /**
     * Each run flips the view between visible and invisible and inverts resumePending, so
     * repeated runs make it blink. Without a time view nothing changes.
     */
    @Override
    public final void run() {
        if (activity.currentTimeView != null) {
            // Toggle visibility so blinking is visibly noticeable.
            if (activity.resumePending) {
                activity.currentTimeView.setVisibility(View.VISIBLE);
            } else {
                activity.currentTimeView.setVisibility(View.INVISIBLE);
            }
            activity.resumePending = !activity.resumePending;
        }
    }
}
