/*
 * Toggles the activity's current-time view between visible and invisible on each run, with
 * blinkVisible holding the state to apply next; nothing happens while the view is null.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.view.View;

final class BlinkRunnable9 implements Runnable {

    final Audio158689 owner;

    BlinkRunnable9(Audio158689 activity) {
        owner = activity;
    }

    @Override
    public void run() {
        if (owner.currentTimeView != null) {
            if (owner.blinkVisible) {
                owner.currentTimeView.setVisibility(View.VISIBLE);
            } else {
                owner.currentTimeView.setVisibility(View.INVISIBLE);
            }
            // The flag is flipped after it is applied: with blinkVisible true this run shows the
            // view, and the next run hides it.
            owner.blinkVisible = !owner.blinkVisible;
        }
    }
}
