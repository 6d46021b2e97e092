package com.ixnenex.keyboarddangdut.organtunggal;

import android.view.View;

final class Audio158706BlinkTask implements Runnable
{
    final Audio158706 audio;

    Audio158706BlinkTask(Audio158706 paramAudio)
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
            if (this.audio.blinkVisible)
                this.audio.currentTimeView.setVisibility(View.VISIBLE);
            else
                this.audio.currentTimeView.setVisibility(View.INVISIBLE);
            this.audio.blinkVisible = !this.audio.blinkVisible;
        }
    }
}
