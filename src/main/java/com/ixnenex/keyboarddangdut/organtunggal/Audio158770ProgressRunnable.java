/*
 * Updates the seek bar and the current-time label from the service's playback position. While the
 * service is playing, it reposts the activity's positionUpdater one second later, which makes a
 * once-a-second refresh loop that ends when playback stops.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class Audio158770ProgressRunnable implements Runnable {
   final Audio158770 activity;

   Audio158770ProgressRunnable(Audio158770 activity) {
      this.activity = activity;
   }

   @Override
   public final void run() {
      if(this.activity.audioService != null) {
         if(this.activity.seekBar != null) {
            int position = this.activity.audioService.getPosition();
            // A position of -1 is still written to the seek bar, but the label shows 0:00 instead
            // of a formatted -1.
            if(position != -1) {
               this.activity.seekBar.setProgress(position);
               this.activity.setTimeCurrent(TimeFormatter.format(position));
            } else {
               this.activity.seekBar.setProgress(position);
               this.activity.setTimeCurrent("0:00");
            }

            if(this.activity.audioService.isPlaying()) {
               this.activity.seekBar.postDelayed(this.activity.positionUpdater, 1000L);
            }
         }
      }

   }
}
