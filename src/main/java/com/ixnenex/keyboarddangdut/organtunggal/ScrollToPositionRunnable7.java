/*
 * Scrolls the given ScrollView to x 0 and to trackInfoScrollY. The offset is read when the
 * runnable runs, not when it is created.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.ScrollView;

final class ScrollToPositionRunnable7
    implements Runnable {

    ScrollToPositionRunnable7(Audio158686 activity, ScrollView scrollview) {
        this.activity = activity;
        scrollView = scrollview;
    }

    public final void run() {
        scrollView.scrollTo(0, activity.trackInfoScrollY);
    }

    final Audio158686 activity;
    final ScrollView scrollView;
}
