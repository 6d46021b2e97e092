/*
 * Sets the seek bar and time label from the service's position and reposts the activity's
 * progressRunnable every 1000 ms while the service plays.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class ProgressUpdateRunnable12 implements Runnable {
	  final Audio158787 playerActivity;

	  ProgressUpdateRunnable12(Audio158787 playerActivity) {
	    this.playerActivity = playerActivity;
	  }

	  public final void run() {
	    if (this.playerActivity.audioService != null) {
	      if (this.playerActivity.seekBar != null) {
	        int position = this.playerActivity.audioService.getPosition();
	        // A position of -1 is passed to the bar unchanged and the label reads 0:00.
	        if (position != -1) {
	          this.playerActivity.seekBar.setProgress(position);
	          this.playerActivity.setCurrentTime(TimeFormatter.format(position));
	        } else {
	          this.playerActivity.seekBar.setProgress(position);
	          this.playerActivity.setCurrentTime("0:00");
	        }
	        // The loop continues through the activity's progressRunnable; once isPlaying is false
	        // no further run is posted, so it stops.
	        if (this.playerActivity.audioService.isPlaying())
	          this.playerActivity.seekBar.postDelayed(this.playerActivity.progressRunnable, 1000L);
	      }
	    }
	  }
}
