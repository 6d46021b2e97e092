/*
 * One blink step: shows currentTimeView when trackInfoFlag is true and hides it otherwise, then
 * flips the flag, so repeated runs alternate. It does not reschedule itself, and with a null view
 * the flag stays unchanged.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.view.View;

// Runnable: alternates the visibility of the current time view
final class IndicatorBlinkTask2 implements Runnable {
    final Audio158700 audio;

    IndicatorBlinkTask2(Audio158700 audio) {
        this.audio = audio;
    }

    @Override
    public final void run() {
        if (audio.currentTimeView != null) {
            if (audio.trackInfoFlag) {
                audio.currentTimeView.setVisibility(View.VISIBLE);
            } else {
                audio.currentTimeView.setVisibility(View.INVISIBLE);
            }
            audio.trackInfoFlag = !audio.trackInfoFlag;
        }
    }
}
