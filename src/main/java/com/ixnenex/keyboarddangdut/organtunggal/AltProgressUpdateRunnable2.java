/*
 * Copies the service's playback position to the seek bar and time label, and reschedules itself
 * every second while playback runs.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class AltProgressUpdateRunnable2
    implements Runnable
{
    final Audio158874 activity;

    AltProgressUpdateRunnable2(Audio158874 audio158874)
    {
        activity = audio158874;
    }

    @Override
    public final void run()
    {
        if(activity.audioService != null)
            if(activity.seekBar != null)
            {
                int pos = activity.audioService.getPosition();
                // A position of -1 still goes to the bar, but the label shows 0:00 instead of a
                // formatted time.
                if(pos != -1)
                {
                    activity.seekBar.setProgress(pos);
                    activity.setCurrentTime(TimeFormatter.format(pos));
                } else
                {
                    activity.seekBar.setProgress(pos);
                    activity.setCurrentTime("0:00");
                }
                if(activity.audioService.isPlaying())
                    activity.seekBar.postDelayed(activity.progressUpdater, 1000L);
            }
    }
}
