/*
 * Turns user drags of the seek bar into seeks on the playback service and updates the elapsed-time
 * label to match.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.SeekBar;

final class SeekBarListener5 implements SeekBar.OnSeekBarChangeListener {
	final Audio158688 activity;

	SeekBarListener5(Audio158688 activity) {
		this.activity = activity;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Programmatic changes such as setProgress from the progress updater arrive with fromUser
		// false and are ignored, so they never trigger a seek.
		if (fromUser && activity.audioService != null) {
			boolean playingPlaylist = activity.isServicePlayingPlaylist();

			// The label updates even when no seek is made.
			if (playingPlaylist) {
				activity.audioService.seekTo(progress);
			}

			activity.setCurrentTime(TimeFormatter.format(progress));
		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
	}
}
