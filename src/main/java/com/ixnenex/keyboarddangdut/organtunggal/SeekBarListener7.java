/*
 * Turns user drags on the seek bar into seeks on the audio service and updates the time text;
 * progress set from code arrives with fromUser false and is ignored.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.SeekBar;

final class SeekBarListener7 implements SeekBar.OnSeekBarChangeListener {
	SeekBarListener7(Audio158703 a) {
		owner = a;
	}
	
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser && owner.audioService != null) {
			// The service seeks only while the owner's playlist is the one playing; otherwise only
			// the label moves.
			if (owner.isPlayingPlaylist()) {
				owner.audioService.seekTo(progress);
			}
			
			owner.setCurrentTime(Audio158703.formatTime(progress));
		}
    }
    
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }
    
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }

	final Audio158703 owner;
}
