/*
 * Updates Audio158781's seek bar and current-time label from the AudioService position. While the
 * service is playing it reposts the activity's positionUpdater after 1000 ms, so the display ticks
 * about once a second until playback stops.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class ProgressUpdateRunnable11 implements Runnable {
    final Audio158781 activity;

    ProgressUpdateRunnable11(Audio158781 audio158781) {
        this.activity = audio158781;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (this.activity.audioService != null) {
            if (this.activity.seekBar != null) {
                int position = this.activity.audioService.getPosition();
                // A position of -1 still goes to the seek bar, but the label shows 0:00 instead of
                // a formatted time.
                if (position != -1) {
                    this.activity.seekBar.setProgress(position);
                    this.activity.setCurrentTimeText(TimeFormatter.format(position));
                } else {
                    this.activity.seekBar.setProgress(position);
                    this.activity.setCurrentTimeText("0:00");
                }
                if (this.activity.audioService.isPlaying()) {
                    this.activity.seekBar.postDelayed(this.activity.positionUpdater, 1000L);
                    return;
                }
                return;
            }
        }
    }
}
