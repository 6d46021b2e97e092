package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.ScrollView;

/**
 * Restores the track-information scroll position.
 */
final class ScrollPositionRunnable implements Runnable {
    ScrollPositionRunnable(Audio158864 audio20, ScrollView scrollView) {
        this.audio = audio20;
        this.view = scrollView;
    }

    @Override
    public void run() {
        // Only the vertical offset from trackInfoScrollY is applied; horizontal scroll is set to
        // 0.
        view.scrollTo(0, audio.trackInfoScrollY);
    }

    /** Host activity. */
    final Audio158864 audio;

    /** Scroll view that displays the track information. */
    final ScrollView view;
}
