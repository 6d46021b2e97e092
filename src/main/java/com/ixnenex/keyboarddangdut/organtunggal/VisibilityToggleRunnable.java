/*
 * Each run flips Audio158895's current-time view between visible and invisible, using
 * autoStartPending to hold the phase.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.view.View;

final class VisibilityToggleRunnable implements Runnable {

    final Audio158895 audio;

    VisibilityToggleRunnable(Audio158895 audio) {
        this.audio = audio;
    }

    @Override
    public final void run() {
        if (audio.timeCurrentView != null) {
            if (audio.autoStartPending) {
                audio.timeCurrentView.setVisibility(View.VISIBLE);
            } else {
                audio.timeCurrentView.setVisibility(View.INVISIBLE);
            }

            // For example, true shows the view and stores false, so the next run hides it. Without
            // the view, the flag does not change.
            audio.autoStartPending = !audio.autoStartPending;
        }
    }
}
