/*
 * Toggles timeCurrentView of Audio158690 once per run: visible when active is set, invisible
 * otherwise, then active flips; a null view leaves the flag unchanged.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.view.View;

final class BlinkRunnable10 implements Runnable {
	final Audio158690 audio;

	BlinkRunnable10(Audio158690 audio) {
		this.audio = audio;
	}

	@Override
	public final void run() {
		if (this.audio.timeCurrentView != null) {
			if (this.audio.active) {
				this.audio.timeCurrentView.setVisibility(View.VISIBLE);
			} else {
				this.audio.timeCurrentView.setVisibility(View.INVISIBLE);
			}
			this.audio.active = !this.audio.active;
		}
	}
}
