/*
 * Blinks Audio158893's currentTimeView using pendingFlag as the phase: true shows the label and
 * false hides it.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.view.View;

/**
 * Toggles the current time between visible and invisible on each run.
 */
final class ProgressUpdaterCallback implements Runnable
{
    final Audio158893 activity;

    ProgressUpdaterCallback(Audio158893 activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        if (activity.currentTimeView != null)
        {
            if (activity.pendingFlag)
                activity.currentTimeView.setVisibility(View.VISIBLE);
            else
                activity.currentTimeView.setVisibility(View.INVISIBLE);
            // The flag flips only when the view exists, so the phase holds while currentTimeView
            // is null.
            activity.pendingFlag = !activity.pendingFlag;
        }
    }
}
