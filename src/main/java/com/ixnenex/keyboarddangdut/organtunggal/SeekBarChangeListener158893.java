/*
 * Drags on Audio158893's seek bar go to AudioService only while isPlayingPlaylist holds; each step
 * is handled as it arrives.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.SeekBar;

/**
 * Seeks the service when the user drags the bar while it plays this playlist. The time label
 * follows the drag either way.
 */
final class SeekBarChangeListener158893 implements SeekBar.OnSeekBarChangeListener
{
    final Audio158893 activity;

    SeekBarChangeListener158893(Audio158893 activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // Before the service is bound nothing changes, not even the label, so the thumb moves
        // without a time update.
        if (fromUser && activity.audioService != null)
        {
            if (activity.isPlayingPlaylist())
                activity.audioService.seekTo(progress);
            activity.setCurrentTime(TimeFormatter.format(progress));
        }
    }

    /**
     * Empty: the drag is fully handled per progress change.
     */
    @Override
    public final void onStartTrackingTouch(SeekBar seekBar)
    {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar)
    {
    }
}
