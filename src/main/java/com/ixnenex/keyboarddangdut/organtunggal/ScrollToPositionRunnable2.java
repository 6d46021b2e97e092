/*
 * Scrolls the given ScrollView to x 0 and the vertical offset saved in
 * Audio158894.trackInfoScrollY. The track-info callbacks reset that offset to 0 before showing
 * dialog 2.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.ScrollView;

final class ScrollToPositionRunnable2 implements Runnable {

    final Audio158894 audio;
    final ScrollView scrollView;

    ScrollToPositionRunnable2(Audio158894 audio, ScrollView scrollView) {
        this.audio = audio;
        this.scrollView = scrollView;
    }

    @Override
    public final void run() {
        scrollView.scrollTo(0, audio.trackInfoScrollY);
    }
}
