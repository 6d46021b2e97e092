/*
 * Scrolls the held ScrollView to x 0 and y trackInfoScrollY. The offset is read at run time, so a
 * later change to the field before running is honoured.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.ScrollView;

// Scrolls the given ScrollView to activity.trackInfoScrollY.
final class ScrollToPositionRunnableAlt implements Runnable {
    final Audio158900 audio;
    final ScrollView scrollView;

    ScrollToPositionRunnableAlt(final Audio158900 audio, final ScrollView scrollView) {
        this.audio = audio;
        this.scrollView = scrollView;
    }

    public final void run() {
        scrollView.scrollTo(0, audio.trackInfoScrollY);
    }
}
