/*
 * Copies the service's playback position into the seek bar and the current-time text. While
 * playing it reposts audio.progressUpdater after 1000 ms, which gives a one-second loop that stops
 * once playback does.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

// Runnable: progressUpdater — seekBar update loop
final class ProgressUpdateTask implements Runnable {
    final Audio158699 audio;

    ProgressUpdateTask(Audio158699 audio) {
        this.audio = audio;
    }

    @Override
    public final void run() {
        if (audio.audioService != null) {
            if (audio.seekBar != null) {
                int pos = audio.audioService.getPosition();
                // A position of -1 is still passed to setProgress, which ProgressBar clamps to 0,
                // and the text shows "0:00".
                if (pos != -1) {
                    audio.seekBar.setProgress(pos);
                    audio.setTimeCurrent(TimeFormatter.format(pos));
                } else {
                    audio.seekBar.setProgress(pos);
                    audio.setTimeCurrent("0:00");
                }
                if (audio.audioService.isPlaying()) {
                    // The loop reposts whatever Runnable the progressUpdater field holds, not
                    // necessarily this instance.
                    audio.seekBar.postDelayed(audio.progressUpdater, 1000L);
                }
            }
        }
    }
}
