package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.SeekBar;

// Seeks the player when the user drags the seek bar and updates the current-time text.
final class ProgressSeekListenerAlt implements SeekBar.OnSeekBarChangeListener {
    final Audio158901 activity;

    ProgressSeekListenerAlt(final Audio158901 activity) {
        this.activity = activity;
    }

    public final void onProgressChanged(final SeekBar seekBar, final int progress,
                                        final boolean fromUser) {
        // fromUser is false for changes set from code, such as progress updates, so only real
        // drags move the player.
        if (fromUser && activity.audioService != null) {
            // The seek applies only when hasPlaylistPlaying is true; the time text follows the
            // drag either way.
            if (activity.hasPlaylistPlaying()) {
                activity.audioService.seekTo(progress);
            }
            activity.setCurrentTime(TimeFormatter.format(progress));
        }
    }

    public final void onStartTrackingTouch(final SeekBar seekbar) {
    }

    public final void onStopTrackingTouch(final SeekBar seekbar) {
    }
}
