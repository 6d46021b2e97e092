/*
 * Updates Audio158871's seek bar and time label from the service position, and reposts
 * player.progressUpdater every second while playback continues.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class ProgressUpdateRunnable14 implements Runnable {

    ProgressUpdateRunnable14(Audio158871 player) {
        this.player = player;
    }

    @Override
    public final void run() {
        if (player.audioService == null) {
            return;
        }

        if (player.seekBar != null) {
            int position = player.audioService.getPosition();

            // A -1 position is passed to the bar unchanged, but the label shows 0:00 instead of a
            // formatted time.
            if (position != -1) {
                player.seekBar.setProgress(position);
                player.setCurrentTime(TimeFormatter.format(position));
            } else {
                player.seekBar.setProgress(position);
                player.setCurrentTime("0:00");
            }

            // Once playback stops no repost is made, so updates end until the updater is posted
            // again.
            if (player.audioService.isPlaying()) {
                player.seekBar.postDelayed(player.progressUpdater, 1000L);
            }
        }
    }

    private final Audio158871 player;
}
