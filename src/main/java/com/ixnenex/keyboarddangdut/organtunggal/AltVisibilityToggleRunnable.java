/*
 * Flips the current-time label between visible and invisible on each run, using seekInProgress as
 * the blink phase.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.view.View;

final class AltVisibilityToggleRunnable
    implements Runnable
{
    final Audio158874 activity;

    AltVisibilityToggleRunnable(Audio158874 audio158874)
    {
        activity = audio158874;
    }

    @Override
    public final void run()
    {
        if(activity.currentTimeView != null)
        {
            // True shows the label and false hides it; the flag is then inverted, so a run with
            // true shows it and the next run hides it.
            if(activity.seekInProgress)
                activity.currentTimeView.setVisibility(View.VISIBLE);
            else
                activity.currentTimeView.setVisibility(View.INVISIBLE);
            boolean blinkFlag = !activity.seekInProgress;
            activity.seekInProgress = blinkFlag;
        }
    }
}
