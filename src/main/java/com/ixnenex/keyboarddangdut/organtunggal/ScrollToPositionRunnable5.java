/*
 * Scrolls the given ScrollView to the left edge and to Audio158901's saved track-info offset. The
 * offset is read when the runnable runs, not when it is built.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.ScrollView;

final class ScrollToPositionRunnable5
    implements Runnable
{
    final Audio158901 audio;
    final ScrollView view;

    ScrollToPositionRunnable5(Audio158901 param, ScrollView scrollview)
    {
        audio = param;
        view = scrollview;
    }

    @Override
    public final void run()
    {
        view.scrollTo(0, audio.mTrackInfoScrollY);
    }
}
