package com.ixnenex.keyboarddangdut.organtunggal;

import android.view.View;

final class BlinkRunnableTwo
    implements Runnable
{
    final Audio158902 audio;

    BlinkRunnableTwo(Audio158902 param)
    {
        audio = param;
    }

    // Toggles the visibility of the current time label on each run.
    @Override
    public final void run()
    {
        if(audio.timeCurrent != null)
        {
            // With View.INVISIBLE the hidden label still occupies its
            // space.
            if(audio.seeking)
                audio.timeCurrent.setVisibility(View.VISIBLE);
            else
                audio.timeCurrent.setVisibility(View.INVISIBLE);
            boolean toggled;
            if(!audio.seeking)
                toggled = true;
            else
                toggled = false;
            // The flag is flipped after use, so the next run shows the opposite state.
            audio.seeking = toggled;
        }
    }
}
