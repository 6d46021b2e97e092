/*
 * Listener on Audio158896's seek bar; each user progress step is handled immediately, and the
 * touch callbacks are empty.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.SeekBar;

/**
 * seeks the service when the user drags the bar while it plays this playlist. The time label
 * follows the drag either way.
 */
final class SeekChangeListener implements SeekBar.OnSeekBarChangeListener {
    final Audio158896 activity;

    SeekChangeListener(Audio158896 activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Without a bound service the drag changes neither playback nor the label.
        if (fromUser && activity.audioService != null) {
            if (activity.isPlaybackActive()) {
                activity.audioService.seekTo(progress);
            }
            // The label text comes from Audio158896's own static formatTime, not from
            // TimeFormatter.
            activity.setTimeCurrent(Audio158896.formatTime(progress));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
