/*
 * Error path of the track-info lookup: track-info fields and showingTrackInfo are left as they
 * were, and dialog 2 is not opened.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.widget.Toast;

final class Audio158770TrackInfoErrorRunnable implements Runnable {
   final Audio158770 activity;

   Audio158770TrackInfoErrorRunnable(Audio158770 activity) {
      this.activity = activity;
   }

   @Override
   public final void run() {
      this.activity.removeDialog(3);
      // Closes dialog 3 and reports the failure in a toast.
      Toast.makeText(this.activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
   }
}
