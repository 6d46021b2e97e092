/*
 * Reacts only to user changes on the Audio158773 seek bar, and only while audioService is set. The
 * service seeks only when isPlayingPlaylist holds.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.SeekBar;

final class SeekProgressListener implements SeekBar.OnSeekBarChangeListener {

	final Audio158773 audio;

	SeekProgressListener(Audio158773 audio) {

		this.audio = audio;
	}

	public final void onProgressChanged(SeekBar bar, int progress,
			boolean fromUser) {
		if (fromUser) {
			if (audio.audioService != null) {
				if (audio.isPlayingPlaylist()) {
					audio.audioService.seekTo(progress);
				}

				// The time text follows the thumb even when no seek was made.
				audio.setTimeCurrent(TimeFormatter.format(progress));
			}
		}
	}

	public final void onStartTrackingTouch(SeekBar bar) {
	}

	public final void onStopTrackingTouch(SeekBar bar) {
	}
}
