/*
 * Seek bar listener that acts only on user drags with a bound service: it seeks and updates the
 * time label, and it ignores progress set by code.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.SeekBar;

final class ProgressSeekListenerTwo implements SeekBar.OnSeekBarChangeListener {
	final Audio158681 activity;

	ProgressSeekListenerTwo(Audio158681 audio) {
		activity = audio;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser && activity.audioService != null) {
			// The label is updated even when the seek is skipped because the service is not
			// playing the activity's playlist.
			if (activity.isServicePlayingPlaylist()) {
				activity.audioService.seekTo(progress);
			}
			activity.setCurrentTimeText(TimeFormatter.format(progress));
		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
	}
}
