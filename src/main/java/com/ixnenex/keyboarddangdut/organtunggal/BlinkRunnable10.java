package com.ixnenex.keyboarddangdut.organtunggal;

import android.view.View;

final class BlinkRunnable10 implements Runnable {
	final Audio158690 audio;

	BlinkRunnable10(Audio158690 audio) {
		this.audio = audio;
	}

	@Override
	public final void run() {
		// Flips visibility once per run and never reposts itself, so blinking needs repeated
		// posting elsewhere.
		if (this.audio.blinkView != null) {
			if (this.audio.blinkShowNext) {
				this.audio.blinkView.setVisibility(View.VISIBLE);
			} else {
				this.audio.blinkView.setVisibility(View.INVISIBLE);
			}
			this.audio.blinkShowNext = !this.audio.blinkShowNext;
		}
	}
}
