/*
 * Handles seek bar changes in Audio158687. Only user-made changes count; those from setProgress
 * arrive with flag false and are ignored. The time label follows the drag, but the service seeks
 * only when isServicePlayingPlaylist is true.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.SeekBar;

final class ProgressSeekBarListener
    implements android.widget.SeekBar.OnSeekBarChangeListener {

    ProgressSeekBarListener(Audio158687 activity) {
        this.activity = activity;
    }

    public final void onProgressChanged(SeekBar seekbar, int i, boolean flag) {
        if (flag && activity.audioService != null)
        {
            if (activity.isServicePlayingPlaylist())
                activity.audioService.seekTo(i);
            activity.setCurrentTime(Audio158687.formatTime(i));
        }
    }

    public final void onStartTrackingTouch(SeekBar seekbar) {
    }

    public final void onStopTrackingTouch(SeekBar seekbar) {
    }

    final Audio158687 activity;
}
