/*
 * Handles seek bar drags for Audio158778. Changes made in code, or made with no service bound, are
 * ignored. The service seeks only when isPlaylistActive, while the label shows TimeFormatter's
 * text for the new progress.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.SeekBar;

final class SeekBarListenerB
implements SeekBar.OnSeekBarChangeListener {
    final Audio158778 activity;

    SeekBarListenerB(Audio158778 audio158778) {
        this.activity = audio158778;
    }

    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && this.activity.audioService != null) {
            if (this.activity.isPlaylistActive()) {
                this.activity.audioService.seekTo(progress);
            }
            this.activity.setCurrentTime(TimeFormatter.format(progress));
        }
    }

    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
