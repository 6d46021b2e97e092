/*
 * Seek-bar listener for Audio158877: user drags seek the service only while isPlaylistPlaying
 * holds, and the dragged value is always written with setTimeText.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.SeekBar;

final class SeekBarListener158877 implements SeekBar.OnSeekBarChangeListener {
    private final Audio158877 activity;

    SeekBarListener158877(Audio158877 activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags act, so progress set by the updater never seeks. Nothing happens without
        // a service.
        if (fromUser && this.activity.audioService != null) {
            // Both branches give progressMs the same value, progress, so whether a seek happens
            // never changes the text shown.
            int progressMs;
            // When seeking is not allowed the time text still follows the thumb, but the playback
            // position is left unchanged.
            if (this.activity.isPlaylistPlaying()) {
                this.activity.audioService.seekTo(progress);
                progressMs = progress;
            } else {
                progressMs = progress;
            }
            this.activity.setTimeText(TimeFormatter.format(progressMs));
        }
    }

    /**
     * Touch start and stop do nothing; the seek, when allowed, already happened per step.
     */
    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
