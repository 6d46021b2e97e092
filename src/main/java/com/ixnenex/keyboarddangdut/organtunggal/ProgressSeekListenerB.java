/*
 * Handles dragging the seek bar. A user change seeks the audio service only while it is playing
 * this activity's playlist, and the time label always follows the thumb.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.SeekBar;

// Progress Seek Listener
final class ProgressSeekListenerB implements SeekBar.OnSeekBarChangeListener {

    final Audio158860 activity;

    ProgressSeekListenerB(Audio158860 activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // Programmatic setProgress calls, such as those from the progress updater, arrive with
        // fromUser false and are ignored here.
        if (fromUser && activity.audioService != null) {

            if (activity.isPlayingThisPlaylist()) {
                activity.audioService.seekTo(progress);
            }

            // The label updates even when no seek was made, so the user sees the chosen time.
            String time = TimeFormatter.format(progress);
            activity.setTimeCurrent(time);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
