/*
 * Flips the activity's current-time view between visible and invisible on each run, so posting it
 * repeatedly makes the time display blink.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.view.View;

// Blinker Task
final class BlinkRunnableB2 implements Runnable {

    final Audio158860 activity;

    BlinkRunnableB2(Audio158860 activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Without a time view nothing changes, not even busy.
        if (activity.timeCurrent != null) {
            // When busy is true the view is shown; busy is then inverted, so two consecutive runs
            // give one visible and one hidden state.
            if (activity.busy) {
                activity.timeCurrent.setVisibility(View.VISIBLE);
            } else {
                activity.timeCurrent.setVisibility(View.INVISIBLE);
            }
            activity.busy = !activity.busy;
        }
    }
}
