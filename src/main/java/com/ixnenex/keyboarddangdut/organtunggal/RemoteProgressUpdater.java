/*
 * Copies the service position into the seek bar and into the time text through setTimeText. While
 * playback continues, it reposts the activity's progressUpdater every 1000 ms, so the loop stops
 * by itself when playback stops.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class RemoteProgressUpdater implements Runnable {

	final Audio158864 this_activity;
	
	//  ---------------------------------------------------------------
	
	RemoteProgressUpdater( Audio158864 act ) {
		this_activity = act;
	}
	
	//  ---------------------------------------------------------------

	@Override
	public void run() {
		
		if (this_activity.audioService != null) {
			if ( this_activity.seekBar != null ) {
            	int pos = this_activity.audioService.getPosition();
            	// A position of -1 is still given to the seek bar, but the text is set to 0:00
            	// rather than formatted.
            	if (pos != -1) {
        			this_activity.seekBar.setProgress(pos);
        			this_activity.setTimeText(TimeFormatter.format(pos));
            	} else {
            		this_activity.seekBar.setProgress(pos);
            		this_activity.setTimeText("0:00");
            	}
            	
            	if (this_activity.audioService.isPlaying()) {
            		this_activity.seekBar.postDelayed( this_activity.progressUpdater, 1000 );
            	}
            	
			}
		}
		
	}  // end run
	
}
