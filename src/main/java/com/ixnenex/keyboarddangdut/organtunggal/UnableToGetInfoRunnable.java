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
        // Dialog 3 goes away before the toast appears. A duration of 1 is Toast.LENGTH_LONG.
        audio.removeDialog(3);
        Toast.makeText(audio, R.string.unable_to_get_track_info, 1).show();
    }
}
