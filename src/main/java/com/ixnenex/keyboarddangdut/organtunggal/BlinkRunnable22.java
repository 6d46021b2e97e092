/*
 * Each run shows or hides the owner's current-time view from actionInProgress, then flips the flag
 * so consecutive runs alternate.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.view.View;

final class BlinkRunnable22 implements Runnable {
	final Audio158898 owner;

	BlinkRunnable22(Audio158898 owner1)
	{
		super();
		owner = owner1;
	}

	@Override
	public final void run() {
		// Without a view, the flag is left unchanged.
		if (owner.currentTimeView != null) {
			if (owner.actionInProgress)
				owner.currentTimeView.setVisibility(View.VISIBLE);
			else
				owner.currentTimeView.setVisibility(View.INVISIBLE);
			owner.actionInProgress = ! owner.actionInProgress;
		}
	}

}
