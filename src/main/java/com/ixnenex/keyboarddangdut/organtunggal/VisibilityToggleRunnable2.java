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
        if(activity.blinkView != null)
        {
            // The view is shown when blinkVisible is true and hidden otherwise. The flag is then
            // flipped, so successive runs blink it.
            if(activity.blinkVisible)
                activity.blinkView.setVisibility(View.VISIBLE);
            else
                activity.blinkView.setVisibility(View.INVISIBLE);
            boolean blinkFlag = !activity.blinkVisible;
            activity.blinkVisible = blinkFlag;
        }
    }
}
