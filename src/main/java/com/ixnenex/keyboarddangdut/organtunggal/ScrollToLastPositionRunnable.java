/*
 * Restores the track info view's saved vertical scroll by scrolling to trackInfoScrollY; the
 * horizontal position is always reset to 0.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.ScrollView;

/**
 * Scrolls to the last saved position
 */
final class ScrollToLastPositionRunnable implements Runnable {
	final Audio158688 activity;
	final ScrollView scroll;

	ScrollToLastPositionRunnable(Audio158688 activity, ScrollView scroll) {
		this.activity = activity;
		this.scroll = scroll;
	}

	@Override
	public final void run() {
		scroll.scrollTo(0, activity.trackInfoScrollY);
	}
}
