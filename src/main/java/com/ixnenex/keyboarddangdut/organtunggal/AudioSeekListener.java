/*
 * Turns user drags on the Audio158690 seek bar into seeks while isPlaylistActive is true, and
 * updates the current time text for each handled drag.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.SeekBar;

final class AudioSeekListener implements SeekBar.OnSeekBarChangeListener {
	final Audio158690 audio;

	AudioSeekListener(Audio158690 audio) {
		this.audio = audio;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// fromUser filters out the updater's own setProgress calls.
		if (fromUser && audio.audioService != null) {
			if (audio.isPlaylistActive()) {
				audio.audioService.seekTo(progress);
			}
			audio.setCurrentTime(TimeFormatter.format(progress));
		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
	}
}
