/*
 * Position ticker for Audio158877: each run copies the service position into seekBar and the time
 * text, then reposts through activity.progressUpdater while playing. A missing service or seek bar
 * ends the run with no update and no repost.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

/**
 * Moves the seek bar and time text to the current position. It re-posts itself every 1000 ms while
 * the service is playing.
 */
final class ProgressUpdateRunnable158877 implements Runnable {
    private final Audio158877 activity;

    ProgressUpdateRunnable158877(Audio158877 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (this.activity.audioService != null) {
            if (this.activity.seekBar != null) {
                int progress = this.activity.audioService.getPosition();
                // A position of -1 is still passed to the seek bar, but the text shows "0:00".
                if (progress != -1) {
                    this.activity.seekBar.setProgress(progress);
                    // The bar and the text share one number, which is formatted only for the text.
                    this.activity.setTimeText(TimeFormatter.format(progress));
                } else {
                    this.activity.seekBar.setProgress(progress);
                    this.activity.setTimeText("0:00");
                }
                // Re-posting stops once playback is not playing, so the updater must be posted
                // again to resume.
                if (this.activity.audioService.isPlaying()) {
                    // The repost goes through activity.progressUpdater rather than this, so that
                    // field decides what runs next.
                    this.activity.seekBar.postDelayed(this.activity.progressUpdater, 1000L);
                }
            }
        }
    }
}
