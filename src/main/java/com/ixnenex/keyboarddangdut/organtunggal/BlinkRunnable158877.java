/*
 * Toggles the activity's blinkView using the shared flag blinkShowNext and flips that flag after
 * each change. The flag's value when the runnable is posted decides whether the first run shows or
 * hides the view.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.view.View;

/**
 * Each run flips blinkView between visible and invisible. It never re-posts itself, so a
 * continuing blink needs repeated posting.
 */
final class BlinkRunnable158877 implements Runnable {
    private final Audio158877 activity;

    BlinkRunnable158877(Audio158877 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // With no view the toggle flag is left unchanged.
        if (this.activity.blinkView != null) {
            if (this.activity.blinkShowNext) {
                this.activity.blinkView.setVisibility(View.VISIBLE);
            } else {
                this.activity.blinkView.setVisibility(View.INVISIBLE);
            }
            this.activity.blinkShowNext = !this.activity.blinkShowNext;
        }
    }
}
