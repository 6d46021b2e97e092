/*
 * Scrolls the given ScrollView to x 0 and to Audio158771's trackInfoScrollY, which is read when
 * the runnable runs rather than when it is built.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.ScrollView;

final class ScrollRunnable5 implements Runnable {

	final ScrollView scrollView;
	final Audio158771 audio;

	ScrollRunnable5(Audio158771 audio,
			ScrollView scrollView) {

		this.audio = audio;
		this.scrollView = scrollView;
	}

	public final void run() {
		scrollView.scrollTo(0, audio.trackInfoScrollY);
	}
}
