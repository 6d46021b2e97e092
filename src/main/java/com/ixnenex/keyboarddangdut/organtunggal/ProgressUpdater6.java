package com.ixnenex.keyboarddangdut.organtunggal;

/**
 * Periodically updates the seek bar and playback time display.
 * Type: Runnable
 */
final class ProgressUpdater6 implements Runnable {
    // Owner reference for synthetic inner class.
    final Audio158768 activity;

    ProgressUpdater6(Audio158768 audio) {
        activity = audio;
    }

    /**
     * Moves the seek bar and time text to the service position. It reposts itself every 1000 ms
     * only while playing, so once playback stops the loop ends until something posts it again.
     */
    @Override
    public final void run() {
        if (activity.audioService != null) {
            if (activity.seekBar != null) {
                int position = activity.audioService.getPosition();
                // -1 shows "0:00" instead of a formatted time.
                if (position != -1) {
                    activity.seekBar.setProgress(position);
                    activity.setCurrentTime(TimeFormatter.format(position));
                } else {
                    // The -1 still goes to the seek bar unchanged; only the time text falls back.
                    activity.seekBar.setProgress(position);
                    activity.setCurrentTime("0:00");
                }
                // Only re-enqueue the updater while playing.
                if (activity.audioService.isPlaying()) {
                    activity.seekBar.postDelayed(activity.positionUpdater, 1000);
                }
            }
        }
    }
}
