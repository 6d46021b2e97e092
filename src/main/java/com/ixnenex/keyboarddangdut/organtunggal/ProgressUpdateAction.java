/*
 * Refreshes Audio158896's seek bar and time label from audioService, keeping a one-second chain
 * going through activity.progressRunnable.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

/**
 * moves the seek bar and the current time to the service's position, and posts itself again
 * after 1000 ms while the service is playing.
 */
final class ProgressUpdateAction implements Runnable {
    final Audio158896 activity;

    ProgressUpdateAction(Audio158896 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.audioService != null && activity.seekBar != null) {
            int position = activity.audioService.getPosition();
            // The bar gets the raw position, so -1 reaches setProgress and is clamped to the bar's
            // minimum.
            activity.seekBar.setProgress(position);
            // a position of -1 shows 0:00 in the label.
            activity.setTimeCurrent(position != -1 ? Audio158896.formatTime(position) : "0:00");
            // Without a service or a seek bar, the run neither updates nor reposts, which ends the
            // chain.
            if (activity.audioService.isPlaying()) {
                activity.seekBar.postDelayed(activity.progressRunnable, 1000L);
            }
        }
    }
}
