/*
 * Sets seekBar and the current time text from the service position, then reposts progressUpdater
 * after 1000 ms while the service reports playing. With no service or seek bar nothing runs and no
 * repost is made.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class SecondaryProgressRunnable implements Runnable {
	final Audio158779 activity;

	SecondaryProgressRunnable(Audio158779 audio) {
		activity = audio;
	}

	@Override
	public final void run() {
		if (activity.audioService != null) {
			if (activity.seekBar != null) {
				int position = activity.audioService.getPosition();
				// A position of -1 is passed to setProgress unchanged, and the time text shows
				// "0:00" instead of a formatted value.
				if (position != -1) {
					activity.seekBar.setProgress(position);
					activity.setCurrentTime(TimeFormatter.format(position));
				} else {
					activity.seekBar.setProgress(position);
					activity.setCurrentTime("0:00");
				}
				// Only keep polling the track progress
				// while playing.
				if (activity.audioService.isPlaying()) {
					// Call this method again in a
					// second
					activity.seekBar.postDelayed(activity.progressUpdater, 1000);
				}
			}
		}
	}
}
