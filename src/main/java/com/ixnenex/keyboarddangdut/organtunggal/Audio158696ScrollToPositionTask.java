/*
 * Scrolls a ScrollView vertically to the activity's trackInfoScrollY, keeping x at 0; the offset
 * is read when run executes.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.ScrollView;

final class Audio158696ScrollToPositionTask implements Runnable {

    final ScrollView scrollView;
    final Audio158696 activity;

    Audio158696ScrollToPositionTask(Audio158696 activity, ScrollView scrollview) {
        this.activity = activity;
        scrollView = scrollview;
    }

    @Override
    public final void run() {
        scrollView.scrollTo(0, activity.trackInfoScrollY);
    }
}
