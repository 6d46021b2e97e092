/*
 * Flips the current-time view between visible and invisible and flips seekRestored with it, so
 * repeated runs alternate the two states.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.view.View;

// Toggles the visibility of the current-time view on each run, making it blink.
final class BlinkRunnable13
implements Runnable {
    final Audio158775 activity;

    BlinkRunnable13(Audio158775 audio158775) {
        this.activity = audio158775;
    }

    @Override
    public final void run() {
        if (this.activity.timeCurrentView != null) {
            // seekRestored true shows the view and is then set false, so the next run hides it.
            // With no time view the flag is left unchanged.
            if (this.activity.seekRestored) {
                this.activity.timeCurrentView.setVisibility(View.VISIBLE);
            } else {
                this.activity.timeCurrentView.setVisibility(View.INVISIBLE);
            }
            Audio158775 audio158775 = this.activity;
            boolean toggled = !this.activity.seekRestored;
            audio158775.seekRestored = toggled;
        }
    }
}
