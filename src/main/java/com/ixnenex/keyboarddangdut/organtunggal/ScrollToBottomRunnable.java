/*
 * Applies Audio158874's saved trackInfoScrollY to a scroll view when run; despite the class name
 * it never scrolls to the end of the content, only to that stored offset.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.ScrollView;

final class ScrollToBottomRunnable
    implements Runnable
{
    final Audio158874 activity;
    final ScrollView scrollView;

    ScrollToBottomRunnable(Audio158874 audio158874, ScrollView scrollview)
    {
        // The activity itself is kept, not its offset, so the value is taken when run executes.
        activity = audio158874;
        scrollView = scrollview;
    }

    @Override
    public final void run()
    {
        // Only the vertical offset trackInfoScrollY is restored; the horizontal offset is always
        // 0.
        scrollView.scrollTo(0, activity.trackInfoScrollY);
    }
}
