/*
 * Copies AudioService's playback position into the Audio158687 seek bar and the current-time text,
 * and posts progressUpdateCommand again while playback continues.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class AltProgressUpdateRunnable
    implements Runnable {

    AltProgressUpdateRunnable(Audio158687 activity) {
        this.activity = activity;
    }

    public final void run() {
        // With no service or no seek bar, nothing is updated and nothing is reposted.
        if (activity.audioService != null)
        {
            if (activity.seekBar != null)
            {
                int i = activity.audioService.getPosition();
                // A position of -1 shows as 0:00 in the text. The seek bar is still given -1,
                // which ProgressBar clamps to 0.
                if (i != -1)
                {
                    activity.seekBar.setProgress(i);
                    activity.setCurrentTime(Audio158687.formatTime(i));
                } else
                {
                    activity.seekBar.setProgress(i);
                    activity.setCurrentTime("0:00");
                }
                // progressUpdateCommand is reposted after 1000 ms only while playing. A paused or stopped
                // service ends the updates.
                if (activity.audioService.isPlaying())
                    activity.seekBar.postDelayed(activity.progressUpdateCommand, 1000L);
            }
        }
    }

    final Audio158687 activity;
}
