/*
 * Copies the service's playback position into the seek bar and elapsed-time label, and posts
 * seekUpdater again one second later while playback continues.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class ProgressUpdateRunnable6 implements Runnable {
	final Audio158688 activity;

	ProgressUpdateRunnable6(Audio158688 activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (activity.audioService != null) {
			if (activity.seekBar != null) {
				int position = activity.audioService.getPosition();

				// A position of -1 is still passed to the bar, but the label shows 0:00.
				if (position != -1) {
					activity.seekBar.setProgress(position);
					activity.setCurrentTime(TimeFormatter.format(position));
				} else {
					activity.seekBar.setProgress(position);
					activity.setCurrentTime("0:00");
				}

				// Once playback stops, nothing is posted and the updates end.
				if (activity.audioService.isPlaying()) {
					activity.seekBar.postDelayed(activity.seekUpdater, 1000L);
				}
			}
		}
	}
}
