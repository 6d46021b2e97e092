package com.ixnenex.keyboarddangdut.organtunggal;

import android.view.View;

final class SecondaryBlinkRunnable implements Runnable {
	final Audio158779 activity;

	SecondaryBlinkRunnable(Audio158779 audio) {
		activity = audio;
	}

	@Override
	public final void run() {
		// With no timeCurrent view this is a no-op and the flag is left unchanged.
		if (activity.timeCurrent != null) {
			if (activity.idle) {
				activity.timeCurrent.setVisibility(View.VISIBLE);
			} else {
				activity.timeCurrent.setVisibility(View.INVISIBLE);
			}

			// The flag is flipped after it is applied, so successive runs alternate between
			// visible and invisible.
			activity.idle = activity.idle ? false : true;
		}
	}
}
