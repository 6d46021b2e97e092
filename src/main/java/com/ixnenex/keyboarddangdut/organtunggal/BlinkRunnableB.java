/*
 * Each run flips the Audio158773 current-time view between visible and invisible, following its
 * reloadPending flag, so posting this runnable repeatedly makes that view blink.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.view.View;

final class BlinkRunnableB implements Runnable {

	final Audio158773 audio;

	BlinkRunnableB(Audio158773 audio) {

		this.audio = audio;
	}

	public final void run() {
		if (audio.currentTimeView != null) {
			if (audio.reloadPending) {
				audio.currentTimeView.setVisibility(View.VISIBLE);
			} else {
				audio.currentTimeView.setVisibility(View.INVISIBLE);
			}

			// With a null view, nothing changes, including the flag.
			audio.reloadPending = !audio.reloadPending;
		}
	}

}
