package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.ScrollView;

/**
 * Scrolls the track info view to a stored offset after layout.
 * Type: Runnable
 */
final class ScrollToPositionRunnable11 implements Runnable {
    // Owner and the dialog scroll view to adjust.
    final Audio158768 activity;
    final ScrollView scrollView;

    ScrollToPositionRunnable11(Audio158768 audio, ScrollView scroll) {
        activity = audio;
        scrollView = scroll;
    }

    /**
     * Restores the stored vertical offset; the horizontal scroll always goes to 0.
     */
    @Override
    public final void run() {
        scrollView.scrollTo(0, activity.trackInfoScrollY);
    }
}
