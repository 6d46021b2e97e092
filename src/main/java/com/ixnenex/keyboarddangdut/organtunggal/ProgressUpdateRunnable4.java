/*
 * Syncs the seek bar and time label with the service position, then reposts audio.progressRunnable
 * one second later while playing, so the updates stop once playback stops.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class ProgressUpdateRunnable4 implements Runnable {
	ProgressUpdateRunnable4(Audio158903 audio) {
		this.audio = audio;
	}
	
	@Override
	public final void run() {
		if (audio.audioService == null) {
			return;
		}
		if (audio.seekBar != null) {
			final int currentPosition = audio.audioService.getPosition();
			// A position of -1 is still passed to the seek bar, but the label shows 0:00 instead
			// of a formatted time.
			if (currentPosition != -1) {
				audio.seekBar.setProgress(currentPosition);
				audio.setCurrentTime(TimeFormatter.format(currentPosition));
			} else {
				audio.seekBar.setProgress(currentPosition);
				audio.setCurrentTime("0:00");
			}
			if (audio.audioService.isPlaying()) {
				audio.seekBar.postDelayed(audio.progressRunnable, 1000L);
			}
		}
	}
	
	final Audio158903 audio;
}
