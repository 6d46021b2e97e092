/*
 * Reacts only to user drags, and only while a player service exists. The player seeks to the
 * dragged position when isPlayingPlaylist holds, and the current-time text shows the formatted
 * position either way. Touch start and stop do nothing.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.SeekBar;

// Seeks the player when the user drags the seek bar and updates the current-time text.
final class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
    final Audio158900 activity;

    ProgressSeekListener(final Audio158900 activity) {
        this.activity = activity;
    }

    public final void onProgressChanged(final SeekBar seekBar, final int progress,
			final boolean fromUser) {
		if (fromUser && activity.audioService != null) {
			if (activity.isPlayingPlaylist()) {
				activity.audioService.seekTo(progress);
			}
			activity.setCurrentTimeText(TimeFormatter.format(progress));
		}
	}

    public final void onStartTrackingTouch(final SeekBar seekbar) {
	}

    public final void onStopTrackingTouch(final SeekBar seekbar) {
	}
}
