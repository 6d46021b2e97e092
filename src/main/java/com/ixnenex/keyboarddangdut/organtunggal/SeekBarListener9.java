package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.SeekBar;

/**
 * Seeks playback when the user drags the seek bar.
 * Type: OnSeekBarChangeListener
 */
final class SeekBarListener9 implements SeekBar.OnSeekBarChangeListener {
    // Owner reference for synthetic inner class.
    final Audio158769 activity;

    SeekBarListener9(Audio158769 audio) {
        activity = audio;
    }

    /**
     * Programmatic setProgress calls arrive with fromUser false and are ignored. The service seeks
     * only while it plays this playlist, but the time text follows the drag either way.
     */
    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && activity.audioService != null) {
            if (activity.isServicePlayingPlaylist()) {
                activity.audioService.seekTo(progress);
            }
            activity.setCurrentTime(TimeFormatter.format(progress));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        // Do nothing
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // Do nothing
    }
}
