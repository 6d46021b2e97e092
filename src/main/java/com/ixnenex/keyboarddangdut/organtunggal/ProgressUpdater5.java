/*
 * Refreshes the Audio158690 seek bar and current time text from the playback service, then reposts
 * progressUpdater after 1000 ms while playing; when playback stops the chain ends.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class ProgressUpdater5 implements Runnable {
	final Audio158690 audio;

	ProgressUpdater5(Audio158690 audio) {
		this.audio = audio;
	}

	@Override
	public final void run() {
		if (this.audio.audioService != null) {
			if (null != this.audio.seekBar) {
				// Update seekbar
				final int progress = this.audio.audioService.getPosition();
				// -1 means no position; the text then reads 0:00.
				if (progress != -1) {
					this.audio.seekBar.setProgress(progress);
					this.audio.setCurrentTime(TimeFormatter.format(progress));
				} else {
					this.audio.seekBar.setProgress(progress);
					this.audio.setCurrentTime("0:00");
				}
				if (this.audio.audioService.isPlaying()) {
					// Repeat
					this.audio.seekBar.postDelayed(this.audio.progressUpdater, 1000L);
				}
			}
		}
	}
}
