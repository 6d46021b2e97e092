/*
 * Copies the service's position into the seek bar and time label. While the service is playing it
 * reposts activity.progressUpdater after 1000 ms, so polling continues until playback stops.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class Audio158696ProgressUpdateTask implements Runnable {

    final Audio158696 activity;

    Audio158696ProgressUpdateTask(Audio158696 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Without a service nothing is updated and nothing is reposted, so the polling stops until
        // something posts it again.
        if (activity.audioService == null)
            return;
        if (activity.seekBar != null) {
            int i = activity.audioService.getPosition();
            // A position of -1 is still passed to setProgress, but the label shows 0:00 instead of
            // a formatted -1.
            if (i != -1) {
                activity.seekBar.setProgress(i);
                activity.setCurrentTime(TimeFormatter.format(i));
            } else {
                activity.seekBar.setProgress(i);
                activity.setCurrentTime("0:00");
            }
            if (activity.audioService.isPlaying())
                activity.seekBar.postDelayed(activity.progressUpdater, 1000L);
        }
    }
}
