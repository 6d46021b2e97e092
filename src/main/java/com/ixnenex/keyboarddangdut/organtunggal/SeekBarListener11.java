package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.SeekBar;

final class SeekBarListener11 implements SeekBar.OnSeekBarChangeListener {
	final Audio158779 activity;

	SeekBarListener11(Audio158779 audio) {
		activity = audio;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Programmatic changes, such as the ones the progress poll makes, are ignored.
		if (fromUser) {
			// We're only interested in when the user makes a change.
			if (activity.audioService != null) {
				// When another playlist is playing, the time text still follows the thumb even
				// though playback does not move.
				if (activity.isCurrentPlaylistPlaying())
					activity.audioService.seekTo(progress);

				activity.setCurrentTime(TimeFormatter.format(progress));
			}
		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
		// Nothing to do.
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		// Nothing to do.
	}
}
