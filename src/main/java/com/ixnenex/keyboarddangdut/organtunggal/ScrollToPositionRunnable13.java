/*
 * Runnable that scrolls the given ScrollView to x 0 and Audio158870's trackInfoScrollY, which it
 * reads at run time rather than when the runnable is created.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.ScrollView;

final class ScrollToPositionRunnable13 implements Runnable {

    ScrollToPositionRunnable13(Audio158870 player, ScrollView scrollView) {
        this.player = player;
        this.scrollView = scrollView;
    }

    @Override
    public final void run() {
        scrollView.scrollTo(0, player.trackInfoScrollY);
    }

    private final Audio158870 player;
    private final ScrollView scrollView;
}
