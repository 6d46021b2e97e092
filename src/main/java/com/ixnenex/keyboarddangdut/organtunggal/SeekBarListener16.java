/*
 * Turns user drags on the seek bar into seeks on the playback service and updates the elapsed-time
 * label.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.SeekBar;

/**
 * Applies user seeking to the player activity's audio service and elapsed-time label.
 */
final class SeekBarListener16 implements SeekBar.OnSeekBarChangeListener {
    SeekBarListener16(Audio158867 audio20) {
        this.audio = audio20;
    }

    @Override
    public void onProgressChanged(SeekBar source, int progress, boolean changed) {
        // Only changes flagged as coming from the user count, so programmatic setProgress calls
        // from the update loop do not seek. The label follows the thumb even when no playlist is
        // playing and no seek happens.
        if (changed && (audio.audioService != null)) {
            if (audio.isPlaylistPlaying()) {
                audio.audioService.seekTo(progress);
            }
            audio.setCurrentTime(TimeFormatter.format(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar source) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar source) {
    }

    /** Host activity. */
    final Audio158867 audio;
}
