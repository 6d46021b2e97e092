/*
 * Updates the seek bar and the current-time text from the service position. It re-posts
 * progressUpdater on the seek bar every 1000 ms only while the service is playing, so the loop
 * ends once playback pauses or stops.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class ProgressUpdateRunnable10
implements Runnable {
    final Audio158775 activity;

    ProgressUpdateRunnable10(Audio158775 audio158775) {
        this.activity = audio158775;
    }

    @Override
    public final void run() {
        // Without a service nothing is updated or re-posted.
        if (this.activity.audioService != null) {
            if (this.activity.seekBar != null) {
                int position = this.activity.audioService.getPosition();
                // A position of -1 is still passed to the bar, but the label shows 0:00 instead of
                // formatting it.
                if (position != -1) {
                    this.activity.seekBar.setProgress(position);
                    this.activity.setCurrentTime(Audio158775.formatPosition(position));
                } else {
                    this.activity.seekBar.setProgress(position);
                    this.activity.setCurrentTime("0:00");
                }
                if (this.activity.audioService.isPlaying()) {
                    this.activity.seekBar.postDelayed(this.activity.progressUpdater, 1000L);
                }
            } else {
                // Without a seek bar nothing is shown, and the updates stop.
                Audio158775.isPositionLoggingEnabled();
            }
        }
    }
}
