/*
 * Turns user drags on Audio158781's seek bar into seeks on the AudioService. Progress set by code
 * has fromUser false and is ignored here.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.SeekBar;

final class SeekBarListener12 implements SeekBar.OnSeekBarChangeListener {
    final Audio158781 activity;

    SeekBarListener12(Audio158781 audio158781) {
        this.activity = audio158781;
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && this.activity.audioService != null) {
            // The time label follows the drag even when no playlist is playing, but the service
            // seeks only when isPlayingPlaylist is true.
            if (this.activity.isPlayingPlaylist()) {
                this.activity.audioService.seekTo(progress);
            }
            this.activity.setCurrentTimeText(TimeFormatter.format(progress));
        }
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
