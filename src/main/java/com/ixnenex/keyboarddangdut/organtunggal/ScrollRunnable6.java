/*
 * Scrolls the given ScrollView to the playlist activity's trackInfoScrollY, read when the runnable
 * runs rather than when it is built, with horizontal offset 0.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.ScrollView;

final class ScrollRunnable6 implements Runnable {
	final Audio158781 playlistActivity;
	final ScrollView scrollView;

	ScrollRunnable6(Audio158781 playlistActivity, ScrollView scrollView) {
		this.playlistActivity = playlistActivity;
		this.scrollView = scrollView;
	}

	public final void run() {
		ScrollView view = this.scrollView;
		int scrollY = this.playlistActivity.trackInfoScrollY;
		view.scrollTo(0, scrollY);
	}
}
