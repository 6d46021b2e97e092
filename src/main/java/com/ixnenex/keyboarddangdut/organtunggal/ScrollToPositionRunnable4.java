/*
 * Restores the track-info scroll offset: it scrolls the held ScrollView vertically to
 * trackInfoScrollY. The value is read when the runnable runs, not when it is built.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.ScrollView;

// Scrolls the given ScrollView to activity.trackInfoScrollY.
final class ScrollToPositionRunnable4 implements Runnable {
    final Audio158898 audio;
    final ScrollView scrollView;
    
    ScrollToPositionRunnable4(final Audio158898 audio, final ScrollView scrollView) {
        this.audio = audio;
        this.scrollView = scrollView;
    }

    public final void run() {
		scrollView.scrollTo(0, audio.trackInfoScrollY);
	}
}
