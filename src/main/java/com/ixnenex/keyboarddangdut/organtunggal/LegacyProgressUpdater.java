/*
 * Runnable that moves the seek bar to the service's current position and shows that position as
 * time text. It reschedules through the activity's seekBarUpdater only while the service reports
 * playing, so a paused or stopped service ends the loop. When the service or the seek bar is null,
 * it does nothing and does not reschedule.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class LegacyProgressUpdater implements Runnable {
    final Audio158789 activity;

    LegacyProgressUpdater(Audio158789 audio) {
        this.activity = audio;
    }

    @Override
    public final void run() {
        if (this.activity.audioService != null) {
            if (this.activity.seekBar != null) {
                int position = this.activity.audioService.getPosition();
                // A position of -1 is not formatted; the text is set to "0:00" instead.
                if (position != -1) {
                    this.activity.seekBar.setProgress(position);
                    this.activity.setCurrentTime(TimeFormatter.format(position));
                } else {
                    this.activity.seekBar.setProgress(position);
                    this.activity.setCurrentTime("0:00");
                }
                // keep updating once a second while playing
                if (this.activity.audioService.isPlaying()) {
                    this.activity.seekBar.postDelayed(this.activity.seekBarUpdater, 1000);
                    return;
                }
                return;
            }
        }
    }
}
