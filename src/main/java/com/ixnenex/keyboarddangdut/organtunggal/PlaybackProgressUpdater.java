/*
 * Copies the service's playback position to Audio158894's seek bar and time label. While playing,
 * it reposts audio.positionUpdater after 1000 ms. It does nothing without a service or a seek bar,
 * and it stops rescheduling once playback stops.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class PlaybackProgressUpdater implements Runnable {

    final Audio158894 audio;

    PlaybackProgressUpdater(Audio158894 audio) {
        this.audio = audio;
    }

    @Override
    public final void run() {
        if (audio.audioService == null) {
            return;
        }

        if (audio.seekBar != null) {
            int position = audio.audioService.getPosition();

            // A position of -1 is still passed to setProgress, but the label shows 0:00 instead of
            // a formatted time.
            if (position != -1) {
                audio.seekBar.setProgress(position);
                audio.setCurrentTime(TimeFormatter.format(position));
            } else {
                audio.seekBar.setProgress(position);
                audio.setCurrentTime("0:00");
            }

            if (audio.audioService.isPlaying()) {
                audio.seekBar.postDelayed(audio.positionUpdater, 1000);
            }
        }
    }
}
