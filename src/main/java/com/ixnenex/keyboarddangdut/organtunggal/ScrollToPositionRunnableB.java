package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.ScrollView;

/**
 * Scrolls the view back to the stored scrollPosition and always keeps x at 0.
 */
final class ScrollToPositionRunnableB
implements Runnable {
    final Audio158775 activity;
    final ScrollView scrollView;

    ScrollToPositionRunnableB(Audio158775 audio158775, ScrollView scrollView) {
        this.activity = audio158775;
        this.scrollView = scrollView;
    }

    @Override
    public final void run() {
        this.scrollView.scrollTo(0, this.activity.scrollPosition);
    }
}
