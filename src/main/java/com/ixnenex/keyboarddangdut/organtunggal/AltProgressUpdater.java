/*
 * Runnable that copies the service's playback position to the seek bar and time text. While
 * playback continues it posts positionUpdater again.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

/**
 * Periodically updates the seek bar and playback time display.
 */
final class AltProgressUpdater implements Runnable {
    // Owner reference for synthetic inner class.
    final Audio158769 activity;

    AltProgressUpdater(Audio158769 audio) {
        activity = audio;
    }

    @Override
    public final void run() {
        if (activity.audioService != null) {
            if (activity.seekBar != null) {
                int position = activity.audioService.getPosition();
                // A position of -1 is shown as "0:00" instead of being formatted.
                if (position != -1) {
                    activity.seekBar.setProgress(position);
                    activity.setCurrentTime(TimeFormatter.format(position));
                } else {
                    activity.seekBar.setProgress(position);
                    activity.setCurrentTime("0:00");
                }
                // Reposts every 1000 ms only while playing; once playback stops the chain ends,
                // and something must post positionUpdater again to resume.
                if (activity.audioService.isPlaying()) {
                    activity.seekBar.postDelayed(activity.positionUpdater, 1000);
                }
            }
        }
    }
}
