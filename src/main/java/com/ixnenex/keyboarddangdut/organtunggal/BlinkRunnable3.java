package com.ixnenex.keyboarddangdut.organtunggal;

import android.view.View;

// Toggles the visibility of the current-time view on each run, making it blink.
final class BlinkRunnable3 implements Runnable {
    final Audio158900 activity;
    
    BlinkRunnable3(final Audio158900 activity) {
        this.activity = activity;
    }

    public final void run() {
		if (activity.currentTimeView != null) {
			if (activity.deferredRefresh) {
                activity.currentTimeView.setVisibility(View.VISIBLE);
            } else {
                activity.currentTimeView.setVisibility(View.INVISIBLE);
            }
			// deferredRefresh doubles as the blink phase: true means the next run shows the view.
			// Nothing here reposts, so each step must be scheduled.
			activity.deferredRefresh = !activity.deferredRefresh;
		}
	}
}
