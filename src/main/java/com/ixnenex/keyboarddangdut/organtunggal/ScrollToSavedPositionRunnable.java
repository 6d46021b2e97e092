/*
 * Runnable for Audio158896 that moves a scroll view to the activity's stored track-info offset
 * when it executes.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.ScrollView;

/**
 * restores the saved vertical offset trackInfoScrollY. Horizontal scroll is always reset to 0.
 */
final class ScrollToSavedPositionRunnable implements Runnable {
    final Audio158896 activity;
    final ScrollView scrollView;

    ScrollToSavedPositionRunnable(Audio158896 activity, ScrollView scrollView) {
        this.activity = activity;
        this.scrollView = scrollView;
    }

    @Override
    public final void run() {
        // ScrollView clamps the requested offset, so a value larger than the scrollable range
        // stops at the bottom.
        scrollView.scrollTo(0, activity.trackInfoScrollY);
    }
}
