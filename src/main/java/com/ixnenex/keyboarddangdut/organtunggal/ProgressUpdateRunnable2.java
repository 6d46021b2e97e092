package com.ixnenex.keyboarddangdut.organtunggal;

// Updates the seek bar and the current-time text from the player; reposts itself every
// second while playing. Without a seek bar it refreshes the playback UI instead.
final class ProgressUpdateRunnable2 implements Runnable {
    final Audio158900 activity;
    
    ProgressUpdateRunnable2(final Audio158900 activity) {
        this.activity = activity;
    }

    public final void run() {
		if (activity.audioService != null) {
			if (activity.seekBar != null) {
				final int progress = activity.audioService.getPosition();
				// -1 means no position; the bar gets -1, which SeekBar clamps to its minimum, and
				// the text reads 0:00.
				if (progress != -1) {
					activity.seekBar.setProgress(progress);
					activity.setCurrentTimeText(TimeFormatter.format(progress));
				} else {
					activity.seekBar.setProgress(progress);
					activity.setCurrentTimeText("0:00");
				}
				// Reposts only while playing; after a pause or stop the updates end until
				// seekBarUpdater is posted again.
				if (activity.audioService.isPlaying()) {
					activity.seekBar.postDelayed(activity.seekBarUpdater, 1000L);
				}
			}
		}
	}
}
