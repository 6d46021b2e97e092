/*
 * Holds an activity and a scroll view; running it copies the activity's savedScrollY into the
 * view's vertical scroll position and sets the horizontal one to 0.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.ScrollView;

/**
 * Sets the horizontal position to 0 and the vertical one to savedScrollY. savedScrollY is read
 * when the runnable runs, so a later change before then is used.
 */
final class ScrollToPositionRunnable158891 implements Runnable {
    private final Audio158891 activity;
    private final ScrollView scrollView;

    ScrollToPositionRunnable158891(Audio158891 activity, ScrollView scrollView) {
        this.activity = activity;
        this.scrollView = scrollView;
    }

    @Override
    public final void run() {
        // ScrollView clamps to its child's size, so a savedScrollY of 900 on content that scrolls
        // to 600 lands at 600.
        this.scrollView.scrollTo(0, this.activity.savedScrollY);
    }
}
