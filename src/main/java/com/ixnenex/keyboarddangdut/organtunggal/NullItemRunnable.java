/*
 * Failure handler for an Audio158874 screen: it closes dialog 3 and shows a long toast that track
 * info could not be fetched.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.Toast;

final class NullItemRunnable
    implements Runnable
{
    final Audio158874 activity;

    NullItemRunnable(Audio158874 audio158874)
    {
        activity = audio158874;
    }

    @Override
    public final void run()
    {
        // Dialog 3 is closed first, so it does not stay open after the failure.
        activity.removeDialog(3);
        // The message is a string resource, so it follows the device language.
        Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
