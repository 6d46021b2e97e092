/*
 * Seek bar listener for Audio158871 that updates the time label, and seeks the playback service,
 * when the user drags the bar.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.SeekBar;

final class SeekProgressListener2 implements SeekBar.OnSeekBarChangeListener {

    SeekProgressListener2(Audio158871 player) {
        this.player = player;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Because changes with fromUser false are ignored, progress set by code such as
        // ProgressUpdateRunnable14 never seeks back into the service.
        if (fromUser && player.audioService != null) {
            if (player.isPlaylistPlaying()) {
                player.audioService.seekTo(progress);
            }

            player.setCurrentTime(TimeFormatter.format(progress));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }

    private final Audio158871 player;
}
