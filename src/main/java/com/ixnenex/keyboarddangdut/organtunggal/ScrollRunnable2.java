/*
 * Scrolls the given ScrollView back to the vertical offset saved in the activity's
 * trackInfoScrollY, with x fixed at 0.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.ScrollView;

final class ScrollRunnable2
    implements Runnable
{

    final Audio158698 activity;
    final ScrollView scrollView;

    ScrollRunnable2(Audio158698 audio, ScrollView scrollview)
    {
        activity = audio;
        scrollView = scrollview;
    }

    @Override
    public final void run()
    {
        scrollView.scrollTo(0, activity.trackInfoScrollY);
    }
}
