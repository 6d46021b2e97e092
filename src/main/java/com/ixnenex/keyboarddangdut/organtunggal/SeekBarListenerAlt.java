/*
 * Applies user drags of the alternate player's seek bar to its audio service and label; changes
 * set from code, not by the user, are ignored.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.SeekBar;

final class SeekBarListenerAlt implements SeekBar.OnSeekBarChangeListener {
	final Audio158788 playerActivityAlt;

	SeekBarListenerAlt(Audio158788 playerActivityAlt) {
		this.playerActivityAlt = playerActivityAlt;
	}

	public final void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if ((fromUser) && (this.playerActivityAlt.audioService != null)) {
			// Seeking happens only while a playlist is playing, but the label is updated on every
			// user drag while the service exists.
			if (this.playerActivityAlt.isPlayingPlaylist())
				this.playerActivityAlt.audioService.seekTo(progress);
			this.playerActivityAlt.setCurrentTime(TimeFormatter
					.format(progress));
		}
	}

	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	public final void onStopTrackingTouch(SeekBar seekBar) {
	}
}
