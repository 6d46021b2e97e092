/*
 * Lets the user seek by dragging the bar. The audio service seeks only when this activity's
 * playlist is the one playing, but the shown time follows the drag either way.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.SeekBar;

final class PlaybackSeekListener
    implements android.widget.SeekBar.OnSeekBarChangeListener
{

    final Audio158698 activity;

    PlaybackSeekListener(Audio158698 audio)
    {
        activity = audio;
    }

    @Override
    public final void onProgressChanged(SeekBar seekbar, int i, boolean fromUser)
    {
        // Changes made by code, such as the progress updater's setProgress, arrive with fromUser
        // false and are ignored, so they never turn into seeks.
        if(fromUser && activity.audioService != null)
        {
            if(activity.isPlaylistPlaying())
                activity.audioService.seekTo(i);
            activity.setCurrentTime(TimeFormatter.format(i));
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
