/*
 * Turns user drags on Audio158686's seek bar into audioService seeks and keeps the time label with
 * the thumb; touch start and stop need no handling.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.SeekBar;

final class ProgressSeekBarListener158686
    implements android.widget.SeekBar.OnSeekBarChangeListener {

    ProgressSeekBarListener158686(Audio158686 activity) {
        this.activity = activity;
    }

    public final void onProgressChanged(SeekBar seekbar, int i, boolean flag) {
        // Only user drags act here. Programmatic setProgress calls pass fromUser false and are
        // ignored.
        if (flag && activity.audioService != null)
        {
            // Seeking is skipped when the service plays a different playlist, but the time label
            // still follows the thumb.
            if (activity.isServicePlayingPlaylist())
                activity.audioService.seekTo(i);
            // i feeds both seekTo and formatTime unchanged, so the bar's scale must match the
            // service's position unit.
            activity.setCurrentTime(Audio158686.formatTime(i));
        }
    }

    public final void onStartTrackingTouch(SeekBar seekbar) {
    }

    public final void onStopTrackingTouch(SeekBar seekbar) {
    }

    final Audio158686 activity;
}
