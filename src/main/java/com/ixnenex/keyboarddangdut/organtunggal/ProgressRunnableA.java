/*
 * Seek bar tick for Audio158771: copies the service position into the seek bar and the
 * current-time text, then posts seekUpdater again after 1000 ms while playing.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class ProgressRunnableA implements Runnable {

	final Audio158771 audio;

	ProgressRunnableA(Audio158771 audio) {

		this.audio = audio;
	}

	public final void run() {
		if (audio.audioService != null) {
			if (audio.seekBar != null) {
				// Update the seek bar progress
				int position = audio.audioService.getPosition();

				// A position of -1 still goes to setProgress, but the text shows 0:00 instead of a
				// formatted -1.
				if (position != -1) {
					audio.seekBar.setProgress(position);
					audio.setCurrentTime(TimeFormatter.format(position));
				} else {
					audio.seekBar.setProgress(position);
					audio.setCurrentTime("0:00");
				}

				// Check for next update
				if (audio.audioService.isPlaying()) {
					audio.seekBar
							.postDelayed(audio.seekUpdater, 1000);
				}
			} else {
				audio.updateSeekBar();
			}
		}
	}
}
