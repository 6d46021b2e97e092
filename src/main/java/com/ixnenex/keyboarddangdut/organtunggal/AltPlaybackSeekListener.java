/*
 * Turns the user's drags of the seek bar into seeks on the playback service and keeps the time
 * label in step with the thumb.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.SeekBar;

final class AltPlaybackSeekListener
    implements android.widget.SeekBar.OnSeekBarChangeListener
{
    final Audio158874 activity;

    AltPlaybackSeekListener(Audio158874 audio158874)
    {
        activity = audio158874;
    }

    @Override
    public final void onProgressChanged(SeekBar seekbar, int pos, boolean flag)
    {
        // flag is the fromUser argument, so progress set in code by the periodic updater is
        // ignored here and never seeks back.
        if(flag && activity.audioService != null)
        {
            if(activity.isPlayingPlaylist())
            {
                // A seek is sent only while a playlist is playing, but the time label follows the
                // thumb in both cases.
                activity.audioService.seekTo(pos);
            }
            activity.setCurrentTime(TimeFormatter.format(pos));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekbar)
    {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekbar)
    {
    }
}
