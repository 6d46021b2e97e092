/*
 * Scrolls the given view to the activity's infoScrollY with x fixed at 0. The field is read when
 * the task runs, not when it is built.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.ScrollView;

final class ScrollToPositionRunnable12
implements Runnable {
    final Audio158773 activity;
    final ScrollView scrollView;

    ScrollToPositionRunnable12(Audio158773 audio158773, ScrollView scrollView) {
        this.activity = audio158773;
        this.scrollView = scrollView;
    }

    @Override
    public final void run() {
        this.scrollView.scrollTo(0, this.activity.infoScrollY);
    }
}
