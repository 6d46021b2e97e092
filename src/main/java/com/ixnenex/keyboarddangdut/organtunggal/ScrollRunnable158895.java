/*
 * Holds Audio158895 and a scroll view; when run, it moves the view to the activity's current
 * trackInfoScrollY.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.ScrollView;

/**
 * Restores the saved vertical offset trackInfoScrollY. Horizontal scroll is always reset to 0.
 */
final class ScrollRunnable158895 implements Runnable {

    final Audio158895 audio;
    final ScrollView scrollView;

    ScrollRunnable158895(Audio158895 audio, ScrollView scrollView) {
        this.audio = audio;
        this.scrollView = scrollView;
    }

    @Override
    public final void run() {
        // ScrollView clamps the target, so an offset past the end of the content stops at the
        // bottom.
        scrollView.scrollTo(0, audio.trackInfoScrollY);
    }
}
