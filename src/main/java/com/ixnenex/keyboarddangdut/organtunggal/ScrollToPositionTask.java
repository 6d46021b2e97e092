/*
 * Scrolls the given ScrollView to x 0 and y audio.trackInfoScrollY. The offset is read when run
 * executes, not at construction, so a later value wins.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.ScrollView;

// Runnable: scroll to saved position after show
final class ScrollToPositionTask implements Runnable {
    final Audio158699 audio;
    final ScrollView scrollView;

    ScrollToPositionTask(Audio158699 audio, ScrollView scrollView) {
        this.audio = audio;
        this.scrollView = scrollView;
    }

    @Override
    public final void run() {
        scrollView.scrollTo(0, audio.trackInfoScrollY);
    }
}
