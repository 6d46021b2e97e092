/*
 * Toggles the blink view of Audio158694 once per run: shown when blinkShowNext is set, hidden
 * otherwise, then the flag flips, so repeated runs alternate.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.view.View;

final class AlternateBlinkRunnable implements Runnable {
	final Audio158694 audio;

	AlternateBlinkRunnable(Audio158694 audio) {
		this.audio = audio;
	}

	@Override
	public final void run() {
		if (this.audio.blinkView != null) {
			if (audio.blinkShowNext) {
				audio.blinkView.setVisibility(View.VISIBLE);
			} else {
				audio.blinkView.setVisibility(View.INVISIBLE);
			}
			audio.blinkShowNext = !audio.blinkShowNext;
		}
	}
}
