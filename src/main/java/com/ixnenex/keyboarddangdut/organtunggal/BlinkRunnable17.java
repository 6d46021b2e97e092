package com.ixnenex.keyboarddangdut.organtunggal;

import android.view.View;

/**
 * Toggles the visibility of the elapsed-time view on each run.
 */
final class BlinkRunnable17 implements Runnable {
    BlinkRunnable17(Audio158867 audio20) {
        this.audio = audio20;
    }

    @Override
    public void run() {
        if (audio.timeCurrentView != null) {
            // hasPendingRefresh is the blink phase: true shows the view, false hides it, then it
            // flips. Nothing here reposts the runnable.
            if (audio.hasPendingRefresh) {
                audio.timeCurrentView.setVisibility(View.VISIBLE);
            } else {
                audio.timeCurrentView.setVisibility(View.INVISIBLE);
            }
            audio.hasPendingRefresh = !audio.hasPendingRefresh;
        }
    }

    /** Host activity. */
    final Audio158867 audio;
}
