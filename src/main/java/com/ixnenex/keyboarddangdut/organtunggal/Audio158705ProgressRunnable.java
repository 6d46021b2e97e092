/*
 * Periodic task for the Audio158705 screen that copies the audio service's playback position into
 * the seek bar and the formatted current-time label. It schedules its next run one second later
 * while playback continues.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class Audio158705ProgressRunnable implements Runnable
{
    final Audio158705 audio;

    Audio158705ProgressRunnable(Audio158705 paramAudio)
    {
        this.audio = paramAudio;
    }

    @Override
    public final void run()
    {
        // Needs the service. Without a seek bar nothing is updated.
        if (this.audio.audioService != null)
        {
            if (this.audio.seekBar != null)
            {
                // A -1 from getPosition still reaches setProgress below, and ProgressBar clamps a
                // negative progress to 0.
                int i = this.audio.audioService.getPosition();
                // Position -1 shows 0:00 in the label.
                if (i != -1)
                {
                    this.audio.seekBar.setProgress(i);
                    this.audio.setCurrentTime(Audio158705.formatTime(i));
                }
                else
                {
                    this.audio.seekBar.setProgress(i);
                    this.audio.setCurrentTime("0:00");
                }
                // Reposts itself every 1000 ms only while playing. Once playback pauses or stops
                // the loop ends and must be posted again.
                if (this.audio.audioService.isPlaying())
                    this.audio.seekBar.postDelayed(this.audio.progressRunnable, 1000L);
            }
        }
    }
}
