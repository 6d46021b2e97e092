/*
 * Reports a failed track-info fetch to the user with the unable_to_get_track_info message; the
 * activity serves as the Toast context.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.Toast;

final class TrackInfoErrorRunnable6
    implements Runnable
{

    final Audio158698 activity;

    TrackInfoErrorRunnable6(Audio158698 audio)
    {
        activity = audio;
    }

    @Override
    public final void run()
    {
        activity.removeDialog(3);
        // Closes dialog 3, then shows a long toast.
        Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
