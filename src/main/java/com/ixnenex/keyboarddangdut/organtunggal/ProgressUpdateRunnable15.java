/*
 * Copies the playback position to the seek bar and time label and posts itself again each second
 * while the service is playing.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class ProgressUpdateRunnable15
    implements Runnable
{
    final Audio158872 activity;

    ProgressUpdateRunnable15(Audio158872 audio158872)
    {
        activity = audio158872;
    }

    @Override
    public final void run()
    {
        if(activity.audioService != null)
            if(activity.seekBar != null)
            {
                int pos = activity.audioService.getPosition();
                // For -1 the bar still receives -1, while the label shows 0:00 instead of a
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
                    activity.seekBar.postDelayed(activity.progressRunnable, 1000L);
            }
    }
}
