package com.ixnenex.keyboarddangdut.organtunggal;

import android.view.View;

/**
 * Blinks the current time view when a pending refresh is requested.
 */
final class AltVisibilityBlinker implements Runnable {
    // Owner reference for synthetic inner class.
    final Audio158769 activity;

    AltVisibilityBlinker(Audio158769 audio) {
        activity = audio;
    }

    /**
     * Each run flips the view's visibility and inverts pendingRefresh, so repeated runs blink it.
     * Nothing changes without a time view.
     */
    @Override
    public final void run() {
        if (activity.currentTimeView != null) {
            if (activity.pendingRefresh) {
                activity.currentTimeView.setVisibility(View.VISIBLE);
            } else {
                activity.currentTimeView.setVisibility(View.INVISIBLE);
            }
            activity.pendingRefresh = !activity.pendingRefresh;
        }
    }
}
