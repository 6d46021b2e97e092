/*
 * Scrolls a ScrollView to the activity's trackInfoScrollY with horizontal offset 0; the offset is
 * read when run executes, not when the task is built.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.ScrollView;

final class Audio158694ScrollToPositionTask implements Runnable {

    final ScrollView scrollView;
    final Audio158694 activity;

    Audio158694ScrollToPositionTask(Audio158694 activity, ScrollView scrollview) {
        this.activity = activity;
        scrollView = scrollview;
    }

    @Override
    public final void run() {
        scrollView.scrollTo(0, activity.trackInfoScrollY);
    }
}
