/*
 * Listener on Audio158704's seek bar: a user drag seeks the service when isPlaylistActive holds
 * and always updates the time label; the touch callbacks are empty.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.SeekBar;

final class SeekBarListener8 implements SeekBar.OnSeekBarChangeListener {
	SeekBarListener8(Audio158704 a) {
		owner = a;
	}
	
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// fromUser filters out setProgress calls from the progress updater, which would otherwise
		// seek on every tick.
		if (fromUser && owner.audioService != null) {
			if (owner.isPlaylistActive()) {
				owner.audioService.seekTo(progress);
			}
			
			// Runs whenever the service is bound, even when no seek was made.
			owner.setTimeCurrent(TimeFormatter.format(progress));
		}
    }
    
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }
    
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }

	final Audio158704 owner;
}
