/*
 * Seek bar tick for Audio158773: copies the service position into the seek bar and the
 * current-time text, then posts progressUpdater again after 1000 ms while playing.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class ProgressRunnableB implements Runnable {

	final Audio158773 audio;

	ProgressRunnableB(Audio158773 audio) {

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
					audio.setTimeCurrent(TimeFormatter.format(position));
				} else {
					audio.seekBar.setProgress(position);
					audio.setTimeCurrent("0:00");
				}

				// Check for next update
				if (audio.audioService.isPlaying()) {
					audio.seekBar
							.postDelayed(audio.progressUpdater, 1000);
				}
			} else {
				audio.updateSeekBar();
			}
		}
	}

}
