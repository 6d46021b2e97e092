/*
 * Toggles the current-time view between visible and invisible on each run, so posting it
 * repeatedly makes the view blink.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.view.View;

final class BlinkRunnable5 implements Runnable {
	BlinkRunnable5(Audio158903 audio) {
		this.audio = audio;
	}
	
	@Override
	public final void run() {
		if (audio.currentTimeView != null) {
			if (audio.hasStarted) {
				audio.currentTimeView.setVisibility(View.VISIBLE);
			} else {
				audio.currentTimeView.setVisibility(View.INVISIBLE);
			}
			// Flipping the flag after it is used means the next run takes the other branch; with a
			// null view the flag is left alone.
			audio.hasStarted = !audio.hasStarted;
		}
	}
	
	final Audio158903 audio;
}
