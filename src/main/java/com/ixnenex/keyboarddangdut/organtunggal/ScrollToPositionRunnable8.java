/*
 * Restores the track info view's saved vertical scroll by scrolling to trackInfoScrollY; the
 * horizontal position is always reset to 0.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.ScrollView;

/**
 * Scrolls to the saved position
 */
final class ScrollToPositionRunnable8 implements Runnable {
	final Audio158687 activity;
	final ScrollView scroll;

	ScrollToPositionRunnable8(Audio158687 activity, ScrollView scroll) {
		this.activity = activity;
		this.scroll = scroll;
	}

	@Override
	public final void run() {
		scroll.scrollTo(0, activity.trackInfoScrollY);
	}
}
