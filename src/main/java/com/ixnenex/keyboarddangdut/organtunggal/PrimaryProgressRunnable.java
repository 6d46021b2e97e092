/*
 * Sets progressBar and the current time text from the service position, then reposts itself after
 * 1000 ms on progressBar while the service reports playing. Once playback stops, polling ends
 * until the runnable is posted again.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class PrimaryProgressRunnable implements Runnable {
	final Audio158778 activity;

	PrimaryProgressRunnable(Audio158778 audio) {
		activity = audio;
	}

	@Override
	public final void run() {
		if (activity.audioService != null) {
			if (activity.progressBar != null) {
				int position = activity.audioService.getPosition();
				// A position of -1 is still passed to setProgress unchanged, and the time text
				// falls back to "0:00".
				if (position != -1) {
					activity.progressBar.setProgress(position);
					activity.setCurrentTime(Audio158778.formatTime(position));
				} else {
					activity.progressBar.setProgress(position);
					activity.setCurrentTime("0:00");
				}
				// Only keep polling the track progress
				// while playing.
				if (activity.audioService.isPlaying()) {
					// Call this method again in a
					// second
					activity.progressBar.postDelayed(activity.progressRunnable, 1000);
				}
			}
		}
	}
}
