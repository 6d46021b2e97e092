/*
 * Turns user drags of the seek bar into seeks on the audio service and updates the time label;
 * progress changes made from code are ignored.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.SeekBar;

final class SeekBarListener13 implements SeekBar.OnSeekBarChangeListener {
	final Audio158787 playerActivity;

	SeekBarListener13(Audio158787 playerActivity) {
		this.playerActivity = playerActivity;
	}

	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if ((fromUser) && (this.playerActivity.audioService != null)) {
			// The label follows the drag even when no playlist is playing; only a playing playlist
			// is actually seeked.
			if (this.playerActivity.isPlayingPlaylist())
				this.playerActivity.audioService.seekTo(progress);
			this.playerActivity.setCurrentTime(TimeFormatter.format(progress));
		}
	}

	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	public final void onStopTrackingTouch(SeekBar seekBar) {
	}
}
