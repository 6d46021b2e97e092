/*
 * Handles user drags of the seek bar. The service seeks to the new position only while
 * isPlayingPlaylist is true, but the time label follows the progress either way. Changes not made
 * by the user, or made while there is no service, are ignored.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.SeekBar;

final class PlayerSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final Audio158689 owner;

    PlayerSeekBarListener(Audio158689 activity) {
        owner = activity;
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && owner.audioService != null) {
            if (owner.isPlayingPlaylist()) {
                owner.audioService.seekTo(progress);
            }
            // The label is updated even when no seek happened, so it can show a position the
            // service is not at.
            owner.setCurrentTime(TimeFormatter.format(progress));
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
