/*
 * Each run sets blinkView's visibility from blinkVisible and then inverts the flag, so successive
 * runs alternate between shown and hidden; with no view nothing changes.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.view.View;

final class PrimaryBlinkRunnable implements Runnable {
	final Audio158778 activity;

	PrimaryBlinkRunnable(Audio158778 audio) {
		activity = audio;
	}

	@Override
	public final void run() {
		if (activity.blinkView != null) {
			if (activity.blinkVisible) {
				activity.blinkView.setVisibility(View.VISIBLE);
			} else {
				activity.blinkView.setVisibility(View.INVISIBLE);
			}

			activity.blinkVisible = activity.blinkVisible ? false : true;
		}
	}
}
