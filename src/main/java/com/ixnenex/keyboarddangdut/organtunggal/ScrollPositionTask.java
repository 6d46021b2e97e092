package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.ScrollView;

/**
 * Restores the player activity's track-information scroll position.
 */
final class ScrollPositionTask implements Runnable {
    ScrollPositionTask(Audio158867 audio20, ScrollView scrollView) {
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
    final Audio158867 audio;

    /** Scroll view that displays the track information. */
    final ScrollView view;
}
