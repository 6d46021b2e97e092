/*
 * Performs one blink step: it shows or hides blinkView according to blinkVisible, then flips the
 * flag. Running it repeatedly therefore alternates visibility, for example visible, hidden,
 * visible. When blinkView is null nothing happens, and the flag is left unchanged.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.view.View;

final class BlinkRunnable11
    implements Runnable
{

    final Audio158698 activity;

    BlinkRunnable11(Audio158698 audio)
    {
        activity = audio;
    }

    @Override
    public final void run()
    {
        if(activity.blinkView != null)
        {
            if(activity.blinkVisible)
                activity.blinkView.setVisibility(View.VISIBLE);
            else
                activity.blinkView.setVisibility(View.INVISIBLE);
            boolean visible;
            if(!activity.blinkVisible)
                visible = true;
            else
                visible = false;
            activity.blinkVisible = visible;
        }
    }
}
