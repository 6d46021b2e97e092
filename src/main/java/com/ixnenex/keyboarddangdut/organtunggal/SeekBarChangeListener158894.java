/*
 * Seek-bar listener for Audio158894: user drags seek AudioService only while isPlaylistActive is
 * true and always update the current-time label through TimeFormatter; the touch start and stop
 * callbacks are empty, so every intermediate drag position reaches the service.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.SeekBar;

final class SeekBarChangeListener158894 implements SeekBar.OnSeekBarChangeListener {

    final Audio158894 audio;

    SeekBarChangeListener158894(Audio158894 audio) {
        this.audio = audio;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress set by code, such as the position poller, has fromUser false and never triggers
        // a seek.
        if (fromUser && audio.audioService != null) {
            // The label follows the drag even when the playlist is not active; only the seek
            // requires it.
            if (audio.isPlaylistActive()) {
                audio.audioService.seekTo(progress);
            }
            audio.setCurrentTime(TimeFormatter.format(progress));
        }
    }

    /**
     * Nothing is deferred to touch end; each step has already been sent.
     */
    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
