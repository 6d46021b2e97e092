/*
 * Copies the audio service's position into the seek bar and the elapsed-time text. While playback
 * continues it posts activity.progressUpdater on the seek bar again after 1000 ms, which gives a
 * refresh once per second that stops by itself when playing ends.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class ProgressUpdateRunnable8
    implements Runnable
{

    final Audio158698 activity;

    ProgressUpdateRunnable8(Audio158698 audio)
    {
        activity = audio;
    }

    @Override
    public final void run()
    {
        if(activity.audioService != null)
        {
            if(activity.seekBar != null)
            {
                int i = activity.audioService.getPosition();
                // A position of -1 is still passed to the bar, but the time text shows 0:00.
                if(i != -1)
                {
                    activity.seekBar.setProgress(i);
                    activity.setCurrentTime(TimeFormatter.format(i));
                } else
                {
                    activity.seekBar.setProgress(i);
                    activity.setCurrentTime("0:00");
                }
                if(activity.audioService.isPlaying())
                    activity.seekBar.postDelayed(activity.progressUpdater, 1000L);
            }
        }
    }
}
