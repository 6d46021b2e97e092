/*
 * Refreshes the Audio158694 seek bar and position text from the playback service, then reposts
 * progressUpdater after 1000 ms while playing, so the chain ends once playback pauses or stops.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class AlternateProgressUpdater implements Runnable {
	final Audio158694 audio;

	AlternateProgressUpdater(Audio158694 audio) {
		this.audio = audio;
	}

	@Override
	public final void run() {
		if (audio.audioService != null) {
			if (null != audio.seekBar) {
				// Update seekbar
				final int progress = audio.audioService.getPosition();
				// -1 means the service has no position; the bar still gets -1 and the text reads
				// 0:00.
				if (progress != -1) {
					audio.seekBar.setProgress(progress);
					audio.setPositionText(Audio158694.formatTime(progress));
				} else {
					audio.seekBar.setProgress(progress);
					audio.setPositionText("0:00");
				}
				if (audio.audioService.isPlaying()) {
					// Repeat
					audio.seekBar.postDelayed(audio.progressUpdater, 1000L);
				}
			}
		}
	}
}
