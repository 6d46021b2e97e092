/*
 * Scrolls the given ScrollView to the offset in Audio158779's trackInfoScrollY, with x at 0. The
 * value is read when the runnable runs, not when it is created.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.ScrollView;

final class ScrollToRunnable3 implements Runnable {
    final Audio158779 activity;
    final ScrollView scrollView;

    ScrollToRunnable3(Audio158779 audio158779, ScrollView scrollView) {
        this.activity = audio158779;
        this.scrollView = scrollView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.scrollView.scrollTo(0, this.activity.trackInfoScrollY);
    }
}
