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
        if (audio.timeCurrent != null) {
            // playbackPending is the blink phase: true shows the view, false hides it, then it
            // flips. Nothing here reposts the runnable.
            if (audio.playbackPending) {
                audio.timeCurrent.setVisibility(View.VISIBLE);
            } else {
                audio.timeCurrent.setVisibility(View.INVISIBLE);
            }
            audio.playbackPending = !audio.playbackPending;
        }
    }

    /** Host activity. */
    final Audio158867 audio;
}
