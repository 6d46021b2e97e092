/*
 * Scrolls the track info view back to the vertical offset stored in trackInfoScrollY, with the
 * horizontal offset at 0.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.ScrollView;

final class ScrollToPositionRunnable14
    implements Runnable
{
    final Audio158872 activity;
    final ScrollView scrollView;

    ScrollToPositionRunnable14(Audio158872 audio158872, ScrollView scrollview)
    {
        activity = audio158872;
        scrollView = scrollview;
    }

    @Override
    public final void run()
    {
        scrollView.scrollTo(0, activity.trackInfoScrollY);
    }
}
