/*
 * Deferred scroll restore for the track-info view of Audio158893: the runnable keeps the activity
 * and the scroll view, and only reads the offset when it runs.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.ScrollView;

/**
 * Restores the saved vertical offset trackInfoScrollY. Horizontal scroll is always reset to 0.
 */
final class ScrollPositionRunnable158893 implements Runnable
{
    final Audio158893 activity;
    final ScrollView scrollView;

    ScrollPositionRunnable158893(Audio158893 activity, ScrollView scrollView)
    {
        this.activity = activity;
        this.scrollView = scrollView;
    }

    @Override
    public final void run()
    {
        // ScrollView clamps scrollTo to its child's bounds, so a saved 900 on content that can
        // scroll only 600 ends at 600.
        scrollView.scrollTo(0, activity.trackInfoScrollY);
    }
}
