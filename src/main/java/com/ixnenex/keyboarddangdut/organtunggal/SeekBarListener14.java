/*
 * Seek-bar listener for Audio158789 that forwards drag positions to the bound AudioService when
 * isServicePlayingPlaylist holds and formats each one into the activity's current-time label. It
 * keeps no state besides the activity reference, and its touch callbacks are empty, so it acts per
 * progress step rather than on release.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.SeekBar;

final class SeekBarListener14 implements SeekBar.OnSeekBarChangeListener {
    final Audio158789 activity;

    SeekBarListener14(Audio158789 audio) {
        this.activity = audio;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
        // Only user drags act here. Programmatic setProgress calls from the updater arrive with
        // fromTouch false, so they never seek. The label follows the thumb even when no seek
        // happens.
        if (fromTouch && this.activity.audioService != null) {
            if (this.activity.isServicePlayingPlaylist()) {
                this.activity.audioService.seekTo(progress);
            }
            this.activity.setCurrentTime(TimeFormatter.format(progress));
        }
    }

    /**
     * Intentionally empty; onProgressChanged already covers the drag.
     */
    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
