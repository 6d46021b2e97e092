/*
 * Handles seek bar changes made by the user while a service is bound. The service seeks only when
 * isPlaylistActive, but the time label follows the bar either way.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.SeekBar;

final class SeekBarListener10
implements SeekBar.OnSeekBarChangeListener {
    final Audio158775 activity;

    SeekBarListener10(Audio158775 audio158775) {
        this.activity = audio158775;
    }

    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // setProgress calls from code pass fromUser false and are ignored here.
        if (fromUser && this.activity.audioService != null) {
            if (this.activity.isPlaylistActive()) {
                this.activity.audioService.seekTo(progress);
            }
            this.activity.setCurrentTime(Audio158775.formatPosition(progress));
        }
    }

    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
