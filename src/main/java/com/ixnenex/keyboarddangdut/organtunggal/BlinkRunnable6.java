/*
 * Toggles the activity's current-time view between visible and invisible on each run, using the
 * activity's serviceStarted flag as the blink phase.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.view.View;

final class BlinkRunnable6 implements Runnable {
    final Audio158680 activity;

    BlinkRunnable6(Audio158680 audio) {
        activity = audio;
    }

    @Override
    public final void run() {
        boolean nextState = false;
        if (activity.timeCurrentView != null) {
            if (activity.serviceStarted) {
                activity.timeCurrentView.setVisibility(View.VISIBLE);
            } else {
                activity.timeCurrentView.setVisibility(View.INVISIBLE);
            }
            if (!activity.serviceStarted) {
                nextState = true;
            }
            // The flag flips on every run: true shows the view and becomes false, and false hides
            // it and becomes true.
            activity.serviceStarted = nextState;
        }
    }
}
