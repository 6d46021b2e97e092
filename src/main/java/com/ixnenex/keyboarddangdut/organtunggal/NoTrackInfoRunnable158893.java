/*
 * Failure handler for an Audio158893 screen, meant to be posted once a track-info lookup gives
 * nothing.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.Toast;

/**
 * Removes the progress dialog and reports with a long toast that no track info could be had.
 */
final class NoTrackInfoRunnable158893 implements Runnable
{
    final Audio158893 activity;

    NoTrackInfoRunnable158893(Audio158893 activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        // Dialog 3 is removed before the toast appears.
        activity.removeDialog(3);
        Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
