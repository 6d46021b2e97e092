/*
 * Restores Audio158788's track-info scroll offset into a scroll view when executed; the offset
 * comes from the activity field at run time, so the task can be built before the value is saved.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.ScrollView;

final class ScrollToPositionTask2 implements Runnable {
    final Audio158788 activity;
    final ScrollView scrollView;

    ScrollToPositionTask2(Audio158788 audio, ScrollView scrollView) {
        this.activity = audio;
        this.scrollView = scrollView;
    }

    @Override
    public final void run() {
        // Restores the saved vertical offset; the horizontal offset is always reset to 0.
        this.scrollView.scrollTo(0, this.activity.trackInfoScrollY);
    }
}
