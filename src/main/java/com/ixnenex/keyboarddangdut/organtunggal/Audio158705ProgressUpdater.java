/*
 * Blink step for the current-time label of the Audio158705 screen: each run shows the label when
 * isSeeking is set and hides it otherwise, then inverts the flag, so successive runs alternate.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.view.View;

final class Audio158705ProgressUpdater implements Runnable
{
    final Audio158705 audio;

    Audio158705ProgressUpdater(Audio158705 paramAudio)
    {
        this.audio = paramAudio;
    }

    @Override
    public final void run()
    {
        // Does nothing without the view. Each run flips the label, and INVISIBLE keeps its
        // layout space, so nothing shifts.
        if (this.audio.currentTimeView != null)
        {
            if (this.audio.isSeeking)
                this.audio.currentTimeView.setVisibility(View.VISIBLE);
            else
                this.audio.currentTimeView.setVisibility(View.INVISIBLE);
            this.audio.isSeeking = !this.audio.isSeeking;
        }
    }
}
