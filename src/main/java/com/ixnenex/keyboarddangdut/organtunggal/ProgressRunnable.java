/*
 * Seek-bar ticker for Audio158704: each run shows the service position on seekBar and the time
 * label. It does nothing until both the service and the seek bar exist.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class ProgressRunnable implements Runnable {
	ProgressRunnable(Audio158704 a) {
		owner = a;
	}
	
    public final void run() {
		if (owner.audioService != null) {
			if (owner.seekBar != null) {
				int currentPosition = owner.audioService.getPosition();
				
				// A position of -1 shows 0:00 instead of a formatted time.
				if (currentPosition != -1) {
					owner.seekBar.setProgress(currentPosition);
					owner.setTimeCurrent(TimeFormatter.format(currentPosition));
				} else {
					// -1 goes to setProgress as is; ProgressBar clamps it to its minimum, so the
					// thumb sits at the start.
					owner.seekBar.setProgress(currentPosition);
					owner.setTimeCurrent("0:00");
				}
				
				// Repeats every second only while playing; a pause ends the loop.
				if (owner.audioService.isPlaying()) {
					owner.seekBar.postDelayed(owner.progressRunnable, 1000L);
				}
			}
		}
    }
    
	final Audio158704 owner;
}
