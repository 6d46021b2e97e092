/*
 * Toggles the activity's current-time view on each run, using the activity's finishing flag as the
 * blink phase.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.view.View;

final class BlinkRunnableTwo2 implements Runnable {
	final Audio158681 activity;

	BlinkRunnableTwo2(Audio158681 audio) {
		activity = audio;
	}

	@Override
	public final void run() {
		boolean nextState = false;
		if (activity.currentTimeView != null) {
			if (activity.finishing) {
				activity.currentTimeView.setVisibility(View.VISIBLE);
			} else {
				activity.currentTimeView.setVisibility(View.INVISIBLE);
			}
			if (!activity.finishing) {
				nextState = true;
			}
			// The flag flips on every run: true shows the view, and false hides it.
			activity.finishing = nextState;
		}
	}
}
