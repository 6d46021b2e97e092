/*
 * Reports a failed track info lookup: dialog 3 is removed, then a long toast says the track info
 * could not be fetched.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.Toast;

final class TrackInfoErrorRunnable14
    implements Runnable
{
    final Audio158872 activity;

    TrackInfoErrorRunnable14(Audio158872 audio158872)
    {
        activity = audio158872;
    }

    @Override
    public final void run()
    {
        activity.removeDialog(3);
        Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
