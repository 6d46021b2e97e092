/*
 * Ends a failed track-info fetch on Audio158901 by removing dialog 3 and showing a long toast with
 * the unable_to_get_track_info string.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.Toast;

final class UnableToGetInfoRunnable
    implements Runnable
{
    final Audio158901 audio;

    UnableToGetInfoRunnable(Audio158901 param)
    {
        audio = param;
    }

    @Override
    public final void run()
    {
        // Dialog 3 goes away before the toast appears.
        audio.removeDialog(3);
        Toast.makeText(audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
