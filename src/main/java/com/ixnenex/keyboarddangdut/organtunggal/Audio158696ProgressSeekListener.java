/*
 * Handles changes to the progress bar. A user change seeks the service only while the activity's
 * playlist is playing, and it updates the time label either way; changes made by code, and touch
 * start or stop, do nothing.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.SeekBar;

final class Audio158696ProgressSeekListener implements
        SeekBar.OnSeekBarChangeListener {

    final Audio158696 activity;

    Audio158696ProgressSeekListener(Audio158696 activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekbar, int i, boolean fromUser) {
        // The fromUser check filters out setProgress calls from the progress update task, so those
        // never cause a seek.
        if (fromUser && activity.audioService != null) {
            if (activity.isPlaylistPlaying())
                activity.audioService.seekTo(i);
            activity.setCurrentTime(TimeFormatter.format(i));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekbar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekbar) {
    }
}
