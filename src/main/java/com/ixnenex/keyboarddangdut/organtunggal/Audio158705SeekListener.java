/*
 * Seek bar listener for the Audio158705 screen that turns user drags into seekTo calls on the
 * audio service and keeps the time label following the thumb; touch start and stop need no
 * handling.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.SeekBar;

final class Audio158705SeekListener implements SeekBar.OnSeekBarChangeListener
{
    final Audio158705 audio;

    Audio158705SeekListener(Audio158705 paramAudio)
    {
        this.audio = paramAudio;
    }

    @Override
    public final void onProgressChanged(SeekBar paramSeekBar, int paramInt, boolean paramBoolean)
    {
        // Only user drags act. setProgress calls from the progress task report fromUser as false
        // and are ignored.
        if ((paramBoolean) && (this.audio.audioService != null))
        {
            // The player seeks only while a playlist is playing, but the time label always follows
            // the thumb.
            if (this.audio.isPlayingPlaylist())
                this.audio.audioService.seekTo(paramInt);
            // The label is formatted from the same progress value that seekTo received.
            this.audio.setCurrentTime(Audio158705.formatTime(paramInt));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar paramSeekBar)
    {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar paramSeekBar)
    {
    }
}
