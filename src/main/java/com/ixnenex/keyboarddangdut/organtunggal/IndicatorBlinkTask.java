/*
 * One blink step: shows timeCurrentView when trackInfoLoaded is true and hides it otherwise, then
 * flips the flag, so repeated runs alternate. It does not reschedule itself, and with a null view
 * the flag is left unchanged.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.view.View;

// Runnable: alternates the visibility of the current time view
final class IndicatorBlinkTask implements Runnable {
    final Audio158699 audio;

    IndicatorBlinkTask(Audio158699 audio) {
        this.audio = audio;
    }

    @Override
    public final void run() {
        if (audio.timeCurrentView != null) {
            if (audio.trackInfoLoaded) {
                audio.timeCurrentView.setVisibility(View.VISIBLE);
            } else {
                audio.timeCurrentView.setVisibility(View.INVISIBLE);
            }
            audio.trackInfoLoaded = !audio.trackInfoLoaded;
        }
    }
}
