/*
 * Refreshes the seek bar and the current-time label from the service's position, and reposts the
 * activity's seekBarUpdater from the seek bar. The chain stops on the first run that finds the
 * service not playing, or no service or seek bar at all.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class ProgressUpdateRunnable7 implements Runnable {

    final Audio158689 owner;

    ProgressUpdateRunnable7(Audio158689 activity) {
        owner = activity;
    }

    public void run() {
        if (owner.audioService != null) {
            if (owner.seekBar != null) {
                int progress = owner.audioService.getPosition();
                // A position of -1 is still passed to the seek bar, but the label shows 0:00
                // instead of a formatted -1.
                if (progress != -1) {
                    owner.seekBar.setProgress(progress);
                    owner.setCurrentTime(TimeFormatter.format(progress));
                } else {
                    owner.seekBar.setProgress(progress);
                    owner.setCurrentTime("0:00");
                }
                // Keep updating once a second while playing.
                if (owner.audioService.isPlaying()) {
                    owner.seekBar.postDelayed(owner.seekBarUpdater, 1000L);
                }
            }
        }
    }
}
