/*
 * One refresh step for Audio158893: it needs both audioService and seekBar, copies getPosition
 * into the bar and the label, and keeps the once-per-second chain alive through
 * activity.seekUpdateTask.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

/**
 * Moves the seek bar and the current time to the service's position, and posts itself again after
 * 1000 ms while the service is playing.
 */
final class SeekUpdateRunnable implements Runnable
{
    final Audio158893 activity;

    SeekUpdateRunnable(Audio158893 activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        // If either is missing nothing is posted, so the refresh chain stops.
        if (activity.audioService != null && activity.seekBar != null)
        {
            int position = activity.audioService.getPosition();
            // A -1 position goes straight to setProgress, which ProgressBar clamps to its minimum.
            activity.seekBar.setProgress(position);
            // A position of -1 shows 0:00 in the label.
            activity.setCurrentTime(position != -1 ? TimeFormatter.format(position) : "0:00");
            if (activity.audioService.isPlaying())
                activity.seekBar.postDelayed(activity.seekUpdateTask, 1000L);
        }
    }
}
