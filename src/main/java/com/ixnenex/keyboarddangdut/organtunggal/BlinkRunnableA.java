/*
 * Each run flips the Audio158771 current-time view between visible and invisible, following its
 * scrollRequested flag, so posting this runnable repeatedly makes that view blink.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.view.View;

final class BlinkRunnableA implements Runnable {

	final Audio158771 audio;

	BlinkRunnableA(Audio158771 audio) {

		this.audio = audio;
	}

	public final void run() {
		if (audio.timeCurrentView != null) {
			if (audio.scrollRequested) {
				audio.timeCurrentView.setVisibility(View.VISIBLE);
			} else {
				audio.timeCurrentView.setVisibility(View.INVISIBLE);
			}

			// With a null view, nothing changes, including the flag.
			audio.scrollRequested = !audio.scrollRequested;
		}
	}
}
