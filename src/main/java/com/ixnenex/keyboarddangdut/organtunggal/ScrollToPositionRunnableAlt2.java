/*
 * Runnable that scrolls the given ScrollView to x 0 and Audio158871's trackInfoScrollY, which it
 * reads when run, so a reset to 0 brings the view to the top.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.ScrollView;

final class ScrollToPositionRunnableAlt2 implements Runnable {

    ScrollToPositionRunnableAlt2(Audio158871 player, ScrollView scrollView) {
        this.player = player;
        this.scrollView = scrollView;
    }

    @Override
    public final void run() {
        scrollView.scrollTo(0, player.trackInfoScrollY);
    }

    private final Audio158871 player;
    private final ScrollView scrollView;
}
