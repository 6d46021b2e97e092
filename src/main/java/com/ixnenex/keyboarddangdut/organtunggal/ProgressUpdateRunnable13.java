/*
 * Updates the seek bar and elapsed-time label from the service's position, then reposts
 * seekUpdater one second later while playback continues. The updates therefore form a loop that
 * ends once playback stops.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

/**
 * Updates the player activity's seek-bar progress and schedules the next update while audio is playing.
 */
final class ProgressUpdateRunnable13 implements Runnable {
    ProgressUpdateRunnable13(Audio158867 audio20) {
        this.audio = audio20;
    }

    @Override
    public void run() {
        if (audio.audioService == null) {
            return;
        }

        if (audio.seekBar != null) {
            int position = audio.audioService.getPosition();
            // A position of -1 is still written to the seek bar, but the label shows 0:00 instead
            // of a formatted time.
            if (position != -1) {
                audio.seekBar.setProgress(position);
                audio.setCurrentTime(TimeFormatter.format(position));
            } else {
                audio.seekBar.setProgress(position);
                audio.setCurrentTime("0:00");
            }

            // Nothing is reposted when there is no seek bar or when playback is paused or stopped,
            // so restarting the loop needs a fresh post from elsewhere.
            if (audio.audioService.isPlaying()) {
                audio.seekBar.postDelayed(audio.seekUpdater, 1000);
            }
        }
    }

    /** Host activity. */
    final Audio158867 audio;
}
