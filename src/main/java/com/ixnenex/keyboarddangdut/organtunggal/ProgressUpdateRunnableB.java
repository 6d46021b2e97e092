/*
 * Copies the audio service's position onto the seek bar and the current-time label. While the
 * service is playing it reposts activity.seekBarUpdater one second later on the seek bar.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

// Progress Update Runnable
final class ProgressUpdateRunnableB implements Runnable {

    final Audio158860 activity;

    ProgressUpdateRunnableB(Audio158860 activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.audioService != null) {

            if (activity.seekBar != null) {

                int pos = activity.audioService.getPosition();

                // A position of -1 is shown as "0:00" rather than being passed to TimeFormatter.
                if (pos != -1) {

                    activity.seekBar.setProgress(pos);
                    activity.setTimeCurrent(TimeFormatter.format(pos));

                } else {
                    activity.seekBar.setProgress(pos);
                    activity.setTimeCurrent("0:00");
                }

                // When not playing, nothing is reposted, so updates stop until the updater is
                // posted again.
                if (activity.audioService.isPlaying()) {
                    activity.seekBar.postDelayed(activity.seekBarUpdater, 1000L);
                }

            }
        }
    }
}
