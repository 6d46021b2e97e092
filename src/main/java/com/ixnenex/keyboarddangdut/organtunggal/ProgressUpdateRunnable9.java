/*
 * Sets the seek bar and the time text to the service's position, then reposts
 * owner.progressUpdater one second later while playback continues. A position of -1 is still
 * passed to the seek bar, but it is shown as 0:00.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class ProgressUpdateRunnable9 implements Runnable {
	ProgressUpdateRunnable9(Audio158703 a) {
		owner = a;
	}
	
    public final void run() {
		if (owner.audioService != null) {
			if (owner.seekBar != null) {
				int currentPosition = owner.audioService.getPosition();
				
				if (currentPosition != -1) {
					owner.seekBar.setProgress(currentPosition);
					owner.setCurrentTime(Audio158703.formatTime(currentPosition));
				} else {
					owner.seekBar.setProgress(currentPosition);
					owner.setCurrentTime("0:00");
				}
				
				if (owner.audioService.isPlaying()) {
					owner.seekBar.postDelayed(owner.progressUpdater, 1000L);
				}
			} else {
	    		Audio158703.isPositionFallbackEnabled();
			}
		}
    }
    
	final Audio158703 owner;
}
