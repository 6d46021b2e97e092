/*
 * Scrolls the given ScrollView to the activity's savedScrollY, which is read when the runnable
 * runs, not when it is built.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.ScrollView;

final class ScrollToPositionRunnable implements Runnable {
    private final Audio158877 activity;
    private final ScrollView scrollView;

    ScrollToPositionRunnable(Audio158877 activity, ScrollView scrollView) {
        this.activity = activity;
        this.scrollView = scrollView;
    }

    @Override
    public final void run() {
        this.scrollView.scrollTo(0, this.activity.savedScrollY);
    }
}
