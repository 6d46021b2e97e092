/*
 * Each run shows or hides the audio's timeCurrentView according to autoStartPending and then
 * inverts that flag, so repeated runs alternate the label between visible and invisible.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.view.View;

/**
 * Each run flips the elapsed-time label between visible and invisible; resumeFlag holds the next
 * state. It does nothing while the label is null.
 */
final class VisibilityToggleRunnable158894 implements Runnable {

    final Audio158894 audio;

    VisibilityToggleRunnable158894(Audio158894 audio) {
        this.audio = audio;
    }

    @Override
    public final void run() {
        if (audio.timeCurrentView != null) {
            if (audio.autoStartPending) {
                audio.timeCurrentView.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the label's space, so the layout does not shift
                // on each toggle.
                audio.timeCurrentView.setVisibility(View.INVISIBLE);
            }

            // The flip sits inside the null check, so while the view is null the flag keeps its
            // value. Example: true shows the label and sets false; the next run hides it and sets
            // true.
            audio.autoStartPending = !audio.autoStartPending;
        }
    }
}
