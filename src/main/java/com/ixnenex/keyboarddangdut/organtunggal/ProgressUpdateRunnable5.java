/*
 * Moves the Audio158686 seek bar and time text to the service's position. While the service is
 * playing, it posts seekUpdater again after 1000 ms.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class ProgressUpdateRunnable5
    implements Runnable {

    ProgressUpdateRunnable5(Audio158686 activity) {
        this.activity = activity;
    }

    public final void run() {
        if (activity.audioService != null)
        {
            if (activity.seekBar != null)
            {
                int i = activity.audioService.getPosition();
                // -1 is shown as 0:00. The seek bar still receives -1, and ProgressBar clamps it
                // to 0.
                if (i != -1)
                {
                    activity.seekBar.setProgress(i);
                    activity.setCurrentTime(Audio158686.formatTime(i));
                } else
                {
                    activity.seekBar.setProgress(i);
                    activity.setCurrentTime("0:00");
                }
                // Once playback pauses or stops, no further update is posted.
                if (activity.audioService.isPlaying())
                    activity.seekBar.postDelayed(activity.seekUpdater, 1000L);
            }
        }
    }

    final Audio158686 activity;
}
