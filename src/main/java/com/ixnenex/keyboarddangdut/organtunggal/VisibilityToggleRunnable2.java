package com.ixnenex.keyboarddangdut.organtunggal;

import android.view.View;

final class VisibilityToggleRunnable2
    implements Runnable
{
    final Audio158872 activity;

    VisibilityToggleRunnable2(Audio158872 audio158872)
    {
        activity = audio158872;
    }

    @Override
    public final void run()
    {
        if(activity.currentTimeView != null)
        {
            // The view is shown when dirty is true and hidden otherwise. The flag is then
            // flipped, so successive runs blink it.
            if(activity.dirty)
                activity.currentTimeView.setVisibility(View.VISIBLE);
            else
                activity.currentTimeView.setVisibility(View.INVISIBLE);
            boolean blinkFlag = !activity.dirty;
            activity.dirty = blinkFlag;
        }
    }
}
