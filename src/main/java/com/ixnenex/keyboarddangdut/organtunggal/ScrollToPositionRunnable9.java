/*
 * Scrolls the given view to the vertical offset in the activity's trackInfoScrollY, reading the
 * value when it runs rather than when it is created.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.ScrollView;

final class ScrollToPositionRunnable9 implements Runnable {

    final Audio158689 activity;
    final ScrollView scrollView;

    ScrollToPositionRunnable9(Audio158689 activity, ScrollView scrollView) {
        this.activity = activity;
        this.scrollView = scrollView;
    }

    public void run() {
        scrollView.scrollTo(0, activity.trackInfoScrollY);
    }
}
