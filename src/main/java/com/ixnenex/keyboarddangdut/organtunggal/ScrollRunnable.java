/*
 * Scrolls the given ScrollView to the stored trackInfoScrollY at x 0; the track info setters reset
 * that value to 0, which gives the top.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.ScrollView;

final class ScrollRunnable implements Runnable {
	final Audio158690 audio;
	final ScrollView view;

	ScrollRunnable(Audio158690 audio, ScrollView view) {
		this.audio = audio;
		this.view = view;
	}

	@Override
	public final void run() {
		final int x = 0;
		final int y = this.audio.trackInfoScrollY;
		this.view.scrollTo(x, y);
	}
}
