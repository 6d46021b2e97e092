/*
 * Turns user drags on the Audio158694 seek bar into seeks on the playback service and shows the
 * dragged time.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.SeekBar;

final class AlternateSeekListener implements SeekBar.OnSeekBarChangeListener {
	final Audio158694 audio;

	AlternateSeekListener(Audio158694 audio) {
		this.audio = audio;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Programmatic setProgress calls arrive with fromUser false, so the progress updater never
		// triggers a seek.
		if (fromUser && audio.audioService != null) {
			if (audio.isPlaylistPlaying()) {
				audio.audioService.seekTo(progress);
			}
			audio.setPositionText(Audio158694.formatTime(progress));
		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
	}
}
