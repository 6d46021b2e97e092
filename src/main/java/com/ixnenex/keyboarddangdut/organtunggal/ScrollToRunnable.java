/*
 * Scrolls a view back to the activity's saved trackInfoScrollY when run, with x set to 0.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.ScrollView;

final class ScrollToRunnable implements Runnable {
	final Audio158680 activity;
	final ScrollView view;

	ScrollToRunnable(Audio158680 audio, ScrollView scrollView) {
		activity = audio;
		view = scrollView;
	}

	@Override
	public final void run() {
		view.scrollTo(0, activity.trackInfoScrollY);
	}
}
