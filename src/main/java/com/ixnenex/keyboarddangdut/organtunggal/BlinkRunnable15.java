/*
 * Each run shows or hides the player's currentTimeView according to loadingInfo, then inverts that
 * flag, so repeated runs make the view blink.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.view.View;

final class BlinkRunnable15 implements Runnable {
	final Audio158787 playerActivity;

	BlinkRunnable15(Audio158787 playerActivity) {
		this.playerActivity = playerActivity;
	}

	public final void run() {
		boolean nextState = false;

		// With no time view the flag is left unchanged, so the blink stays paused.
		if (this.playerActivity.currentTimeView != null) {
			if (this.playerActivity.loadingInfo) {
				this.playerActivity.currentTimeView.setVisibility(View.VISIBLE);
			} else {
				this.playerActivity.currentTimeView.setVisibility(View.INVISIBLE);
			}

			if (!this.playerActivity.loadingInfo)
				nextState = true;
			this.playerActivity.loadingInfo = nextState;
		}
	}
}
