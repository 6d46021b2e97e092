/*
 * Handles seek bar changes for Audio158902. Only changes made by the user while a playback service
 * exists take effect. The time label always follows the thumb, but the service seeks only when
 * isPlayingPlaylist holds.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.SeekBar;

final class SeekBarListener3
    implements android.widget.SeekBar.OnSeekBarChangeListener
{
    final Audio158902 audio;

    SeekBarListener3(Audio158902 param)
    {
        audio = param;
    }

    @Override
    public final void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser)
    {
        if(fromUser && audio.audioService != null)
        {
            if(audio.isPlayingPlaylist())
                audio.audioService.seekTo(progress);
            audio.setTimeCurrent(TimeFormatter.format(progress));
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
