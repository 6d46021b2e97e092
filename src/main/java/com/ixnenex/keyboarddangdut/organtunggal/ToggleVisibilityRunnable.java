package com.ixnenex.keyboarddangdut.organtunggal;

import android.view.View;

/**
 * Runnable used to toggle the blink visibility of the current time view
 */
final class ToggleVisibilityRunnable implements Runnable {
	final Audio158688 activity;

	ToggleVisibilityRunnable(Audio158688 activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// Each run sets the visibility from blinkVisible and then flips it, so repeated runs
		// blink. Nothing happens without the view.
		if (activity.currentTimeView != null) {
			if (activity.blinkVisible)
				activity.currentTimeView.setVisibility(View.VISIBLE);
			else
				activity.currentTimeView.setVisibility(View.INVISIBLE);

			activity.blinkVisible = !activity.blinkVisible;
		}
	}
}
