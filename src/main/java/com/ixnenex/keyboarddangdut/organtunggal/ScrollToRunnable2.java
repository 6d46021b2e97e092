/*
 * Scrolls the ScrollView to x 0 and the activity's trackInfoScrollY, read when the runnable runs,
 * not when it is built.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.ScrollView;

final class ScrollToRunnable2 implements Runnable {
	final ScrollView scrollView;
	final Audio158778 activity;

	ScrollToRunnable2(Audio158778 audio, ScrollView sv) {
		activity = audio;
		scrollView = sv;
	}

	@Override
	public final void run() {
		scrollView.scrollTo(0, activity.trackInfoScrollY);
	}
}
