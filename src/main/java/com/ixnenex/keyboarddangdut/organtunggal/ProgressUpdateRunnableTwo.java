/*
 * Updates Audio158902's seek bar and current-time label from the playback service's position, then
 * reposts itself each second while playing. A missing service or seek bar, or a player that is not
 * playing, ends the cycle.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class ProgressUpdateRunnableTwo
    implements Runnable
{
    final Audio158902 audio;

    ProgressUpdateRunnableTwo(Audio158902 param)
    {
        audio = param;
    }

    @Override
    public final void run()
    {
        if(audio.audioService != null)
        {
            if(audio.seekBar != null)
            {
                int i = audio.audioService.getPosition();
                // A position of -1 is still passed to the seek bar, but the label shows 0:00
                // instead of a formatted time.
                if(i != -1)
                {
                    audio.seekBar.setProgress(i);
                    audio.setTimeCurrent(TimeFormatter.format(i));
                } else
                {
                    audio.seekBar.setProgress(i);
                    audio.setTimeCurrent("0:00");
                }
                // Keep polling the position while playback runs.
                if(audio.audioService.isPlaying())
                    audio.seekBar.postDelayed(audio.progressUpdater, 1000L);
            }
        }
    }
}
