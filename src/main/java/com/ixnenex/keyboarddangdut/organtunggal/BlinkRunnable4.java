package com.ixnenex.keyboarddangdut.organtunggal;

import android.view.View;

final class BlinkRunnable4
    implements Runnable
{
    final Audio158901 audio;

    BlinkRunnable4(Audio158901 param)
    {
        audio = param;
    }

    // Toggles the visibility of the current time label on each run.
    @Override
    public final void run()
    {
        if(audio.timeCurrent != null)
        {
            // View.INVISIBLE lets the label keep its layout space while
            // hidden.
            if(audio.expanding)
                audio.timeCurrent.setVisibility(View.VISIBLE);
            else
                audio.timeCurrent.setVisibility(View.INVISIBLE);
            boolean toggled;
            if(!audio.expanding)
                toggled = true;
            else
                toggled = false;
            // The flag is flipped after use, so the next run applies the opposite visibility.
            audio.expanding = toggled;
        }
    }
}
