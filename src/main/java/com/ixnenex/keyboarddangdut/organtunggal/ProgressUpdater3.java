/*
 * Copies the audio service's position into the seek bar and time label, and posts itself again
 * every 1000 ms while playing, so the polling stops once playback stops.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class ProgressUpdater3 implements Runnable {
    final Audio158680 activity;

    ProgressUpdater3(Audio158680 audio) {
        activity = audio;
    }

    @Override
    public final void run() {
        if (activity.audioService != null) {
            if (activity.seekBar != null) {
                int position = activity.audioService.getPosition();
                // A position of -1 still goes to the seek bar, but the label shows 0:00 instead of
                // a formatted value.
                if (position != -1) {
                    activity.seekBar.setProgress(position);
                    activity.setCurrentTime(Audio158680.formatTime(position));
                } else {
                    activity.seekBar.setProgress(position);
                    activity.setCurrentTime("0:00");
                }
                if (activity.audioService.isPlaying()) {
                    // This posts activity.progressRunnable rather than this object, so the loop
                    // goes on only while that field refers to a runnable like this one.
                    activity.seekBar.postDelayed(activity.progressRunnable, 1000);
                }
            }
        }
    }
}
