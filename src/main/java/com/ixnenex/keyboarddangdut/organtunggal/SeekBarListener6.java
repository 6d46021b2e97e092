/*
 * Reacts only to user drags when the audio service is set. It seeks only while isPlayingPlaylist()
 * is true, but it always updates the time text. Programmatic setProgress calls arrive with
 * fromUser false, so progress loop updates never cause a seek.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.SeekBar;

// OnSeekBarChangeListener: seekBar
final class SeekBarListener6 implements SeekBar.OnSeekBarChangeListener {
    final Audio158700 audio;

    SeekBarListener6(Audio158700 audio) {
        this.audio = audio;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && audio.audioService != null) {
            if (audio.isPlayingPlaylist()) {
                audio.audioService.seekTo(progress);
            }
            // The time text follows the thumb even when no seek was sent.
            audio.setCurrentTimeText(TimeFormatter.format(progress));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) { }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) { }
}
